/*
 * Stores a URL together with its string key/value variables in two forms: the JSON text
 * variableStr, which is what the Parcel carries, and a parsed map that is filled on demand.
 * getVariable parses the JSON when the map is empty, and setVariable merges new entries into the
 * map and rewrites the JSON. Both use Gson with HTML escaping turned off, so characters such as <
 * and & stay literal in the text.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CookieBean implements Parcelable, Cloneable {
    private String url;

    private String variableStr;

    /**
     * Cached parsed form of variableStr; while it is empty, getVariable falls back to parsing the
     * JSON.
     */
    private Map<String, String> variable = new HashMap<>();

    private void initVariable() {
        if (variableStr != null && !variableStr.isEmpty() && variableStr.equals("null")) {
            variable = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                    .fromJson(variableStr, new TypeToken<Map<String, String>>() {
                    }.getType());
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy keeps the same variable map object as this instance, since the map field is not
        // reassigned here.
        CookieBean cookieBean = (CookieBean) super.clone();
        cookieBean.url = this.url;
        cookieBean.variableStr = this.variableStr;
        return cookieBean;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getVariable() {
        // Three outcomes: a non-empty cached map is returned as is; otherwise a variableStr that
        // is not null, not empty and not the literal text null is parsed and cached; otherwise a
        // new empty map is returned without being cached.
        if (variable != null && !variable.isEmpty()) {
            return variable;
        }
        if (variableStr != null && !variableStr.isEmpty() && !variableStr.equals("null")) {
            variable = new GsonBuilder().disableHtmlEscaping().create().fromJson(variableStr, new TypeToken<Map<String, String>>() {
            }.getType());
            return variable;
        }
        return new HashMap<>();
    }

    public String getVariableStr() {
        return variableStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVariable(Map<String, String> variable) {
        // A null or empty argument leaves both forms untouched.
        if (variable == null || variable.isEmpty()) {
            return;
        }
        // The merge target is the existing cached map, or else the parsed variableStr, or else the
        // caller's map is adopted directly; incoming keys overwrite existing ones, e.g. stored a=1
        // plus a=2, b=3 ends as a=2, b=3.
        if (this.variable != null && !this.variable.isEmpty()) {
            for (Map.Entry<String, String> next : variable.entrySet()) {
                this.variable.put(next.getKey(), next.getValue());
            }
        } else if (variableStr != null && !variableStr.isEmpty() && !variableStr.equals("null")) {
            this.variable = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                    .fromJson(variableStr, new TypeToken<Map<String, String>>() {
            }.getType());
            for (Map.Entry<String, String> entry : variable.entrySet()) {
                this.variable.put(entry.getKey(), entry.getValue());
            }
        } else {
            this.variable = variable;
        }
        // variableStr is re-serialized from the merged map, so the two forms agree after any
        // non-empty call.
        this.variableStr = new GsonBuilder().disableHtmlEscaping().create().toJson(this.variable, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public void setVariableStr(String variableStr) {
        // Does not reset the cached map, so a non-empty map parsed earlier is still what
        // getVariable returns.
        this.variableStr = variableStr;
    }

    public CookieBean() {
    }

    public CookieBean(String url, String variableStr) {
        this.url = url;
        this.variableStr = variableStr;
    }

    public CookieBean(Parcel in) {
        url = in.readString();
        variableStr = in.readString();
        // Only url and variableStr travel through the Parcel, in the order writeToParcel writes
        // them; the map itself is not written and is derived from variableStr.
        initVariable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.variableStr);
    }

    public static final Creator<CookieBean> CREATOR = new Creator<CookieBean>() {
        @Override
        public CookieBean createFromParcel(Parcel in) {
            return new CookieBean(in);
        }

        @Override
        public CookieBean[] newArray(int size) {
            return new CookieBean[size];
        }
    };
}
