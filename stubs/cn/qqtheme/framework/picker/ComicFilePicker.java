// Stand-in for cn.qqtheme.framework.picker.ComicFilePicker (a file picker built on AndroidPicker, not served).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that browses folders from a root path. Mode 0 picks a folder: the submit button reports the
 * folder shown. Mode 1 picks a file: folders and the files with an allowed extension are listed, and
 * a tap on a file reports its path. ".." goes up one folder. The cancel button closes the dialog.
 */
public class ComicFilePicker {

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }

    private static final String UP = "..";
    private final Activity activity;
    private final int mode;
    private String[] allowExtensions;
    private File currentDir;
    private int backgroundColor = Color.WHITE;
    private int topBackgroundColor = Color.WHITE;
    private int textColor = Color.DKGRAY;
    private OnFilePickListener listener;
    private Dialog dialog;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView titleView;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public ComicFilePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAllowExtensions(String[] extensions) {
        allowExtensions = extensions;
    }

    public void setRootPath(String path) {
        currentDir = new File(path);
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        this.listener = listener;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        cancelButton = button("取消", pad);
        cancelButton.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        submitButton = button("确定", pad);
        submitButton.setOnClickListener(v -> {
            if (mode == 0) {
                pick(currentDir);
            }
        });
        top.addView(cancelButton);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submitButton);
        root.addView(top);
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<>()) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (400 * density)));
        dialog.setContentView(root);
        browse(currentDir == null ? activity.getFilesDir() : currentDir);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView button(String text, int pad) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(textColor);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private void open(File file) {
        if (file.isDirectory()) {
            browse(file);
        } else if (mode == 1) {
            pick(file);
        }
    }

    private void pick(File file) {
        dismiss();
        if (listener != null && file != null) {
            listener.onFilePicked(file.getAbsolutePath());
        }
    }

    private void browse(File dir) {
        currentDir = dir;
        titleView.setText(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<>();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add(UP);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                if (file.isDirectory() || (mode == 1 && allowed(file.getName()))) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private boolean allowed(String name) {
        if (allowExtensions == null || allowExtensions.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : allowExtensions) {
            String ext = extension.toLowerCase(Locale.ROOT);
            if (lower.endsWith(ext.startsWith(".") ? ext : "." + ext)) {
                return true;
            }
        }
        return false;
    }
}
