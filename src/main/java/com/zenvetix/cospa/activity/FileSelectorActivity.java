/*
 * Lists one folder at a time under a root, which is either external storage or the file of a saved
 * local comic passed as the RipeFile extra. The launch flags decide what a tap does. openDir
 * rebuilds the shared files list, which both the adapter and the click handlers read, and every
 * navigation goes through it; onBackPressed walks back up but never above rootDir. In select mode,
 * taps and checkboxes set flags on the listed RipeFile objects and finishWithResult returns them.
 * In reading mode, taps start the readers, and refresh messages keep the saved-position line
 * current.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.FileNameUtils;
import android.support.v4.StringHelper;
import android.support.v4.RefreshLocalFileMessageSubject;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.event.RefreshLocalFileMessageObserver;
import com.zenvetix.cospa.fragment.LocalComicFragment;
import com.zenvetix.cospa.utils.ToolbarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Browses the device storage. In select mode it returns the picked files and folders (extra
 * SELECT_LOCAL_FILE, a RipeFile or a list, with the flag isSingleChoice); in reading mode it
 * browses one saved local comic, opens its images, folders and archives in the readers and
 * continues at the saved page. Only folders and files with the allowed extensions are listed.
 */
public class FileSelectorActivity extends BaseActivity implements View.OnClickListener, RefreshLocalFileMessageObserver {

    public Toolbar mToolbar;
    public TextView tvTitle;
    public RecyclerView mRecyclerView;
    public ButtonBarLayout mButtonBar;
    public AppCompatButton backButton;
    public AppCompatButton cancelButton;
    public AppCompatButton confirmButton;
    public TextView tvCurrentPath;
    public TextView tvCurrentPosition;
    public TextView btnContinueReading;
    public LinearLayout llCurrentPosition;
    public RelativeLayout mIndicatorRoot;
    public AVLoadingIndicatorView mIndicatorView;
    public RelativeLayout error_view;
    public TextView tvErrorView;
    public TextView tvRetry;

    /**
     * Launch options, read once in initData; the defaults given there apply when an extra is
     * missing.
     */
    private boolean isSingleChoice;
    private boolean isShowHidden;
    private boolean isShowFile;
    private boolean isOnlyDir;
    private boolean isSelectMode;
    private String[] allowExtensions;
    /** The saved local comic browsed in reading mode; null in select mode. */
    private RipeFile ripeFile;
    /**
     * The folder where back navigation stops and the activity finishes instead.
     */
    private File rootDir;
    /**
     * The folder currently listed. onItemClick compares against it and onBackPressed climbs from
     * it.
     */
    private File currentDir;
    /**
     * Entries of currentDir only, shared with the adapter and replaced on every openDir.
     */
    private final List<RipeFile> files = new ArrayList<>();
    private final FileAdapter adapter = new FileAdapter();

    /**
     * Passes no saved comic, so the root is external storage. The result comes back to the
     * fragment under LocalComicFragment.REQUEST_CODE_SELECT_FILE.
     */
    public static void startForResultFromFragment(Fragment fragment, boolean isSingleChoice, boolean isShowHidden,
            boolean isShowFile, boolean isOnlyDir, String[] allowExtensions, boolean isSelectMode) {
        Intent intent = buildIntent(fragment.getActivity(), isSingleChoice, isShowHidden, isShowFile, isOnlyDir,
                allowExtensions, isSelectMode);
        fragment.startActivityForResult(intent, LocalComicFragment.REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Adds a saved comic, which makes initData root the browser at that comic and register for
     * page updates. The boolean parameters come in a different order than in
     * startForResultFromFragment.
     */
    public static void startForResultWithFile(Activity activity, boolean isSingleChoice, RipeFile ripeFile,
            boolean isShowHidden, boolean isOnlyDir, boolean isShowFile, String[] allowExtensions, boolean isSelectMode) {
        Intent intent = buildIntent(activity, isSingleChoice, isShowHidden, isShowFile, isOnlyDir, allowExtensions,
                isSelectMode);
        intent.putExtra("RipeFile", ripeFile);
        activity.startActivityForResult(intent, LocalComicFragment.REQUEST_CODE_SELECT_FILE);
    }

    private static Intent buildIntent(Activity activity, boolean isSingleChoice, boolean isShowHidden,
            boolean isShowFile, boolean isOnlyDir, String[] allowExtensions, boolean isSelectMode) {
        Intent intent = new Intent(activity, FileSelectorActivity.class);
        intent.putExtra("isSingleChoice", isSingleChoice);
        intent.putExtra("isShowHidden", isShowHidden);
        intent.putExtra("isShowFile", isShowFile);
        intent.putExtra("isOnlyDir", isOnlyDir);
        intent.putExtra("allowExtensions", allowExtensions);
        intent.putExtra("isSelectMode", isSelectMode);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_selector_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, mToolbar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        btnContinueReading.setOnClickListener(this);
        tvRetry.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With no extras, the browser is a single-choice picker that hides dot files and lists
        // every file.
        isSingleChoice = intent.getBooleanExtra("isSingleChoice", true);
        isShowHidden = intent.getBooleanExtra("isShowHidden", false);
        isShowFile = intent.getBooleanExtra("isShowFile", true);
        isOnlyDir = intent.getBooleanExtra("isOnlyDir", false);
        isSelectMode = intent.getBooleanExtra("isSelectMode", true);
        allowExtensions = intent.getStringArrayExtra("allowExtensions");
        ripeFile = intent.getParcelableExtra("RipeFile");
        // Reading mode starts here. The root becomes the comic's own file, and refresh messages
        // for it are received until onDestroy.
        if (ripeFile != null) {
            // The saved row holds the page last read.
            RipeFile saved = DatabaseManager.getInstance().getDaoSession().getRipeFileDao().load(ripeFile.getPath());
            // Falls back to the passed object when no row exists for that path, so
            // showCurrentPosition then sees whatever position the caller supplied.
            ripeFile = saved != null ? saved : ripeFile;
            rootDir = ripeFile.getFile();
            RefreshLocalFileMessageSubject.getInstance().register(this);
            showCurrentPosition();
        } else {
            rootDir = Environment.getExternalStorageDirectory();
        }
        // In reading mode both buttons are hidden, so no result is ever set.
        cancelButton.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        openDir(rootDir);
    }

    /** Lists a folder: folders first, then files in the order the readers sort their pages. */
    private void openDir(File dir) {
        // currentDir and the path labels are updated before the existence check, so a missing
        // folder still shows its path above the error.
        currentDir = dir;
        tvTitle.setText(dir.getName());
        tvCurrentPath.setText(dir.getAbsolutePath());
        files.clear();
        if (!dir.exists()) {
            showError("文件不存在！");
            return;
        }
        // A root that is a plain file, such as a single archive, is listed as its only entry. If
        // listFiles returns null, the folder ends as the empty-list message.
        File[] children = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (children != null) {
            for (File child : children) {
                if (isOffered(child)) {
                    RipeFile file = new RipeFile();
                    file.setFile(child);
                    // In reading mode every entry carries the comic's path as its root path, which
                    // onItemClick hands on to the reader. In select mode each entry's root is its
                    // own path.
                    file.setRootPath(ripeFile != null ? ripeFile.getPath() : child.getAbsolutePath());
                    files.add(file);
                }
            }
        }
        // Collections.sort is stable, so entries whose keys tie keep the order listFiles gave
        // them.
        Collections.sort(files, (f1, f2) -> {
            if (f1.isDirectory() != f2.isDirectory()) {
                return f1.isDirectory() ? -1 : 1;
            }
            // Example: "p2.jpg" and "p10.jpg" give the keys "0002" and "0010", so p2 comes first,
            // where plain name order would put p10 first.
            return sortKey(f1.getName()).compareTo(sortKey(f2.getName()));
        });
        adapter.notifyDataSetChanged();
        if (files.isEmpty()) {
            showError("没有可选的文件");
        } else {
            mIndicatorRoot.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isOffered(File file) {
        // The hidden check applies to folders as well. A visible folder is always offered, even
        // when files are hidden or the extensions are restricted.
        if (!isShowHidden && file.getName().startsWith(".")) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        return isShowFile && isAllowed(file.getName());
    }

    private boolean isAllowed(String name) {
        String extension = FileNameUtils.getExtension(name);
        // The extension is computed before the null check but is used only when a list was given.
        // Matching ignores case.
        if (allowExtensions == null) {
            return true;
        }
        for (String allowed : allowExtensions) {
            if (allowed.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /** The first number in the name, padded as the readers do; the name when it has none. */
    private static String sortKey(String name) {
        // Only the first run of digits counts, so "v1 p20" and "v1 p3" both give "0001" and tie.
        Matcher matcher = Pattern.compile("\\d+").matcher(name);
        return matcher.find() ? StringHelper.format("%04d", Long.valueOf(matcher.group())) : name;
    }

    private void showError(String message) {
        mRecyclerView.setVisibility(View.GONE);
        mIndicatorRoot.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
        tvErrorView.setText(message);
    }

    /** Shows the saved page of the comic in reading mode, when there is one. */
    private void showCurrentPosition() {
        if (ripeFile.getCurrPagePath() == null) {
            llCurrentPosition.setVisibility(View.GONE);
            return;
        }
        llCurrentPosition.setVisibility(View.VISIBLE);
        // Example: a saved page path ending in "ch05/003.jpg", with index 3 of 20, shows the
        // folder name "ch05" followed by "3/20".
        tvCurrentPosition.setText("上次读到：" + new File(ripeFile.getCurrPagePath()).getParentFile().getName()
                + " " + ripeFile.getIndexPape() + "/" + ripeFile.getMaxPage());
    }

    @Override
    public void onRefreshFileMessage(RipeFile file) {
        // Only messages for the comic being browsed apply. The three progress fields are copied
        // onto the held object, and the label is redrawn on the UI thread whatever thread
        // delivered the message.
        if (ripeFile != null && ripeFile.equals(file)) {
            ripeFile.setCurrPagePath(file.getCurrPagePath());
            ripeFile.setIndexPape(file.getIndexPape());
            ripeFile.setMaxPage(file.getMaxPage());
            runOnUiThread(this::showCurrentPosition);
        }
    }

    private void onItemClick(RipeFile file) {
        // Folders are checked first, so in select mode a tap on a folder always opens it; a folder
        // can be picked only through its checkbox and the confirm button.
        if (file.isDirectory() && !file.getFile().equals(currentDir)) {
            openDir(file.getFile());
        } else if (isSelectMode && !isOnlyDir) {
            if (isSingleChoice) {
                finishWithResult(Collections.singletonList(file));
            } else {
                toggleSelected(file);
            }
        } else if (!isSelectMode && isArchive(file)) {
            LocalCompressActivity.start(this, file.getPath(), file, 0);
        } else if (!isSelectMode && !file.isDirectory()) {
            // The reader opens at page "position", counted from 1 in the order it sorts them.
            int position = 1;
            // Counts the plain files listed before the tapped one. Example: for a folder, a.zip,
            // 1.jpg and 2.jpg, tapping 2.jpg skips the folder and the archive, counts 1.jpg and
            // opens at page 2.
            for (RipeFile f : files) {
                if (f.equals(file)) {
                    break;
                }
                if (!f.isDirectory() && !isArchive(f)) {
                    position++;
                }
            }
            RipeFile folder = new RipeFile();
            folder.setFile(file.getFile().getParentFile());
            folder.setRootPath(file.getRootPath());
            LocalPreviewActivity.start(this, folder, position);
        }
    }

    /** A long press on an archive browses its folders. */
    private boolean onItemLongClick(RipeFile file) {
        // Other long presses return false, so they are not consumed.
        if (!isSelectMode && isArchive(file)) {
            ZipFileManagerActivity.startReader(this, file, 0);
            return true;
        }
        return false;
    }

    private static boolean isArchive(RipeFile file) {
        String extension = FileNameUtils.getExtension(file.getName());
        // Only the extensions zip, rar and 7z, in any case, count as archives; other files go to
        // LocalPreviewActivity.
        return "zip".equalsIgnoreCase(extension) || "rar".equalsIgnoreCase(extension) || "7z".equalsIgnoreCase(extension);
    }

    private void toggleSelected(RipeFile file) {
        // The new value is computed before the others are cleared, so in single choice a tap on
        // the selected entry leaves nothing selected.
        boolean selected = !file.getIsSelected();
        if (isSingleChoice) {
            for (RipeFile f : files) {
                f.setIsSelected(false);
            }
        }
        file.setIsSelected(selected);
        adapter.notifyDataSetChanged();
    }

    private void finishWithResult(List<RipeFile> picked) {
        Intent data = new Intent();
        data.putExtra("isSingleChoice", isSingleChoice);
        // The caller must read isSingleChoice to know whether SELECT_LOCAL_FILE holds one RipeFile
        // or an ArrayList of them.
        if (isSingleChoice) {
            data.putExtra("SELECT_LOCAL_FILE", picked.get(0));
        } else {
            data.putParcelableArrayListExtra("SELECT_LOCAL_FILE", new ArrayList<>(picked));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.btn_continue_reading:
                LocalPreviewActivity.startContinueReading(this, ripeFile, ripeFile.getIndexPape(), true);
                break;
            case R.id.cancelButton:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.confirmButton:
                // Selection flags live on the current folder's RipeFile objects, which openDir
                // rebuilds, so only entries selected in the folder on screen are returned.
                List<RipeFile> picked = new ArrayList<>();
                for (RipeFile f : files) {
                    if (f.getIsSelected()) {
                        picked.add(f);
                    }
                }
                if (picked.isEmpty()) {
                    ToastUtils.show("请选择文件或文件夹");
                } else {
                    finishWithResult(picked);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Climbs one folder at a time until rootDir. From the root, or from the top of the file
        // system, the activity finishes without a result set, which Android reports as
        // RESULT_CANCELED.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        RefreshLocalFileMessageSubject.getInstance().unregister(this);
        super.onDestroy();
    }

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_selector_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
            RipeFile file = files.get(position);
            holder.ivIcon.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            holder.tvName.setText(file.getName());
            // The info line shows the date and then, for a folder, its child count, or otherwise
            // its size, as RipeFile formats them.
            holder.tvInfo.setText(file.getDate() + "  "
                    + (file.isDirectory() ? file.getChildCount() + " 项" : file.getSize()));
            // The checkbox shows in select mode for every entry except files when only folders may
            // be picked.
            holder.cbSelect.setVisibility(isSelectMode && !(isOnlyDir && !file.isDirectory()) ? View.VISIBLE : View.GONE);
            holder.cbSelect.setChecked(file.getIsSelected());
            // The listeners are set on every bind because holders are recycled and must not keep a
            // previous entry's file.
            holder.cbSelect.setOnClickListener(v -> toggleSelected(file));
            holder.itemView.setOnClickListener(v -> onItemClick(file));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class FileViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvName;
            final TextView tvInfo;
            final CheckBox cbSelect;

            FileViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_file_icon);
                tvName = itemView.findViewById(R.id.tv_file_name);
                tvInfo = itemView.findViewById(R.id.tv_file_info);
                cbSelect = itemView.findViewById(R.id.cb_file_select);
            }
        }
    }
}
