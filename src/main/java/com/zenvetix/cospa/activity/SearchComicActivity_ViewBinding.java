/*
 * Binds the views of the search comic screen into the matching fields of a SearchComicActivity and
 * clears them again later. The one-argument constructor takes the window's decor view as the
 * lookup root and passes it to the two-argument constructor. That constructor resolves each layout
 * id to a typed view and stores it in the activity. A binding object is built once per activity
 * and unbound at most once, because the second call to unbind throws.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gaoneng.library.AutoScrollBackLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.FlowLayout;
import com.zenvetix.cospa.widget.view.SearchEditText;
import com.zenvetix.cospa.widget.view.refresh.JFengRefreshLayout;

public class SearchComicActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private SearchComicActivity target;

  @UiThread
  public SearchComicActivity_ViewBinding(SearchComicActivity target) {
    // The decor view is the root of the whole window, so every id looked up below must appear in
    // the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchComicActivity_ViewBinding(SearchComicActivity target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing from the source view or the view has
    // a different type, so a layout change shows up here rather than later as a null field.
    target.tbToolbar = Utils.findRequiredViewAsType(source, R.id.tb_search, "field 'tbToolbar'", Toolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", JFengRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowLayout'", FlowLayout.class);
    target.mFlowView = Utils.findRequiredViewAsType(source, R.id.flowView, "field 'mFlowView'", LinearLayout.class);
    target.ivCleanHistory = Utils.findRequiredViewAsType(source, R.id.iv_clean_history, "field 'ivCleanHistory'", ImageView.class);
    // This field uses the getbase FloatingActionButton, while fabSearchStop below uses the
    // Material FloatingActionButton; the two types cannot be swapped.
    target.mFloatingButton = Utils.findRequiredViewAsType(source, R.id.mFloatingButton, "field 'mFloatingButton'", FloatingActionButton.class);
    target.mFloatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.mFloatingActionsMenu, "field 'mFloatingActionsMenu'", FloatingActionsMenu.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", AutoScrollBackLayout.class);
    target.ll_comic_source = Utils.findRequiredViewAsType(source, R.id.ll_comic_source, "field 'll_comic_source'", LinearLayout.class);
    target.tv_source_name = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tv_source_name'", TextView.class);
    target.et_search_comic = Utils.findRequiredViewAsType(source, R.id.et_search_comic, "field 'et_search_comic'", SearchEditText.class);
    target.root_search_view = Utils.findRequiredViewAsType(source, R.id.root_search_view, "field 'root_search_view'", LinearLayout.class);
    target.ll_comic_shelf = Utils.findRequiredViewAsType(source, R.id.ll_comic_shelf, "field 'll_comic_shelf'", LinearLayout.class);
    target.shelfRecyclerView = Utils.findRequiredViewAsType(source, R.id.shelfRecyclerView, "field 'shelfRecyclerView'", RecyclerView.class);
    target.fabSearchStop = Utils.findRequiredViewAsType(source, R.id.fabSearchStop, "field 'fabSearchStop'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local first, so the activity's fields can still be cleared after the
    // binding's own reference is set to null.
    SearchComicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the activity stop holding its views after they are torn down; any
    // use of these fields after unbind finds null.
    target.tbToolbar = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFlowLayout = null;
    target.mFlowView = null;
    target.ivCleanHistory = null;
    target.mFloatingButton = null;
    target.mFloatingActionsMenu = null;
    target.scrollLayout = null;
    target.ll_comic_source = null;
    target.tv_source_name = null;
    target.et_search_comic = null;
    target.root_search_view = null;
    target.ll_comic_shelf = null;
    target.shelfRecyclerView = null;
    target.fabSearchStop = null;
  }
}
