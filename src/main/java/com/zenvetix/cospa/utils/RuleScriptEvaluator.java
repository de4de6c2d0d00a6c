package com.zenvetix.cospa.utils;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the JavaScript of a source's {@code <js>} rules with Rhino (interpreted, so it needs no
 * class generation). A script sees {@code baseUrl}, {@code rule} (evalWithRule's JSON text, such as
 * {"HeaderCookie": ...}) and whatever bindings the rule analyzer hands in. Through {@code java}
 * and {@code Packages} a script reaches only the Java classes that its work on text, bytes and
 * images needs (SCRIPT_CLASSES); any other class is refused. The value of the last statement is
 * the result: a JS array becomes a List, a wrapped Java object is unwrapped, anything else becomes
 * its JS string; undefined and null give "".
 */
public class RuleScriptEvaluator {

    private static final String[] SCRIPT_CLASSES = {"java.lang.String", "java.util.", "java.io.ByteArray",
            "android.graphics.", "android.util.Base64"};

    private static final ClassShutter SHUTTER = name -> {
        for (String allowed : SCRIPT_CLASSES) {
            if (name.startsWith(allowed)) {
                return true;
            }
        }
        return false;
    };

    public static Object eval(String js, String baseUrl) {
        Map<String, Object> bindings = new HashMap<>();
        bindings.put("baseUrl", baseUrl);
        return eval(js, bindings);
    }

    public static Object evalWithRule(String js, String baseUrl, String rule) {
        Map<String, Object> bindings = new HashMap<>();
        bindings.put("baseUrl", baseUrl);
        bindings.put("rule", rule);
        return eval(js, bindings);
    }

    public static Object eval(String js, Map<String, Object> bindings) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setClassShutter(SHUTTER);
            Scriptable scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> entry : bindings.entrySet()) {
                ScriptableObject.putProperty(scope, entry.getKey(), Context.javaToJS(entry.getValue(), scope));
            }
            return toJava(cx.evaluateString(scope, js, "rule", 1, null));
        } finally {
            Context.exit();
        }
    }

    private static Object toJava(Object value) {
        if (value == null || value instanceof Undefined) {
            return "";
        }
        if (value instanceof NativeArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : (NativeArray) value) {
                list.add(toJava(item));
            }
            return list;
        }
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        }
        return Context.toString(value);
    }
}
