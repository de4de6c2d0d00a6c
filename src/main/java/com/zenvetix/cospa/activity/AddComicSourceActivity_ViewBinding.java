/*
 * Binds the add-comic-source screen's views into fields of AddComicSourceActivity and later
 * releases them. The one-argument constructor passes the window's decor view to the two-argument
 * one. That constructor looks up each view by id under the given root, casts it to the field's
 * type and stores it in the matching activity field. unbind() nulls the same fields and clears the
 * stored target, so each binding can be released only once; a second call throws. Every lookup is
 * required, so construction must happen after the activity's layout is in place.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.TextInputSpinner;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

/**
 * Each instance serves one activity, and through the Unbinder interface the caller releases all of
 * its bound views with a single unbind() call.
 */
public class AddComicSourceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() runs and is null afterwards, which is how a repeated
   * unbind() is detected.
   */
  private AddComicSourceActivity target;

  @UiThread
  public AddComicSourceActivity_ViewBinding(AddComicSourceActivity target) {
    // Uses the window's decor view as the search root, so the ids may sit anywhere in the
    // activity's window hierarchy, and the lookups only succeed once the content view has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any root view that contains all of the listed ids, for example a view
   * inflated separately.
   */
  @UiThread
  public AddComicSourceActivity_ViewBinding(AddComicSourceActivity target, View source) {
    // The target is stored first so unbind() can reach it later; the lookups below then write
    // straight into the activity's fields.
    this.target = target;

    // Each lookup is required: a missing id throws IllegalStateException using the field
    // description string, and a view of another class fails the cast, so the layout and these
    // field types must change together.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    // The two spinner-style inputs are bound as TextInputSpinner, while the text fields below are
    // FixedTextInputEditText; the activity's declared field types have to accept these classes.
    target.etBookSourceType = Utils.findRequiredViewAsType(source, R.id.et_book_source_type, "field 'etBookSourceType'", TextInputSpinner.class);
    target.etBookSingleThread = Utils.findRequiredViewAsType(source, R.id.et_book_single_thread, "field 'etBookSingleThread'", TextInputSpinner.class);
    target.etBookDelayTime = Utils.findRequiredViewAsType(source, R.id.et_book_delay_time, "field 'etBookDelayTime'", FixedTextInputEditText.class);
    target.etBookSourceUrl = Utils.findRequiredViewAsType(source, R.id.et_book_source_url, "field 'etBookSourceUrl'", FixedTextInputEditText.class);
    target.etBookSourceRemark = Utils.findRequiredViewAsType(source, R.id.et_book_source_remark, "field 'etBookSourceRemark'", FixedTextInputEditText.class);
    target.etSourceName = Utils.findRequiredViewAsType(source, R.id.et_source_name, "field 'etSourceName'", FixedTextInputEditText.class);
    target.etSourceGroup = Utils.findRequiredViewAsType(source, R.id.et_source_group, "field 'etSourceGroup'", FixedTextInputEditText.class);
    target.etRuleFindUrl = Utils.findRequiredViewAsType(source, R.id.et_ruleFindUrl, "field 'etRuleFindUrl'", FixedTextInputEditText.class);
    target.etSearchUrl = Utils.findRequiredViewAsType(source, R.id.et_search_url, "field 'etSearchUrl'", FixedTextInputEditText.class);
    target.etSearchList = Utils.findRequiredViewAsType(source, R.id.et_search_list, "field 'etSearchList'", FixedTextInputEditText.class);
    target.etSearchUrlNext = Utils.findRequiredViewAsType(source, R.id.et_search_url_next, "field 'etSearchUrlNext'", FixedTextInputEditText.class);
    target.etSearchAuthor = Utils.findRequiredViewAsType(source, R.id.et_search_author, "field 'etSearchAuthor'", FixedTextInputEditText.class);
    target.etSearchName = Utils.findRequiredViewAsType(source, R.id.et_search_name, "field 'etSearchName'", FixedTextInputEditText.class);
    target.etSearchKind = Utils.findRequiredViewAsType(source, R.id.et_search_kind, "field 'etSearchKind'", FixedTextInputEditText.class);
    target.etSearchLastChapter = Utils.findRequiredViewAsType(source, R.id.et_search_last_chapter, "field 'etSearchLastChapter'", FixedTextInputEditText.class);
    target.etSearchCover = Utils.findRequiredViewAsType(source, R.id.et_search_cover, "field 'etSearchCover'", FixedTextInputEditText.class);
    target.etSearchCoverDecoder = Utils.findRequiredViewAsType(source, R.id.et_search_cover_decoder, "field 'etSearchCoverDecoder'", FixedTextInputEditText.class);
    target.etSearchNoteUrl = Utils.findRequiredViewAsType(source, R.id.et_search_note_url, "field 'etSearchNoteUrl'", FixedTextInputEditText.class);
    target.etRuleBookName = Utils.findRequiredViewAsType(source, R.id.et_ruleBookName, "field 'etRuleBookName'", FixedTextInputEditText.class);
    target.etRuleBookAuthor = Utils.findRequiredViewAsType(source, R.id.et_ruleBookAuthor, "field 'etRuleBookAuthor'", FixedTextInputEditText.class);
    target.etRuleCoverUrl = Utils.findRequiredViewAsType(source, R.id.et_ruleCoverUrl, "field 'etRuleCoverUrl'", FixedTextInputEditText.class);
    target.etRuleCoverDecoder = Utils.findRequiredViewAsType(source, R.id.et_ruleCoverDecoder, "field 'etRuleCoverDecoder'", FixedTextInputEditText.class);
    target.etRuleIntroduce = Utils.findRequiredViewAsType(source, R.id.et_ruleIntroduce, "field 'etRuleIntroduce'", FixedTextInputEditText.class);
    target.etRuleBookKind = Utils.findRequiredViewAsType(source, R.id.et_ruleBookKind, "field 'etRuleBookKind'", FixedTextInputEditText.class);
    target.etRuleBookLastChapter = Utils.findRequiredViewAsType(source, R.id.et_ruleBookLastChapter, "field 'etRuleBookLastChapter'", FixedTextInputEditText.class);
    target.etRuleChapterList = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterList, "field 'etRuleChapterList'", FixedTextInputEditText.class);
    target.etRuleChapterId = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterId, "field 'etRuleChapterId'", FixedTextInputEditText.class);
    target.etRuleChapterUrl = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterUrl, "field 'etRuleChapterUrl'", FixedTextInputEditText.class);
    target.etRuleChapterUrlNext = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterUrlNext, "field 'etRuleChapterUrlNext'", FixedTextInputEditText.class);
    target.etRuleChapterParentId = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterParentId, "field 'etRuleChapterParentId'", FixedTextInputEditText.class);
    target.etRuleChapterParentName = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterParentName, "field 'etRuleChapterParentName'", FixedTextInputEditText.class);
    target.etRuleChapterName = Utils.findRequiredViewAsType(source, R.id.et_ruleChapterName, "field 'etRuleChapterName'", FixedTextInputEditText.class);
    target.etRuleContentUrl = Utils.findRequiredViewAsType(source, R.id.et_ruleContentUrl, "field 'etRuleContentUrl'", FixedTextInputEditText.class);
    target.etRuleBookContent = Utils.findRequiredViewAsType(source, R.id.et_ruleBookContent, "field 'etRuleBookContent'", FixedTextInputEditText.class);
    target.etRuleBookContentDecoder = Utils.findRequiredViewAsType(source, R.id.et_ruleBookContentDecoder, "field 'etRuleBookContentDecoder'", FixedTextInputEditText.class);
    target.etRuleContentUrlNext = Utils.findRequiredViewAsType(source, R.id.et_ruleContentUrlNext, "field 'etRuleContentUrlNext'", FixedTextInputEditText.class);
    target.etHttpUserAgent = Utils.findRequiredViewAsType(source, R.id.et_HttpUserAgent, "field 'etHttpUserAgent'", FixedTextInputEditText.class);
    // Here the field name and the id differ, so searching for one name will not find the other.
    target.tieLoginUrl = Utils.findRequiredViewAsType(source, R.id.et_loginUrl, "field 'tieLoginUrl'", FixedTextInputEditText.class);
    target.etloginUrlResult = Utils.findRequiredViewAsType(source, R.id.et_loginUrl_result, "field 'etloginUrlResult'", FixedTextInputEditText.class);
    // The root layout, the scroll view and the vertical seek bar wrapper with its thumb are bound
    // last, using the same required lookup.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", NestedScrollView.class);
    target.addComicSeekBarWrapper = Utils.findRequiredViewAsType(source, R.id.add_comic_seekBar_wrapper, "field 'addComicSeekBarWrapper'", VerticalSeekBarWrapper.class);
    target.addComicSeekBarMainScrollThumb = Utils.findRequiredViewAsType(source, R.id.add_comic_SeekBar_main_scrollThumb, "field 'addComicSeekBarMainScrollThumb'", VerticalSeekBar.class);
  }

  /**
   * CallSuper means any subclass that overrides unbind must still call this version so the fields
   * get nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before the field is cleared, so the nulling below can still
    // reach the activity.
    AddComicSourceActivity target = this.target;
    // A second call fails loudly instead of doing nothing, which exposes a caller that releases
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every reference lets the views be collected even if this binding object outlives
    // the activity; this list mirrors the constructor, so a new field needs a line in both places.
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.etBookSourceType = null;
    target.etBookSingleThread = null;
    target.etBookDelayTime = null;
    target.etBookSourceUrl = null;
    target.etBookSourceRemark = null;
    target.etSourceName = null;
    target.etSourceGroup = null;
    target.etRuleFindUrl = null;
    target.etSearchUrl = null;
    target.etSearchList = null;
    target.etSearchUrlNext = null;
    target.etSearchAuthor = null;
    target.etSearchName = null;
    target.etSearchKind = null;
    target.etSearchLastChapter = null;
    target.etSearchCover = null;
    target.etSearchCoverDecoder = null;
    target.etSearchNoteUrl = null;
    target.etRuleBookName = null;
    target.etRuleBookAuthor = null;
    target.etRuleCoverUrl = null;
    target.etRuleCoverDecoder = null;
    target.etRuleIntroduce = null;
    target.etRuleBookKind = null;
    target.etRuleBookLastChapter = null;
    target.etRuleChapterList = null;
    target.etRuleChapterId = null;
    target.etRuleChapterUrl = null;
    target.etRuleChapterUrlNext = null;
    target.etRuleChapterParentId = null;
    target.etRuleChapterParentName = null;
    target.etRuleChapterName = null;
    target.etRuleContentUrl = null;
    target.etRuleBookContent = null;
    target.etRuleBookContentDecoder = null;
    target.etRuleContentUrlNext = null;
    target.etHttpUserAgent = null;
    target.tieLoginUrl = null;
    target.etloginUrlResult = null;
    target.rootView = null;
    target.mScrollView = null;
    target.addComicSeekBarWrapper = null;
    target.addComicSeekBarMainScrollThumb = null;
  }
}
