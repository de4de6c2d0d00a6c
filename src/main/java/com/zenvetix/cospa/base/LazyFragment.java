/*
 * Defers a one-time data load until the fragment both has its view and is visible to the user.
 * Visibility arrives through setUserVisibleHint or onHiddenChanged, and the view arrives through
 * onCreateView; each path calls loadIfReady, so lazyLoad runs whichever comes last. Subclasses
 * supply the layout, the presenter and view setup, and the inflated root view is kept and reused
 * across view recreations.
 */
package com.zenvetix.cospa.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.IPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

//懒加载Fragment
public abstract class LazyFragment<M extends BaseModel, P extends IPresenter> extends Fragment {
    /**
     * Fragment当前状态是否可见
     */
    private boolean visible;
    private boolean viewCreated;
    private boolean firstLoad = true;
    private ViewGroup rootView;
    private BaseActivity activity;
    public Context context;
    public P presenter;

    //加载必须在onCreateView之后
    public void loadIfReady() {
        // All three flags must hold. Clearing firstLoad before calling lazyLoad means lazyLoad
        // runs at most once until onCreateView sets firstLoad to true again.
        if (viewCreated && visible && firstLoad) {
            firstLoad = false;
            lazyLoad();
        }
    }


    public BaseActivity getBaseActivity() {
        return activity;
    }

    //不可见时
    public void onInvisible() {
        visible = false;
    }

    //可见时加载数据
    public void onVisible() {
        visible = true;
        loadIfReady();
    }

    public abstract void lazyLoad();

    public abstract int getLayoutId();


    public abstract P createPresenter();

    public abstract void initView();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to be a BaseActivity; any other host throws a
        // ClassCastException on attach.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The entry is removed before super.onCreate runs, so the superclass never sees that
            // saved key in the bundle.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;
        // The cached root view is returned again. It is first detached from its old parent,
        // because a view can have only one parent and adding it to a new container would otherwise
        // throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // A layout id of 0 means the subclass gives no layout, so the view comes from
            // Fragment's default onCreateView and is cast to ViewGroup.
            if (getLayoutId() != 0) {
                rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            } else {
                rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            }
            // Binding and initView run before viewCreated is set, so lazyLoad never sees unbound
            // views.
            ButterKnife.bind(this, rootView);
            initView();
            viewCreated = true;
            loadIfReady();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops loadIfReady from firing while no view exists.
        viewCreated = false;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 判断是否可见
     *
     * @param isVisibleToUser isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the superclass stores it, so the branch follows the stored
        // value.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
