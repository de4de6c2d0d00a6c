/*
 * Gives each fragment one start-up path that runs every time its view is made: inflate the layout,
 * bind the views, create a fresh presenter, then call initViews and initData. The presenter is
 * detached again when the view goes.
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

/**
 * Base of the home tabs and the category pages: inflates getLayoutId(), binds the views, then
 * calls initViews() and initData() once per view.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment {
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    public Context context;
    public P presenter;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initViews so that initViews can use the bound views.
        ButterKnife.bind(this, rootView);
        // Runs on each onCreateView, so a recreated view gets a new presenter rather than the
        // detached one.
        presenter = createPresenter();
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
