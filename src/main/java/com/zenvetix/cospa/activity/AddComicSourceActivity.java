package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.KeyboardToolPop;
import com.zenvetix.cospa.widget.TextInputSpinner;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The rule editor of a comic source: each field shows and sets one member of a ComicSourceBean.
 * Saving stores the source (under its possibly new address) and returns RESULT_OK.
 */
public class AddComicSourceActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";

    public Toolbar mToolbar;
    public AppBarLayout mAppBarLayout;
    public TextInputSpinner etBookSourceType;
    public TextInputSpinner etBookSingleThread;
    public FixedTextInputEditText etBookDelayTime;
    public FixedTextInputEditText etBookSourceUrl;
    public FixedTextInputEditText etBookSourceRemark;
    public FixedTextInputEditText etSourceName;
    public FixedTextInputEditText etSourceGroup;
    public FixedTextInputEditText etRuleFindUrl;
    public FixedTextInputEditText etSearchUrl;
    public FixedTextInputEditText etSearchList;
    public FixedTextInputEditText etSearchUrlNext;
    public FixedTextInputEditText etSearchAuthor;
    public FixedTextInputEditText etSearchName;
    public FixedTextInputEditText etSearchKind;
    public FixedTextInputEditText etSearchLastChapter;
    public FixedTextInputEditText etSearchCover;
    public FixedTextInputEditText etSearchCoverDecoder;
    public FixedTextInputEditText etSearchNoteUrl;
    public FixedTextInputEditText etRuleBookName;
    public FixedTextInputEditText etRuleBookAuthor;
    public FixedTextInputEditText etRuleCoverUrl;
    public FixedTextInputEditText etRuleCoverDecoder;
    public FixedTextInputEditText etRuleIntroduce;
    public FixedTextInputEditText etRuleBookKind;
    public FixedTextInputEditText etRuleBookLastChapter;
    public FixedTextInputEditText etRuleChapterList;
    public FixedTextInputEditText etRuleChapterId;
    public FixedTextInputEditText etRuleChapterUrl;
    public FixedTextInputEditText etRuleChapterUrlNext;
    public FixedTextInputEditText etRuleChapterParentId;
    public FixedTextInputEditText etRuleChapterParentName;
    public FixedTextInputEditText etRuleChapterName;
    public FixedTextInputEditText etRuleContentUrl;
    public FixedTextInputEditText etRuleBookContent;
    public FixedTextInputEditText etRuleBookContentDecoder;
    public FixedTextInputEditText etRuleContentUrlNext;
    public FixedTextInputEditText etHttpUserAgent;
    public FixedTextInputEditText tieLoginUrl;
    public FixedTextInputEditText etloginUrlResult;
    public RelativeLayout rootView;
    public NestedScrollView mScrollView;
    public VerticalSeekBarWrapper addComicSeekBarWrapper;
    public VerticalSeekBar addComicSeekBarMainScrollThumb;

    private final List<Field> fields = new ArrayList<>();
    private ComicSourceBean sourceBean;
    private KeyboardToolPop keyboardToolPop;

    /** Opens the editor on a new source. */
    public static void start(Activity activity, String title) {
        start(activity, title, null);
    }

    /** Opens the editor on the given source (a new one when null). */
    public static void start(Activity activity, String title, ComicSourceBean sourceBean) {
        Intent intent = new Intent(activity, AddComicSourceActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SOURCE, sourceBean);
        activity.startActivityForResult(intent, ComicManagerActivity.REQUEST_REFRESH_SOURCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_comic_source_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, mToolbar, getIntent().getStringExtra(EXTRA_TITLE));
        field(etBookSourceType, ComicSourceBean::getBookSourceType, ComicSourceBean::setBookSourceType);
        field(etBookSingleThread, ComicSourceBean::getBookSingleThread, ComicSourceBean::setBookSingleThread);
        field(etBookDelayTime, ComicSourceBean::getBookDelayTime, ComicSourceBean::setBookDelayTime);
        field(etBookSourceUrl, ComicSourceBean::getBookSourceUrl, ComicSourceBean::setBookSourceUrl);
        field(etBookSourceRemark, ComicSourceBean::getSourceRemark, ComicSourceBean::setSourceRemark);
        field(etSourceName, ComicSourceBean::getBookSourceName, ComicSourceBean::setBookSourceName);
        field(etSourceGroup, ComicSourceBean::getBookSourceGroup, ComicSourceBean::setBookSourceGroup);
        field(etRuleFindUrl, ComicSourceBean::getRuleFindUrl, ComicSourceBean::setRuleFindUrl);
        field(etSearchUrl, ComicSourceBean::getRuleSearchUrl, ComicSourceBean::setRuleSearchUrl);
        field(etSearchList, ComicSourceBean::getRuleSearchList, ComicSourceBean::setRuleSearchList);
        field(etSearchUrlNext, ComicSourceBean::getRuleSearchUrlNext, ComicSourceBean::setRuleSearchUrlNext);
        field(etSearchAuthor, ComicSourceBean::getRuleSearchAuthor, ComicSourceBean::setRuleSearchAuthor);
        field(etSearchName, ComicSourceBean::getRuleSearchName, ComicSourceBean::setRuleSearchName);
        field(etSearchKind, ComicSourceBean::getRuleSearchKind, ComicSourceBean::setRuleSearchKind);
        field(etSearchLastChapter, ComicSourceBean::getRuleSearchLastChapter, ComicSourceBean::setRuleSearchLastChapter);
        field(etSearchCover, ComicSourceBean::getRuleSearchCoverUrl, ComicSourceBean::setRuleSearchCoverUrl);
        field(etSearchCoverDecoder, ComicSourceBean::getRuleSearchCoverDecoder, ComicSourceBean::setRuleSearchCoverDecoder);
        field(etSearchNoteUrl, ComicSourceBean::getRuleSearchNoteUrl, ComicSourceBean::setRuleSearchNoteUrl);
        field(etRuleBookName, ComicSourceBean::getRuleBookName, ComicSourceBean::setRuleBookName);
        field(etRuleBookAuthor, ComicSourceBean::getRuleBookAuthor, ComicSourceBean::setRuleBookAuthor);
        field(etRuleCoverUrl, ComicSourceBean::getRuleCoverUrl, ComicSourceBean::setRuleCoverUrl);
        field(etRuleCoverDecoder, ComicSourceBean::getRuleCoverDecoder, ComicSourceBean::setRuleCoverDecoder);
        field(etRuleIntroduce, ComicSourceBean::getRuleIntroduce, ComicSourceBean::setRuleIntroduce);
        field(etRuleBookKind, ComicSourceBean::getRuleBookKind, ComicSourceBean::setRuleBookKind);
        field(etRuleBookLastChapter, ComicSourceBean::getRuleBookLastChapter, ComicSourceBean::setRuleBookLastChapter);
        field(etRuleChapterList, ComicSourceBean::getRuleChapterList, ComicSourceBean::setRuleChapterList);
        field(etRuleChapterId, ComicSourceBean::getRuleChapterId, ComicSourceBean::setRuleChapterId);
        field(etRuleChapterUrl, ComicSourceBean::getRuleChapterUrl, ComicSourceBean::setRuleChapterUrl);
        field(etRuleChapterUrlNext, ComicSourceBean::getRuleChapterUrlNext, ComicSourceBean::setRuleChapterUrlNext);
        field(etRuleChapterParentId, ComicSourceBean::getRuleChapterParentId, ComicSourceBean::setRuleChapterParentId);
        field(etRuleChapterParentName, ComicSourceBean::getRuleChapterParentName, ComicSourceBean::setRuleChapterParentName);
        field(etRuleChapterName, ComicSourceBean::getRuleChapterName, ComicSourceBean::setRuleChapterName);
        field(etRuleContentUrl, ComicSourceBean::getRuleContentUrl, ComicSourceBean::setRuleContentUrl);
        field(etRuleBookContent, ComicSourceBean::getRuleBookContent, ComicSourceBean::setRuleBookContent);
        field(etRuleBookContentDecoder, ComicSourceBean::getRuleBookContentDecoder, ComicSourceBean::setRuleBookContentDecoder);
        field(etRuleContentUrlNext, ComicSourceBean::getRuleContentUrlNext, ComicSourceBean::setRuleContentUrlNext);
        field(etHttpUserAgent, ComicSourceBean::getHttpUserAgent, ComicSourceBean::setHttpUserAgent);
        field(tieLoginUrl, ComicSourceBean::getLoginUrl, ComicSourceBean::setLoginUrl);
        field(etloginUrlResult, ComicSourceBean::getLoginUrlResult, ComicSourceBean::setLoginUrlResult);
        linkScrollThumb(mScrollView, addComicSeekBarMainScrollThumb);
        // The helper keys show above the soft keyboard while it is open and type into the focused field.
        keyboardToolPop = new KeyboardToolPop(this, this::insertKey);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::showKeyboardTool);
    }

    @Override
    public void initData() {
        sourceBean = (ComicSourceBean) getIntent().getSerializableExtra(EXTRA_SOURCE);
        if (sourceBean != null) {
            for (Field field : fields) {
                String value = field.getter.apply(sourceBean);
                if (value != null) {
                    field.view.setText(value);
                }
            }
        }
    }

    private void field(EditText view, Function<ComicSourceBean, String> getter, BiConsumer<ComicSourceBean, String> setter) {
        fields.add(new Field(view, getter, setter));
    }

    private void save() {
        ComicSourceBean bean = sourceBean == null ? new ComicSourceBean() : sourceBean;
        String oldUrl = bean.getBookSourceUrl();
        for (Field field : fields) {
            field.setter.accept(bean, field.view.getText().toString().trim());
        }
        if (TextUtils.isEmpty(bean.getBookSourceName()) || TextUtils.isEmpty(bean.getBookSourceUrl())) {
            ToastUtils.show("图源名称和图源地址不能为空");
            return;
        }
        // The address is the key: a source saved under a new address leaves no row under the old one.
        if (oldUrl != null && !oldUrl.equals(bean.getBookSourceUrl())) {
            ComicSourceBean old = new ComicSourceBean();
            old.setBookSourceUrl(oldUrl);
            DatabaseHelper.getInstance().deleteComicSource(old);
        }
        DatabaseHelper.getInstance().saveComicSource(bean);
        ToastUtils.show("保存成功");
        setResult(RESULT_OK);
        finish();
    }

    private void insertKey(String key) {
        View focused = getCurrentFocus();
        if (focused instanceof EditText && !(focused instanceof TextInputSpinner)) {
            EditText edit = (EditText) focused;
            int start = Math.max(edit.getSelectionStart(), 0);
            int end = Math.max(edit.getSelectionEnd(), 0);
            edit.getText().replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    private void showKeyboardTool() {
        Rect visible = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = getResources().getDisplayMetrics().heightPixels - visible.bottom;
        if (keyboardHeight > getResources().getDisplayMetrics().heightPixels / 5) {
            if (!keyboardToolPop.isShowing() && !isFinishing()) {
                keyboardToolPop.showAtLocation(rootView, Gravity.BOTTOM, 0, keyboardHeight);
            }
        } else if (keyboardToolPop.isShowing()) {
            keyboardToolPop.dismiss();
        }
    }

    /** The vertical bar beside a long form follows its scroll position and, when dragged, scrolls it. */
    static void linkScrollThumb(NestedScrollView scrollView, VerticalSeekBar thumb) {
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            thumb.setMax(Math.max(v.getChildAt(0).getHeight() - v.getHeight(), 0));
            thumb.setProgress(y);
        });
        thumb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setMax(Math.max(scrollView.getChildAt(0).getHeight() - scrollView.getHeight(), 0));
                    scrollView.scrollTo(0, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_comic_source, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (keyboardToolPop != null && keyboardToolPop.isShowing()) {
            keyboardToolPop.dismiss();
        }
        super.onDestroy();
    }

    private static class Field {
        final EditText view;
        final Function<ComicSourceBean, String> getter;
        final BiConsumer<ComicSourceBean, String> setter;

        Field(EditText view, Function<ComicSourceBean, String> getter, BiConsumer<ComicSourceBean, String> setter) {
            this.view = view;
            this.getter = getter;
            this.setter = setter;
        }
    }
}
