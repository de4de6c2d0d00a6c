/*
 * Runs the shared start-up of every screen in a fixed order: content view, swipe-back layer, view
 * binding, presenter, then initViews and initData, so each step can use what the earlier ones set
 * up. It also offers the toolbar hookup and an eye-care mask laid over the window. On destroy it
 * ends subscriptions, detaches the presenter and unbinds the views before the base teardown.
 */
package com.zenvetix.cospa.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvetix.cospa.R;

import io.reactivex.disposables.CompositeDisposable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the app's screens: inflates getLayoutId(), binds the views, creates the presenter and
 * calls initViews() then initData(). Subscriptions added to disposables end with the screen.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity {

    public P presenter;
    /**
     * Created with the screen; clear in onDestroy disposes every subscription added here, while
     * the container itself stays usable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private SwipeBackLayout swipeBackLayout;
    private View maskView;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInit(savedInstanceState);
    }

    public void onCreateInit(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        // Swipe back is on for every screen when the "swipe_back_key" setting is; a screen may
        // turn it off again in initViews.
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity(this);
        // A missing setting gives false, so the gesture stays off until the setting is turned on.
        swipeBackLayout.setEnableGesture(PreferenceHelper.getInstance(this).getBoolean("swipe_back_key", false));
        // Binding must follow setContentView, which puts the views in place for ButterKnife to
        // find.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        initViews();
        initData();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Makes the layout's toolbar (id toolbar) the action bar, where the layout has one. */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /** Adds the eye-care mask (a warm translucent layer over the whole screen), hidden, once. */
    public void addMaskView() {
        if (maskView == null) {
            maskView = new View(this);
            // An alpha of 60 out of 255 makes the layer about 24 percent opaque, so the screen
            // beneath stays readable.
            maskView.setBackgroundColor(Color.argb(60, 255, 150, 0));
            maskView.setVisibility(View.GONE);
            ((ViewGroup) getWindow().getDecorView()).addView(maskView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showMask() {
        // Creates the mask on first use, so showMask works without an earlier addMaskView call.
        addMaskView();
        maskView.setVisibility(View.VISIBLE);
    }

    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions end first so that none of their callbacks reach the presenter or the views
        // torn down next.
        disposables.clear();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
