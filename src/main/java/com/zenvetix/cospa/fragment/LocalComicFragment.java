/*
 * Shows the comics the user has added from local storage, which are kept as RipeFile rows in a
 * database. loadLocalComics reads every row off the main thread and gives the list to the adapter.
 * It then switches the screen among three states: the loading indicator, the list, or an empty
 * message. Files are added through FileSelectorActivity, and onActivityResult writes its result to
 * the database. A long click deletes a row after a confirmation dialog, and every add or delete
 * reloads the whole list. A short click reopens the selector on the tapped file.
 */
package com.zenvetix.cospa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.BaseObserver;
import android.support.v4.IPresenter;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.RxSchedulers;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.FileSelectorActivity;
import com.zenvetix.cospa.adapter.LocalComicAdapter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LocalComicFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, OnLongItemClickListener {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.add_comic_view)
    public LinearLayout addComicView;
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mLoadingRootView;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_storage_space)
    public TextView tvStorageSpace;

    private LocalComicAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Request code matched in onActivityResult; a result arriving with any other code is ignored
     * by this fragment.
     */
    public static final int REQUEST_CODE_SELECT_FILE = 10001;

    public static LocalComicFragment newInstance() {
        return new LocalComicFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_comic_view;
    }


    /**
     * Fills the list once on start; inside this class, later reloads follow only an add or a
     * delete.
     */
    @Override
    public void initData() {
        loadLocalComics();
    }

    /**
     * Used when the loaded list has at least one entry.
     */
    public void showContent() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the error view as the empty state, with the retry button hidden since there is
     * nothing to retry.
     */
    public void showEmptyView() {
        tvRetry.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        tvErrorView.setText("你还没有本地漫画，赶紧去添加吧！");
    }

    @Override
    public void initViews() {
        // Fills the storage_space_text format with the available size first and the total size
        // second. It passes through Html.fromHtml so the string resource can carry markup.
        tvStorageSpace.setText(Html.fromHtml(String.format(
                getResources().getString(R.string.storage_space_text),
                FileUtil.getAvailableStorageSize(), FileUtil.getTotalStorageSize())));
        // Refresh and load-more are both off, so the layout serves only as a scroll container that
        // still allows over-scroll dragging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        adapter = new LocalComicAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(10);
        // With no item animator, a refresh redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // Must stay before setAdapter, because RecyclerView.Adapter throws IllegalStateException
        // if stable ids change after an observer has registered.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        addComicView.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLongItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled; a cancelled selection changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_FILE) {
            // isSingleChoice defaults to true when absent, so a result without the flag is read as
            // one RipeFile. When the flag is false, the same SELECT_LOCAL_FILE key holds a list.
            // insertOrReplaceInTx overwrites a row with the same key instead of adding a second
            // one.
            if (data.getBooleanExtra("isSingleChoice", true)) {
                RipeFile file = data.getParcelableExtra("SELECT_LOCAL_FILE");
                DatabaseManager.getInstance().getDaoSession().getRipeFileDao().insertOrReplaceInTx(file);
            } else {
                ArrayList<RipeFile> files = data.getParcelableArrayListExtra("SELECT_LOCAL_FILE");
                DatabaseManager.getInstance().getDaoSession().getRipeFileDao().insertOrReplaceInTx(files);
            }
            // Reloads after the write so the new rows appear.
            loadLocalComics();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comic_view:
                // The extension list limits the selector to image and archive types; onItemClick
                // passes the same list.
                FileSelectorActivity.startForResultFromFragment(LocalComicFragment.this, true, false, true,
                        false, new String[]{"png", "jpg", "jpeg", "webp", "gif", "zip", "rar", "7z"}, true);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        RipeFile ripeFile = adapter.getFile(position);
        // Unlike onClick, this passes the hosting activity rather than this fragment, and it
        // passes the tapped file so the selector opens on it.
        FileSelectorActivity.startForResultWithFile(getActivity(), true, ripeFile, false, false, true,
                new String[]{"png", "jpg", "jpeg", "webp", "gif", "zip", "rar", "7z"}, false);
    }

    @Override
    public void onLongClick(View v, int position) {
        RipeFile ripeFile = adapter.getFile(position);
        // The dialog names the file; ripeFile is captured by the callback, so the row removed is
        // the one clicked even if the list changes before confirmation.
        DialogTool.ContentOptions contentOptions = new DialogTool.ContentOptions(
                "温馨提示", null, "是否删除 " + ripeFile.getName() + "？");
        DialogTool.ButtonOptions buttonOptions = new DialogTool.ButtonOptions("确认", "取消");
        DialogTool.showDialog(getActivity(), contentOptions, buttonOptions, new DialogTool.DialogOptCb() {
            @Override
            public void onConfirm() {
                // Removes only the database row; nothing here touches the file on disk.
                DatabaseManager.getInstance().getDaoSession().getRipeFileDao().deleteInTx(ripeFile);
                loadLocalComics();
            }

            // Cancel and back leave the data unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onBack() {
            }
        });
    }

    // Prints each entry of a zip archive and the text of every non-empty file to the error stream
    public static void printZipEntries(String path) throws Exception {
        ZipFile zipFile = new ZipFile(path);
        // The archive is opened twice. ZipInputStream walks the entries in order for names and
        // sizes, and ZipFile gives random access to each entry's content.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
        ZipInputStream zis = new ZipInputStream(bis);
        zipFile.entries();
        ZipEntry zipEntry = null;
        while ((zipEntry = zis.getNextEntry()) != null) {
            // if it's a dir
            if (zipEntry.isDirectory()) {
                System.err.println("dir file - " + zipEntry.getName());
            } else {
                // getSize comes from the entry's local header and is -1 when the size is stored
                // after the data. Such an entry prints "-1 bytes", and the size check below skips
                // its content.
                System.err.println("file - " + zipEntry.getName() + " : " + zipEntry.getSize() + " bytes");
                // if it's not a empty file
                if (zipEntry.getSize() > 0) {
                    new BitmapDrawable(zipFile.getInputStream(zipEntry));
                    BufferedReader br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry), "UTF-8"));
                    String line = null;
                    // read content
                    while ((line = br.readLine()) != null) {
                        System.err.println(line);
                    }
                    // close reader
                    br.close();
                }
                System.out.println();
            }
        }
        zis.closeEntry();
    }

    /**
     * Called first by loadLocalComics so a stale list or empty message is not shown while the
     * reload runs.
     */
    public void showLoading() {
        mIndicatorView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    public void loadLocalComics() {
        showLoading();
        // loadAll runs on the IO scheduler through RxSchedulers.ioToMain, so onNext reaches the
        // adapter on the main thread. The subscription is bound to this fragment's lifecycle
        // through RxLifecycleUtils.
        Observable.create(
                (ObservableOnSubscribe<List<RipeFile>>) emitter -> {
                    List<RipeFile> list = DatabaseManager.getInstance()
                            .getDaoSession().getRipeFileDao().loadAll();
                    emitter.onNext(list);
                }
        ).compose(observable -> RxSchedulers.ioToMain(observable)).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<List<RipeFile>>() {
                    @Override
                    public void onError(String e) {
                        // onError and onSubscribe only delegate to BaseObserver.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(List<RipeFile> list) {
                        // The adapter is refreshed before the state is chosen. A null or empty
                        // list gives the empty view; three rows give showContent.
                        adapter.refresh(list);
                        if (null != list && list.size() > 0) {
                            showContent();
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * No presenter; this fragment reaches the database directly through DatabaseManager.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
