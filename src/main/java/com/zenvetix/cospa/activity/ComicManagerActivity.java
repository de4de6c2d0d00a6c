/*
 * Shows the stored comic sources in a list and lets the user search, enable, delete, import,
 * check, export and share them. Each reload reads either the LIKE matches of the search text from
 * querySources or the full list from ComicSourceModel, pushes it into ComicSourceAdapter, and puts
 * the count in the toolbar title and the search hint. Imports come from view intents, two file
 * pickers, a scanned result or a typed URL. Each import path reads the text, tries it as source
 * JSON, and otherwise decodes it with SourceCodec and tries again before handing it to
 * importSourceText or importNetworkUrl. RxBus tags carry source-check progress and completion into
 * snackbars, so the activity registers in initViews and unregisters in onDestroy.
 */
package com.zenvetix.cospa.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.support.v4.BaseObserver;
import android.support.v4.FormatChecker;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import android.support.v4.LogUtils;
import android.support.v4.MessageBus;
import android.support.v4.IPresenter;
import android.support.v4.ObtainRecommendListMessageSubject;
import android.support.v4.ScreenUtils;
import android.support.v4.RxSchedulers;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.SourceCodec;
import android.support.v4.jq;
import android.support.v4.ToastUtils;
import android.support.v4.UrlHelper;
import android.support.v4.UrlValidator;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.qqtheme.framework.picker.ComicFilePicker;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ComicSourceAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.listener.OnCheckedChangeListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.service.CheckSourceService;
import com.zenvetix.cospa.service.WebService;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.FileUtil;
import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.UriFileUtils;
import com.zenvetix.cospa.utils.ViewStyleUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComicManagerActivity extends BaseActivity {

    /**
     * Holds the rows on screen; its getSourceList() is what the check service receives and what
     * refreshAllEnabled scans.
     */
    private ComicSourceAdapter adapter;
    /**
     * Created on the first showSnackbarWithDuration call and reused afterwards, with only its text
     * and duration replaced.
     */
    private Snackbar snackbar;
    /**
     * Indefinite snackbar for source-check progress, created on the first checkSourceState event
     * and then only retexted.
     */
    private Snackbar checkSnackbar;
    /**
     * Set in onPrepareOptionsMenu; updateSourceGroupMenu returns early while this is still null.
     */
    private SubMenu sourceSubMenu;
    /**
     * Parent menu item of the group submenu, hidden when there are no names to list.
     */
    private MenuItem importItem;

    /**
     * True while the search text is non-empty; several methods recompute it from the query, and
     * onKeyDown uses it to turn Back into "clear search".
     */
    private boolean isSearching;
    /**
     * Written only by refreshAllEnabled: true unless some listed source is disabled.
     */
    private boolean allEnabled = true;
    /**
     * initViews sets this to true so the first onResume skips a reload; opening the add screen
     * clears it, and from then on every onResume reloads the list.
     */
    private boolean firstLoaded = false;
    /**
     * The text field inside the SearchView; setting its text to "" fires onQueryTextChange, which
     * resets the list.
     */
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Single dialog built in initViews and shared by both import flows: shown on subscribe,
     * dismissed on next, complete or error, cancelled in onDestroy.
     */
    private QMUITipDialog progressDialog;

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.searchView)
    public SearchView searchView;
    @BindView(R.id.mAppBarLayout)
    public AppBarLayout mAppBarLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;

    /**
     * Created in initViews; the menu actions that request permissions depend on it, so they can
     * only run after initViews.
     */
    private RxPermissions rxPermissions;
    /**
     * Data URI of the last ACTION_VIEW launch or new intent.
     */
    private Uri dataUri;


    /**
     * Plain launch with no extras; the screen loads everything from the database itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ComicManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comic_manager_view;
    }

    @Override
    public void initData() {
        adapter = new ComicSourceAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(ComicManagerActivity.this::deleteSource);
        adapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ComicSourceBean sourceBean, boolean isChecked) {
                // Each toggle writes that single row right away, so no batch save is needed when
                // the screen closes.
                sourceBean.setEnable(isChecked);
                DatabaseHelper.getInstance().saveComicSource(sourceBean);
            }

            @Override
            public void onCheckedChanged(ComicShelfGroupBean groupBean, boolean isChecked) {

            }
        });
        isSearching = !TextUtils.isEmpty(searchView.getQuery());
        List<ComicSourceBean> sources;
        if (isSearching) {
            // Wraps the query for a contains match, for example "abc" becomes "%abc%".
            String q = "%" + searchView.getQuery() + "%";
            sources = querySources(q);
        } else {
            sources = ComicSourceModel.getAllSources();
        }
        ToolbarHelper.setupToolbar(this, mToolbar, "图源管理(" + sources.size() + ")");
        searchView.setQueryHint("搜索" + "(共" + sources.size() + "个图源)");
        adapter.refresh(sources);
        // An empty result hides the list and shows the empty view, whose retry label leads to
        // retryLoad.
        if (sources.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
    }

    /**
     * Swaps the list for the error view and fills in the message and the retry label.
     */
    public void showEmptyView() {
        error_view.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tvErrorView.setText("暂无图源，请关注漫画助手微信公众号：搜索软件或者扫描关于界面中的二维码获取图源");
        tvRetry.setText("点击刷新");
    }

    /**
     * Reverse of showEmptyView: hides the error view and shows the list.
     */
    public void showList() {
        error_view.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        RxBus.get().register(this);

        getSwipeBackLayout().attachToActivity(this);
        ToolbarHelper.setupToolbar(this, mToolbar, "图源管理");
        // Must run before any reload, because the reloads read searchView's query and
        // searchAutoComplete is found here.
        initSearchView();
        rxPermissions = new RxPermissions(this);
        // Built once here and reached from the inner observers through getProgressDialog.
        progressDialog = new QMUITipDialog.Builder(this)
                .setIconType(1)
                .setTipWord("正在导入图源！")
                .create();
        // Asks for storage access at startup; ensureDirectory creates the jq.dataDir folder only
        // when both permissions are granted.
        Disposable disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(ComicManagerActivity::ensureDirectory);
        // Disposables are kept in the base activity's collection and also scoped to the activity
        // lifecycle through RxLifecycleUtils.
        disposables.add(disposable);
        // Marks the first load as done so that the onResume right after creation does not query
        // again.
        firstLoaded = true;
        tvRetry.setOnClickListener(view -> retryLoad(view));

    }

    @Override
    public void onCreateInit(Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            dataUri = intent.getData();
            if (Intent.ACTION_VIEW.equals(action)) {

                if (ContentResolver.SCHEME_FILE.equals(dataUri.getScheme())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        readFromUri(dataUri);
                    } else {
                        String curFilePath = FileUtil.getFilePathFromUri(this, dataUri);
                        importLocalFile(curFilePath);
                    }
                } else {
                    DocumentFile bookFile = DocumentFile.fromSingleUri(this, dataUri);


                    String localImportBook = UriFileUtils.readDocumentText(bookFile);
                    String realDecodeInputSource;
                    // Fallback order: raw text as JSON, then SourceCodec.decode of it as JSON,
                    // else a "format unsupported" toast; empty or unread text gives a "read
                    // failed" toast instead.
                    if (!TextUtils.isEmpty(localImportBook)) {
                        if (FormatChecker.isSourceJson(localImportBook)) {
                            importSourceText(localImportBook);
                        } else {
                            realDecodeInputSource = SourceCodec.decode(localImportBook);
                            if (FormatChecker.isSourceJson(realDecodeInputSource)) {
                                importSourceText(realDecodeInputSource);
                            } else {
                                ToastUtils.show("文件格式不支持");
                            }
                        }
                    } else {
                        ToastUtils.show("文件读取失败");
                    }
                }
            }
        }
    }

    /**
     * Shows the list, then subscribes to a two-second timer. The reload runs in onSubscribe, at
     * subscription time and not after the delay, and the timer's tick is ignored.
     */
    private void retryLoad(View view) {
        showList();
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in disposables so the timer is disposed together with the
                        // activity's other subscriptions.
                        disposables.add(d);
                        refreshAfterChange();
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Static permission callback that creates the folder at jq.dataDir only when access was
     * granted; the boolean from mkdirs is ignored.
     */
    private static void ensureDirectory(Boolean granted) throws Exception {
        if (granted) {
            String path = jq.dataDir;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Styles the SearchView and expands it permanently, so the field is always visible and the
     * search is never a collapsed icon.
     */
    private void initSearchView() {
        ViewStyleUtils.applySearchStyleFull(searchView, "搜索图源");
        // The hint shows the total source count, taken directly from DatabaseHelper rather than
        // from the adapter.
        List<ComicSourceBean> sources = DatabaseHelper.getInstance().getComicSources();
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white_pressed));
        searchAutoComplete.setTextSize(14);
        searchView.setQueryHint("搜索" + "(共" + sources.size() + "个图源)");
        // Expanding requests focus, so clearFocus follows to keep the keyboard closed on entry.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView default; filtering already
                // happens as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke recomputes the flag before refreshSearchResults reads it;
                // clearing the text switches the list back to all sources.
                isSearching = !TextUtils.isEmpty(s);
                refreshSearchResults();

                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_comic_manager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        importItem = menu.findItem(R.id.action_group);
        sourceSubMenu = importItem.getSubMenu();
        loadGroupNames();
        // Scans every top-level item and hides the ones whose ids match either encrypt action.
        for (int i = 0; i < menu.size(); i++) {
            switch (menu.getItem(i).getItemId()) {
                case R.id.onkey_encrypt:
                case R.id.onkey_encrypt_source:
                    menu.getItem(i).setVisible(false);
                    break;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses reflection to call setOptionalIconsVisible(true) on a menu whose class is named
     * MenuBuilder, so overflow items show their icons. Any reflection failure is printed and the
     * menu opens without icons.
     */
    public boolean onMenuOpened(int featureid, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureid, menu);
    }

    /**
     * Dispatches menu actions; apart from Home, every path, including items in the source group,
     * still ends at the super call.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Disposable disposable;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.delete_cource:
                confirmDeleteSelected();
                break;
            case R.id.source_check_all:
                // While searching, each matching source flips on its own and is saved row by row.
                // For example, A on and B off become A off and B on.
                if (isSearching) {
                    List<ComicSourceBean> searchSources = querySources("%" + searchView.getQuery() + "%");
                    for (int i = 0; i < searchSources.size(); i++) {
                        ComicSourceBean sourceBean = searchSources.get(i);
                        sourceBean.setEnable(!sourceBean.getEnable());
                        DatabaseHelper.getInstance().saveComicSource(sourceBean);
                    }
                    adapter.refresh(searchSources);
                } else {
                    // Without a search, the result of isComicSourceEmpty sets one direction for
                    // everything: if it is true every source is disabled, otherwise every source
                    // is enabled. A single bulk update then writes this, and the in-memory beans
                    // are set to match.
                    List<ComicSourceBean> sources = DatabaseHelper.getInstance().getComicSources();
                    boolean isAllEnable = DatabaseHelper.getInstance().isComicSourceEmpty();
                    for (int i = 0; i < sources.size(); i++) {
                        ComicSourceBean sourceBean = sources.get(i);
                        sourceBean.setEnable(!isAllEnable);
                    }
                    DatabaseHelper.getInstance().setAllComicSourcesEnabled(!isAllEnable);
                    adapter.refresh(sources);
                }

                break;
            case R.id.add_comic_manager:
                // Clearing the flag makes onResume reload the list once the add screen returns.
                firstLoaded = false;
                AddComicSourceActivity.start(this, "添加图源");
                break;
            case R.id.check_source:
                // Passes the adapter's current list, so during a search only the filtered sources
                // are checked.
                CheckSourceService.start(this, adapter.getSourceList());
                break;
            case R.id.local_json_source:
                requestLocalJson();
                break;
            case R.id.network_add:
                showNetworkAddDialog();
                break;
            case R.id.share_source:
                requestShareSources();
                break;
            case R.id.export_cource:
                // Export runs only after storage permission; requestDefaultSources does nothing
                // when access is denied.
                disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(ComicManagerActivity::requestDefaultSources);
                disposables.add(disposable);
                break;
            case R.id.qrcode_import:
                // The scanner needs the camera and storage read permissions; startQrScan opens it
                // only if both are granted.
                disposable = rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(this::startQrScan);
                disposables.add(disposable);
                break;
            case R.id.onkey_encrypt:
                OnkeyEncryptActivity.launch(this, 1);
                break;
            case R.id.onkey_encrypt_source:
                OnkeyEncryptActivity.launch(this, 2);
                break;
            case R.id.web_service:
                // Toggles the web service through its static running flag and changes the item
                // title to match. The title also changes when start returns false, after the
                // toast.
                if (WebService.isRunning) {
                    WebService.stop(this);
                    item.setTitle("开启Web服务");


                } else {
                    if (!WebService.start(this)) {
                        ToastUtils.show(getString(R.string.web_service_already_started_hint));
                    }
                    item.setTitle("关闭Web服务");
                }

                break;
        }
        // Items added by updateSourceGroupMenu put their title into the search field and submit
        // it, so the list filters by that text through onQueryTextChange.
        if (item.getGroupId() == R.id.source_group) {
            searchView.setQuery(item.getTitle(), true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static permission callback; exports all sources through FileUtil only when access was
     * granted.
     */
    private static void requestDefaultSources(Boolean granted) throws Exception {
        if (granted) {
            FileUtil.exportAllBookSources();
        }
    }

    /**
     * Asks for a source URL and imports it when it passes the checks below.
     */
    private void showNetworkAddDialog() {
        DialogTool.showEditDialog(this,
                new DialogTool.ContentOptions("输入网址", null, null),
                new DialogTool.ButtonOptions("确认", "取消"),
                "请输入网络图源的地址",
                new DialogTool.EditDialogOptcb() {
                    @Override
                    public void onConfirm(String data) {
                        if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
                            String book_url = data.replaceAll(" ", "");
                            // Records the URL before it is validated, so URLs that are rejected
                            // next are recorded as well.
                            UrlHelper.recordUrl(book_url);

                            // Either the platform WEB_URL pattern or URLUtil.isValidUrl is enough
                            // to accept the URL before it is normalized and fetched.
                            if (Patterns.WEB_URL.matcher(book_url).matches() || URLUtil.isValidUrl(book_url)) {
                                String url = FormatChecker.normalizeUrl(book_url);
                                importNetworkUrl(url);
                            } else {
                                ToastUtils.show("网络地址不合法，请检查图源地址");
                            }
                        } else {
                            ToastUtils.show("网络地址不合法，请检查图源地址");
                        }
                    }
                });
    }


    //权限
    private void startQrScan(Boolean granted) throws Exception {
        // RxPermissions emits true only when every requested permission was granted, and only then
        // does the scanner open.
        if (granted) {
            QRCodeScanActivity.start(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearching) {
                try {
                    searchAutoComplete.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        ScreenUtils.hideSoftInput(searchView);
        super.onBackPressed();

    }

    /**
     * Request code for the system picker opened by openSystemFilePicker.
     */
    private final int REQUEST_PICK_FILE = 100;

    /**
     * Codes 101 and 103 both lead to a full refreshList; 102 only re-filters through
     * refreshSearchResults.
     */
    public static final int REQUEST_REFRESH_SOURCE = 101;
    public static final int REQUEST_REFRESH_SEARCH = 102;
    public static final int REQUEST_RELOAD_LIST = 103;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_FILE:
                    // On Android 11 and later the picked URI goes to readFromUri, which returns at
                    // once for a null URI; older versions resolve a file path first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        readFromUri(data.getData());
                    } else {
                        if (data != null) {
                            String curFilePath = FileUtil.getFilePathFromUri(this, data.getData());
                            importLocalFile(curFilePath);
                        }
                    }
                    break;
                case REQUEST_REFRESH_SOURCE:
                case REQUEST_RELOAD_LIST:
                    refreshList();
                    break;
                case REQUEST_REFRESH_SEARCH:
                    refreshSearchResults();
                    break;
                // scanned source text or source URL
                case 202:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (!TextUtils.isEmpty(result)) {
                            if (FormatChecker.isSourceJson(result)) {
                                importSourceText(result);
                            } else if (UrlValidator.isUrl(result)) {
                                importNetworkUrl(result);
                            } else {
                                String res = SourceCodec.decode(result);
                                if (FormatChecker.isSourceJson(res)) {
                                    importSourceText(res);
                                } else {
                                    ToastUtils.show("格式不支持");
                                }
                            }
                        }
                    }
            }
        }
    }


    /**
     * Reads a document through the ContentResolver into one string and runs the same
     * JSON-then-decode fallback as the other import paths.
     */
    private void readFromUri(Uri uri) {

        if (uri == null) {
            return;
        }

        // Reads the document id, name and size from the first cursor row into locals; the rest of
        // the method uses only the stream.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null, null);
        String documentId = "";
        StringBuilder builder = new StringBuilder("");
        if (cursor != null && cursor.moveToFirst()) {
            documentId = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
            String displayName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
            int sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE);
            String size = null;
            if (!cursor.isNull(sizeIndex)) {
                size = cursor.getString(sizeIndex);
            }
        }

        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = this.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // readLine strips line breaks, so the lines are joined with nothing between them, for
            // example "a" and "b" become "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            // An empty result, meaning an empty file, ends in the "read failed" toast rather than
            // a parse attempt.
            if (!TextUtils.isEmpty(builder)) {
                if (FormatChecker.isSourceJson(builder.toString())) {
                    importSourceText(builder.toString());
                } else {
                    String decodeText = SourceCodec.decode(builder.toString());
                    if (FormatChecker.isSourceJson(decodeText)) {
                        importSourceText(decodeText);
                    } else {
                        ToastUtils.show("文件格式不支持");
                    }
                }
            } else {
                ToastUtils.show("文件读取失败");

            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader first, which closes the wrapped stream; the second close then
            // affects nothing.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

    }

    /**
     * Opens the system chooser for openable text documents; the choice returns to onActivityResult
     * under REQUEST_PICK_FILE.
     */
    private void openSystemFilePicker() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        startActivityForResult(intent, REQUEST_PICK_FILE);

    }

    /**
     * Dismisses the in-app picker before the system one opens, so both are never on screen
     * together.
     */
    private void onSystemPickerClick(ComicFilePicker picker, View v) {
        picker.dismiss();
        openSystemFilePicker();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstLoaded) {
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Reloads the current view of sources, filtered or full, treats a null list as empty, and
     * updates the title, hint and empty state. It then notifies MessageBus and
     * ObtainRecommendListMessageSubject so their observers reload.
     */
    public void refreshList() {
        List<ComicSourceBean> sources;
        isSearching = !TextUtils.isEmpty(searchView.getQuery());
        if (isSearching) {
            String q = "%" + searchView.getQuery() + "%";
            sources = querySources(q);
        } else {
            sources = ComicSourceModel.getAllSources();
        }
        // A null list from either query becomes an empty one, so the size calls below and the
        // adapter never see null.
        if (sources == null)
            sources = new ArrayList<>();
        ToolbarHelper.setupToolbar(this, mToolbar, "图源管理(" + sources.size() + ")");
        searchView.setQueryHint("搜索" + "(共" + sources.size() + "个图源)");
        adapter.refresh(sources);
        if (sources.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
        MessageBus.getInstance().notifyChanged();
        ObtainRecommendListMessageSubject.getInstance().notifyChanged();

    }

    /**
     * Does exactly what refreshList does; the deletes and retryLoad call this one.
     */
    public void refreshAfterChange() {
        List<ComicSourceBean> sources;
        isSearching = !TextUtils.isEmpty(searchView.getQuery());
        if (isSearching) {
            String q = "%" + searchView.getQuery() + "%";
            sources = querySources(q);
        } else {
            sources = ComicSourceModel.getAllSources();
        }
        if (sources == null)
            sources = new ArrayList<>();
        ToolbarHelper.setupToolbar(this, mToolbar, "图源管理(" + sources.size() + ")");
        searchView.setQueryHint("搜索" + "(共" + sources.size() + "个图源)");
        adapter.refresh(sources);
        if (sources.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
        MessageBus.getInstance().notifyChanged();
        ObtainRecommendListMessageSubject.getInstance().notifyChanged();


    }

    /**
     * "Selected" here means enabled. The dialog shows the count from a first query, and confirming
     * re-reads the enabled list before deleting, so the rows actually deleted are those enabled at
     * confirm time. With none enabled, nothing is shown.
     */
    public void confirmDeleteSelected() {
        List<ComicSourceBean> enabledSources = DatabaseHelper.getInstance().getEnabledComicSourcesByWeight();
        if (enabledSources != null && enabledSources.size() > 0) {
            DialogTool.showDialog(this,
                    new DialogTool.ContentOptions("温馨提示", null, "是否批量删除选中的图源？共" + enabledSources.size() + "个图源！"),
                    new DialogTool.ButtonOptions("确认", "取消"),
                    new DialogTool.DialogOptCb() {
                        @Override
                        public void onConfirm() {
                            // Re-query, because toggles may have changed between opening the
                            // dialog and confirming it.
                            List<ComicSourceBean> sources = DatabaseHelper.getInstance().getEnabledComicSourcesByWeight();
                            DatabaseHelper.getInstance().deleteComicSources(sources);
                            refreshAfterChange();
                        }

                        @Override
                        public void onBack() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

    }

    /**
     * Confirms and deletes the source at the clicked adapter position; the bean is captured before
     * the dialog opens.
     */
    private void deleteSource(int position) {
        ComicSourceBean sourceBean = adapter.getItem(position);
        DialogTool.showDialog(this,
                new DialogTool.ContentOptions("温馨提示", null, "是否删除" + sourceBean.getBookSourceName() + "图源？"),
                new DialogTool.ButtonOptions("确认", "取消"),
                new DialogTool.DialogOptCb() {
                    @Override
                    public void onConfirm() {
                        DatabaseHelper.getInstance().deleteComicSource(sourceBean);
                        refreshAfterChange();
                        // After the reload, a non-empty search is cleared and the full list loaded
                        // again, so a deletion during a search ends on the unfiltered list.
                        CharSequence query = searchView.getQuery();
                        isSearching = !TextUtils.isEmpty(query);
                        if (isSearching) {
                            searchAutoComplete.setText("");
                            refreshList();
                        }
                    }

                    @Override
                    public void onBack() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }


    /**
     * Stops at the first disabled source; an empty list leaves allEnabled true.
     */
    public void refreshAllEnabled() {
        allEnabled = true;
        List<ComicSourceBean> sources = adapter.getSourceList();
        for (ComicSourceBean e : sources) { // 循环实体类的集合
            if (!e.getEnable()) {
                allEnabled = false;
                break;
            }
        }
    }

    /**
     * Goes by the isSearching flag, not the query, so callers must update the flag first. It
     * replaces the adapter data without touching the title, hint or empty view.
     */
    public void refreshSearchResults() {
        if (isSearching) {
            String q = "%" + searchView.getQuery() + "%";
            List<ComicSourceBean> sourceBeans = querySources(q);
            adapter.setSourceList(sourceBeans);
        } else {
            adapter.setSourceList(ComicSourceModel.getAllSources());
        }

    }

    /**
     * Emits ComicSourceModel.getEnabledSourcesByWeight() as a list of names through
     * RxSchedulers.ioToMain, and hands it to updateSourceGroupMenu once it arrives.
     */
    public void loadGroupNames() {
        Observable.create((ObservableEmitter<List<String>> e) -> {
            e.onNext(ComicSourceModel.getEnabledSourcesByWeight());
            e.onComplete();
        }).compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracked with the other disposables so a pending load cannot touch the
                        // menu after the activity is gone.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<String> names) {
                        updateSourceGroupMenu(names);
                    }
                });
    }

    /**
     * Rebuilds the group entries: the old ones are removed first, so repeated menu preparation
     * does not duplicate them, and an empty list hides the parent item.
     */
    public void updateSourceGroupMenu(List<String> names) {
        if (sourceSubMenu == null) {
            return;
        }
        sourceSubMenu.removeGroup(R.id.source_group);
        if (names.size() == 0) {
            importItem.setVisible(false);
        } else {
            importItem.setVisible(true);
            for (String name : names) {
                // Every entry gets item id 0 and order 0, so entries differ only by title, which
                // is what onOptionsItemSelected copies into the search.
                sourceSubMenu.add(R.id.source_group, 0, 0, name);
            }
        }
    }

    /**
     * %s formats the int count as text, for example 12 gives the hint with 12 in it.
     */
    public void updateQueryHint(int sourceCount) {
        searchView.setQueryHint(String.format("搜索(共%s个图源)", sourceCount));
    }

    /**
     * Numbers the given sources in list order from 1, for example [A, B, C] get 1, 2, 3, then
     * writes them all with insertOrReplaceInTx in one transaction.
     */
    public void saveSources(List<ComicSourceBean> sourceBeans) {
        Observable.create((ObservableEmitter<List<ComicSourceBean>> emitter) -> {
            for (int i = 1, size = sourceBeans.size(); i <= size; i++) {
                sourceBeans.get(i - 1).setSerialNumber(i);
            }
            DatabaseManager.getInstance()
                    .getDaoSession()
                    .getComicSourceBeanDao()
                    .insertOrReplaceInTx(sourceBeans);
            // The reloaded list is emitted, but the empty subscribe below ignores it.
            emitter.onNext(ComicSourceModel.getAllSources());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe();
        // Called right after subscribing, so the menu may be rebuilt before the background write
        // finishes.
        supportInvalidateOptionsMenu();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("checkSourceState")
    })
    public void upCheckSourceState(String msg) {
        refreshSearchResults();
        if (checkSnackbar == null) {
            checkSnackbar = Snackbar.make(getWindow().getDecorView(), msg, Snackbar.LENGTH_INDEFINITE);
            checkSnackbar.setActionTextColor(Color.WHITE);
            checkSnackbar.setAction(getString(R.string.cancel), this::cancelCheckSource);
        } else {
            checkSnackbar.setText(msg);
        }
        if (!checkSnackbar.isShown()) {
            checkSnackbar.show();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("check_source_finish")
    })
    public void checkSourceFinish(String success) {
        showSnackbar(getWindow().getDecorView(), success);
        invalidateOptionsMenu();
    }

    /**
     * Snackbar action: asks CheckSourceService to stop the running check.
     */
    private void cancelCheckSource(View view) {
        CheckSourceService.cancel(this);
    }

    public void requestShareSources() {
        // Sharing asks for storage write and read permission, and the file is written only if both
        // are granted.
        Disposable disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::shareSources);
        disposables.add(disposable);
    }

    /**
     * Writes every enabled source to a shared text file and opens the share chooser. The JSON is
     * encoded with SourceCodec, which the import paths undo with SourceCodec.decode before
     * parsing.
     */
    private void shareSources(Boolean granted) throws Exception {
        if (granted) {
            try {
                List<ComicSourceBean> enabledSources = DatabaseHelper.getInstance().getEnabledComicSourcesByWeight();
                if (enabledSources != null && enabledSources.size() > 0) {
                    String strBookname;
                    // One source uses its name in the file name; several use the count, for
                    // example "3个图源_share_source_" plus the yyyy_MM_dd_HH_mm time and ".txt".
                    if (enabledSources.size() == 1) {
                        strBookname = enabledSources.get(0).getBookSourceName() + "_share_source_" + FormatChecker.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm") + ".txt";
                    } else {
                        strBookname = enabledSources.size()
                                + "个图源_share_source_"
                                + FormatChecker.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm")
                                + ".txt";
                    }

                    // Creates the share folder if missing, the same check ensureDirectory makes at
                    // startup.
                    String path = jq.dataDir;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String writeToJson = JsonUtils.toJson(enabledSources);


                    // path + strBookname joins with no separator, so jq.dataDir must end
                    // with a path separator. The stream is not closed if write throws.
                    FileOutputStream out = new FileOutputStream(path + strBookname);
                    byte[] destStr = SourceCodec.encode(writeToJson).getBytes();

                    out.write(destStr);
                    out.close();
                    File shareFile = new File(path + strBookname);
                    Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上，使用FileProvider
                        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
                        grantUriPermission(getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    }

                    // Generic text type, so any app that accepts text files can appear in the
                    // chooser.
                    intent.setType("text/*");
                    startActivity(Intent.createChooser(intent, "分享图源"));

                } else {
                    // No enabled source means nothing to share, so the user is told to select some
                    // first.
                    ToastUtils.show("请先选中图源！");
                }

            } catch (Exception e) {
                // Write or share failures are only printed; the user sees no message.
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks for storage access and opens the in-app picker only if both permissions are granted.
     */
    private void requestLocalJson() {
        Disposable disposable = rxPermissions
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::showFilePicker);
        disposables.add(disposable);
    }

    private void showFilePicker(Boolean granted) throws Exception {
        if (granted) {
            // Builds the in-app picker with the app's card and text colours, limited to the
            // suffixes in R.array.text_suffix.
            ComicFilePicker picker = new ComicFilePicker(ComicManagerActivity.this, 1);
            picker.setBackgroundColor(getResources().getColor(R.color.colorCardBackground));
            picker.setTopBackgroundColor(getResources().getColor(R.color.colorCardBackground));
            picker.setTextColor(getResources().getColor(R.color.colorTextDefault));
            picker.setAllowExtensions(getResources().getStringArray(R.array.text_suffix));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                picker.setRootPath(jq.externalDir);
            } else {
                // Takes the part of the external files path before the package name, for example
                // "/storage/emulated/0/Android/data/<pkg>/files" gives
                // "/storage/emulated/0/Android/data/". A fixed received-files folder of another
                // package is then appended as the start folder.
                String externalPath = getExternalFilesDir("").getAbsolutePath().split(getPackageName())[0];
                String qqPath = externalPath + "com.tencent.mobileqq/Tencent/QQfile_recv/";
                picker.setRootPath(qqPath);
            }

            // A picked path goes through the same read-and-decode import as importLocalFile.
            picker.setOnFilePickListener(curFilePath -> {
                importPickedFile(curFilePath);
            });
            picker.show();
            // After show(), the submit button is relabelled and rewired to close this picker and
            // open the system one.
            picker.getSubmitButton().setText("系统文件选择器");
            picker.getSubmitButton().setOnClickListener(v -> {
                onSystemPickerClick(picker, v);
            });
        }
    }

    /**
     * Same flow as importLocalFile, except the decoded text is also logged. A null path makes new
     * File throw, which is caught and shown as a toast.
     */
    private void importPickedFile(String curFilePath) {
        DocumentFile bookFile;
        try {
            File file = new File(curFilePath);
            bookFile = DocumentFile.fromFile(file);
        } catch (Exception e) {
            ToastUtils.show(curFilePath + "无法打开！");
            return;
        }
        String importSource = UriFileUtils.readDocumentText(bookFile);
        if (!TextUtils.isEmpty(importSource)) {
            if (FormatChecker.isSourceJson(importSource)) {
                importSourceText(importSource);
            } else {
                String decodeText = SourceCodec.decode(importSource);
                LogUtils.d("import www", decodeText);
                if (FormatChecker.isSourceJson(decodeText)) {
                    importSourceText(decodeText);
                } else {
                    ToastUtils.show("文件格式不支持");
                }
            }
        } else {
            ToastUtils.show("文件读取失败");
        }
    }

    public void importLocalFile(String curFilePath) {
        DocumentFile bookFile;
        try {
            File file = new File(curFilePath);
            bookFile = DocumentFile.fromFile(file);
        } catch (Exception e) {
            ToastUtils.show(curFilePath + "无法打开！");
            return;
        }
        // Empty text, from an empty or unreadable file, gives the "read failed" toast before any
        // parsing.
        String importSource = UriFileUtils.readDocumentText(bookFile);
        if (!TextUtils.isEmpty(importSource)) {
            if (FormatChecker.isSourceJson(importSource)) {
                importSourceText(importSource);
            } else {
                String textRead = importSource;
                String decodeText = SourceCodec.decode(textRead);
                if (FormatChecker.isSourceJson(decodeText)) {
                    importSourceText(decodeText);
                } else {
                    ToastUtils.show("文件格式不支持");
                }
            }
        } else {
            ToastUtils.show("文件读取失败");
        }
    }

    /*
     * 网络导入
     * */
    public void importNetworkUrl(String book_url) {
        // The URL is built only to check its syntax; a malformed string stops here with a toast,
        // and the fetch receives the original string.
        URL url;
        try {
            url = new URL(book_url);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("URL格式不对");

            return;
        }
        // Fetches and stores the sources from the URL. The progress dialog opens on subscribe and
        // closes on next, complete or error; a non-empty result shows the count and reloads the
        // list.
        ComicSourceModel.fetchSourcesFromUrl(book_url)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<List<ComicSourceBean>>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                        getProgressDialog(ComicManagerActivity.this).show();

                    }

                    @Override
                    public void onNext(List<ComicSourceBean> sList) {
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                        int size = sList.size();


                        // Zero parsed sources counts as a wrong format rather than success.
                        if (size > 0) {
                            ToastUtils.show(String.format("导入成功%d个图源", size));

                            refreshList();
                        } else {
                            ToastUtils.show("格式不对");
                        }

                    }
                });
    }

    /**
     * Parses and stores sources from JSON text, with the same dialog handling as importNetworkUrl;
     * onError here also runs the base class handler.
     */
    public void importSourceText(String text) {
        ComicSourceModel.importSourcesFromText(text)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<List<ComicSourceBean>>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                        getProgressDialog(ComicManagerActivity.this).show();

                    }

                    @Override
                    public void onNext(List<ComicSourceBean> sList) {
                        getProgressDialog(ComicManagerActivity.this).dismiss();
                        int size = sList.size();


                        // A toast with the count, for example "导入成功3个图源" for three, then a full
                        // reload.
                        if (size > 0) {
                            ToastUtils.show(String.format("导入成功%d个图源", size));

                            refreshList();
                            // Text imports notify MessageBus and ObtainRecommendListMessageSubject once more; network imports do not.
                            MessageBus.getInstance().notifyChanged();
                            ObtainRecommendListMessageSubject.getInstance().notifyChanged();
                        } else {
                            ToastUtils.show("格式不对");
                        }

                    }
                });
    }


    /**
     * Static accessor used by the anonymous observers to reach the shared dialog.
     */
    public static QMUITipDialog getProgressDialog(ComicManagerActivity cma) {
        return cma.progressDialog;
    }

    /**
     * Static read of the search flag.
     */
    public static boolean isSearchActive(ComicManagerActivity cma) {
        return cma.isSearching;
    }

    /**
     * Static access to the search text field.
     */
    public static SearchView.SearchAutoComplete getSearchAutoComplete(ComicManagerActivity cma) {
        return cma.searchAutoComplete;
    }

    /**
     * Sets the flag without reloading anything and returns the value passed in.
     */
    public static boolean setSearching(ComicManagerActivity cma, boolean searching) {
        cma.isSearching = searching;
        return searching;
    }

    /**
     * Runs the given pattern as a SQL LIKE against nine columns combined with OR, so a row matches
     * if any one column contains it. Callers wrap the query as "%" + text + "%", which means "abc"
     * becomes "%abc%". A literal % or _ typed by the user acts as a wildcard, because nothing
     * escapes it. Rows sort by weight descending first, then by the raw order from
     * ComicSourceModel.getSortOrder().
     */
    public List<ComicSourceBean> querySources(String q) {
        // list() runs the query at once on the calling thread and returns a new list for each
        // call.
        return DatabaseManager.getInstance()
                .getDaoSession()
                .getComicSourceBeanDao()
                .queryBuilder()
                .whereOr(ComicSourceBeanDao.Properties.BookSourceName.like(q), ComicSourceBeanDao.Properties.BookSourceGroup.like(q), ComicSourceBeanDao.Properties.BookSourceUrl.like(q), ComicSourceBeanDao.Properties.BookSourceType.like(q), ComicSourceBeanDao.Properties.SourceRemark.like(q), ComicSourceBeanDao.Properties.CheckUrl.like(q), ComicSourceBeanDao.Properties.LoginUrl.like(q), ComicSourceBeanDao.Properties.RuleFindUrl.like(q), ComicSourceBeanDao.Properties.RuleSearchUrl.like(q))
                .orderDesc(ComicSourceBeanDao.Properties.Weight)
                .orderRaw(ComicSourceModel.getSortOrder())
                .list();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            dataUri = intent.getData();
            if (Intent.ACTION_VIEW.equals(action)) {

                if (ContentResolver.SCHEME_FILE.equals(dataUri.getScheme())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        readFromUri(dataUri);
                    } else {
                        String curFilePath = FileUtil.getFilePathFromUri(this, dataUri);
                        importLocalFile(curFilePath);
                    }
                } else {
                    DocumentFile bookFile = DocumentFile.fromSingleUri(this, dataUri);


                    String localImportBook = UriFileUtils.readDocumentText(bookFile);
                    String realDecodeInputSource;
                    if (!TextUtils.isEmpty(localImportBook)) {
                        if (FormatChecker.isSourceJson(localImportBook)) {
                            importSourceText(localImportBook);
                        } else {
                            realDecodeInputSource = SourceCodec.decode(localImportBook);
                            if (FormatChecker.isSourceJson(realDecodeInputSource)) {
                                importSourceText(realDecodeInputSource);
                            } else {
                                ToastUtils.show("文件格式不支持");
                            }
                        }
                    } else {
                        ToastUtils.show("文件读取失败");
                    }
                }
            }
        }
    }

    /**
     * Short-duration form of showSnackbarWithDuration.
     */
    public void showSnackbar(View view, String text) {
        showSnackbarWithDuration(view, text, Snackbar.LENGTH_SHORT);
    }

    public void showSnackbarWithDuration(View view,
                                         String text,
                                         int duration) {
        // The view passed in anchors only the first snackbar; later calls reuse it, so their view
        // argument is ignored.
        if (snackbar == null) {
            snackbar = Snackbar.make(view, text, duration);
        } else {
            snackbar.setText(text);
            snackbar.setDuration(duration);
        }
        snackbar.show();
    }
}
