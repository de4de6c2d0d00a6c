/*
 * Builds a full-width popup that holds a horizontally scrolling strip of text keys; tapping a key
 * passes its text to a callback. The constructor loads the keys from an edit.txt file, one per
 * line, under jq.native__2. When that file is absent or its text is empty, the built-in keyHelp
 * list is used instead. KeyBoardAdapter reads the shared keys list and binds each key to a
 * TextViewHolder. initDefault gives the same tap-to-callback behaviour to the TextViews inside an
 * existing LinearLayout.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.jq;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 浮窗的键盘布局
 */
public class KeyboardToolPop extends PopupWindow {
    /**
     * May be null; both click paths check for null before calling it.
     */
    private OnClickListener onClickListener;
    private RecyclerView mRecyclerView;
    /**
     * Read by the adapter on every count and bind. It is replaced by a fixed-size Arrays.asList
     * view when the defaults are used.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Default keys, shown in this order when no custom key file supplies any text.
     */
    private String[] keyHelp = {
            "@Header:",
            "@Header:{Referer:host}",
            "@Header:{Referer:thisPage}",
            "@Header:{Referer:prePage}",
            "@put:",
            "@get:",
            "@js",
            "searchPage",
            "searchKey",
            "http://",
            "https://",
            "www.",
            "m.",
            ".com",
            ".net",
            ".cn",
            "result.match",
            "replace",
            "@",
            "href",
            "src",
            "textNodes",
            "xpath",
            "json",
            "css",
            "id",
            "class",
            "tag",
            "children",
            "|",
            "%",
            "&",
            "/",
            "\\",
            ":",
            "(",
            ")",
            "[",
            "]",
            "{",
            "}",
            "$",
            "#",
            "!",
            ".",
    };


    public KeyboardToolPop(Context context, OnClickListener onClickListener) {
        // Full screen width, with the height taken from the content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onClickListener = onClickListener;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_soft_keyboard_top_tool, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(false);
        // Non-focusable, so the field being edited keeps input focus while the strip is shown.
        setFocusable(false);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        File file = new File(jq.native__2, "edit.txt");
        if (file.exists() && file.isFile()) {
            try {
                String keysText = FileUtils.readText(file);
                if (StringUtils.isNotEmpty(keysText)) {
                    // Each line becomes one key. String.split drops trailing empty strings, but a
                    // blank line in the middle still becomes an empty key.
                    String[] textSplit = keysText.split("\\n");
                    for (String text : textSplit) {
                        keys.add(text);
                    }
                } else {
                    keys = Arrays.asList(keyHelp);
                }

            } catch (Exception e) {
                // If reading fails, keys keeps whatever was added before the failure, which may be
                // nothing, and the defaults are not used.
                e.printStackTrace();
            }
        } else {
            keys = Arrays.asList(keyHelp);
        }


        // Created only after keys has its final value, because the adapter reads the field
        // directly.
        adapter = new KeyBoardAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // A horizontal layout manager makes the keys a single row that scrolls sideways.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    private Drawable getSelectorDrawable(Context context) {
        // Resolves the theme's selectableItemBackground so each key shows touch feedback. The
        // TypedArray is recycled as soon as the drawable has been read.
        TypedArray drawableFromTheme = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        Drawable drawable = drawableFromTheme.getDrawable(0);
        drawableFromTheme.recycle();
        return drawable;
    }

    /**
     * Every child of linearLayout is cast to TextView, so a child of any other type throws
     * ClassCastException. The callback passed in here is used, not the popup's own field.
     */
    public void initDefault(final Context context, LinearLayout linearLayout, final OnClickListener onClickListener) {

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView tv = ((TextView) linearLayout.getChildAt(i));
            tv.setBackground(context.getResources().getDrawable(R.color.colorTextDefault));
            tv.setOnClickListener(v->{
                if (onClickListener != null) {
                    onClickListener.click(((TextView) v).getText().toString());
                }
            });
        }

    }

    /**
     * Receives the tapped key's text exactly as it is displayed.
     */
    public interface OnClickListener {
        void click(String str);
    }

    private KeyBoardAdapter adapter;

    public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.TextViewHolder> {


        @Override
        public int getItemCount() {
            // Reads the current keys field, so the row has as many items as there are lines or
            // defaults.
            return keys.size();
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the popup's content-view context to inflate each key item.
            View view = LayoutInflater.from(getContentView().getContext()).inflate(R.layout.keyboard_item_view, null, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            // The selector drawable is fetched again on every bind, so each bound item gets its
            // own background.
            holder.textView.setText(keys.get(position));
            holder.textView.setBackground(getSelectorDrawable(getContentView().getContext()));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Reads the holder's text at click time, so a recycled holder reports the
                        // key bound to it at that moment.
                        onClickListener.click(holder.textView.getText().toString());
                    }
                }
            });
        }

        public class TextViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_keyboard)
            public TextView textView;

            public TextViewHolder(@NonNull View itemView) {
                super(itemView);
                // Fills textView through the generated TextViewHolder binding; the view must exist
                // before onBindViewHolder sets its text.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
