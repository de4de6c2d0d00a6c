/*
 * Binds the five annotated views of the category screen to FindCategoryActivity's fields and
 * clears them on unbind. As with the other Butter Knife binders, a lookup throws on a missing or
 * mistyped id, and a second unbind throws.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.zenvetix.cospa.R;

public class FindCategoryActivity_ViewBinding implements Unbinder {
  private FindCategoryActivity target;

  @UiThread
  public FindCategoryActivity_ViewBinding(FindCategoryActivity target) {
    // Searches the window's decor view, so the ids may sit anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindCategoryActivity_ViewBinding(FindCategoryActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, which marks this binder as used.
    this.target = null;

    target.tvTitle = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.tabLayout = null;
    target.mViewPager = null;
  }
}
