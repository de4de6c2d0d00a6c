/*
 * Connects the settings screen's activity to its inflated views. A constructor finds each view by
 * resource id under a root view and writes it, cast to the expected type, straight into the
 * activity's fields; unbind later clears those same fields. The one-argument constructor uses the
 * activity's window decor view as that root, so the layout must already be set when it runs.
 * Lookups go through Butter Knife's Utils, which throws if an id is absent or the view has another
 * class, so layout ids and field types must stay in step.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

/**
 * Implements Unbinder, whose unbind is the single point where the view references set below are
 * released.
 */
public class ComicSettingActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are written; it is non-null from construction until unbind, and a
     * null value is what marks the bindings as already cleared.
     */
    private ComicSettingActivity target;

    @UiThread
    public ComicSettingActivity_ViewBinding(ComicSettingActivity target) {
        // Delegates with the window's decor view as the search root, so every id below is looked
        // up across the whole window, toolbar included.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComicSettingActivity_ViewBinding(ComicSettingActivity target, View source) {
        // Stored before any lookup; if a later lookup throws, the constructor aborts and the
        // fields bound before it stay set.
        this.target = target;

        // Each line writes the activity's field directly, so those fields must stay visible to
        // this class in the same package; the quoted string only labels the field in the exception
        // message when a lookup fails.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        target.switchToDetail = Utils.findRequiredViewAsType(source, R.id.switch_to_detail, "field 'switchToDetail'", Switch.class);
        target.llthread = Utils.findRequiredViewAsType(source, R.id.ll_thread, "field 'llthread'", LinearLayout.class);
        // Resource ids and field names are spelled independently here, as tv_threed_num feeding
        // tvThreadNum shows, so renaming an id in the layout means editing the id on its line, not
        // the field.
        target.tvThreadNum = Utils.findRequiredViewAsType(source, R.id.tv_threed_num, "field 'tvThreadNum'", TextView.class);
        target.llDownloadThreed = Utils.findRequiredViewAsType(source, R.id.ll_download_thread, "field 'llDownloadThreed'", LinearLayout.class);
        target.tvDownloadThreed = Utils.findRequiredViewAsType(source, R.id.tv_download_threed, "field 'tvDownloadThreed'", TextView.class);
        target.switchSwipeBack = Utils.findRequiredViewAsType(source, R.id.switch_swipe_back, "field 'switchSwipeBack'", Switch.class);
        target.switchNotch = Utils.findRequiredViewAsType(source, R.id.switch_notch, "field 'switchNotch'", Switch.class);
        target.switchReaderPaging = Utils.findRequiredViewAsType(source, R.id.switch_reader_paging, "field 'switchReaderPaging'", Switch.class);
        target.switchWhiteEdge = Utils.findRequiredViewAsType(source, R.id.switch_white_edge, "field 'switchWhiteEdge'", Switch.class);
        target.switchPagingReverse = Utils.findRequiredViewAsType(source, R.id.switch_paging_reverse, "field 'switchPagingReverse'", Switch.class);
        target.switchFindSort = Utils.findRequiredViewAsType(source, R.id.switch_find_sort, "field 'switchFindSort'", Switch.class);
        target.switchShowAllFind = Utils.findRequiredViewAsType(source, R.id.switch_show_all_find, "field 'switchShowAllFind'", Switch.class);
        target.switch_hide_recommend = Utils.findRequiredViewAsType(source, R.id.switch_hide_recommend, "field 'switch_hide_recommend'", Switch.class);
        target.switch_hide_find = Utils.findRequiredViewAsType(source, R.id.switch_hide_find, "field 'switch_hide_find'", Switch.class);
        target.switch_hide_history = Utils.findRequiredViewAsType(source, R.id.switch_hide_history, "field 'switch_hide_history'", Switch.class);
        target.switch_hide_local = Utils.findRequiredViewAsType(source, R.id.switch_hide_local, "field 'switch_hide_local'", Switch.class);
        target.switch_quick_page = Utils.findRequiredViewAsType(source, R.id.switch_quick_page, "field 'switch_quick_page'", Switch.class);
        target.switch_double_click_zoom = Utils.findRequiredViewAsType(source, R.id.switch_double_click_zoom, "field 'switch_double_click_zoom'", Switch.class);
        target.switch_join_shelf_tip = Utils.findRequiredViewAsType(source, R.id.switch_join_shelf_tip, "field 'switch_join_shelf_tip'", Switch.class);
        target.switch_original_image = Utils.findRequiredViewAsType(source, R.id.switch_original_image, "field 'switch_original_image'", Switch.class);
        target.switch_find_show_mode = Utils.findRequiredViewAsType(source, R.id.switch_find_show_mode, "field 'switch_find_show_mode'", Switch.class);
        target.switch_dnspod_analysis = Utils.findRequiredViewAsType(source, R.id.switch_dnspod_analysis, "field 'switch_dnspod_analysis'", Switch.class);
        // Bound as an ImageView, so if the layout puts another widget class under this id, the
        // type check throws.
        target.save_dnspod_analysis = Utils.findRequiredViewAsType(source, R.id.save_dnspod_analysis, "field 'save_dnspod_analysis'", ImageView.class);

        // Each text input is bound twice, as the FixedTextInputEditText and as its TextInputLayout
        // under a separate id, so the activity can reach both objects.
        target.et_inputDNSQuery = Utils.findRequiredViewAsType(source, R.id.et_inputDNSQuery, "field 'et_inputDNSQuery'", FixedTextInputEditText.class);
        target.et_inputDNS_1 = Utils.findRequiredViewAsType(source, R.id.et_inputDNS_1, "field 'et_inputDNS_1'", FixedTextInputEditText.class);
        target.et_inputDNS_2 = Utils.findRequiredViewAsType(source, R.id.et_inputDNS_2, "field 'et_inputDNS_2'", FixedTextInputEditText.class);
        target.et_inputDNSQuery_layout = Utils.findRequiredViewAsType(source, R.id.et_inputDNSQuery_layout, "field 'et_inputDNSQuery_layout'", TextInputLayout.class);
        target.et_inputDNS_1_layout = Utils.findRequiredViewAsType(source, R.id.et_inputDNS_1_layout, "field 'et_inputDNS_1_layout'", TextInputLayout.class);
        target.et_inputDNS_2_layout = Utils.findRequiredViewAsType(source, R.id.et_inputDNS_2_layout, "field 'et_inputDNS_2_layout'", TextInputLayout.class);
        target.switch_add_ipv6_dns = Utils.findRequiredViewAsType(source, R.id.switch_add_ipv6_dns, "field 'switch_add_ipv6_dns'", Switch.class);
        // Bound as a LinearLayout, unlike the other fields ending in _layout, which are
        // TextInputLayout; each field's declared type in the activity must accept the class passed
        // on its line.
        target.et_addIpv6DNS_layout = Utils.findRequiredViewAsType(source, R.id.et_addIpv6DNS_layout, "field 'et_addIpv6DNS_layout'", LinearLayout.class);
        target.et_inputIpv6DNS_1 = Utils.findRequiredViewAsType(source, R.id.et_inputIpv6DNS_1, "field 'et_inputIpv6DNS_1'", FixedTextInputEditText.class);
        target.et_inputIpv6DNS_2 = Utils.findRequiredViewAsType(source, R.id.et_inputIpv6DNS_2, "field 'et_inputIpv6DNS_2'", FixedTextInputEditText.class);
        target.et_inputIpv6DNS_1_layout = Utils.findRequiredViewAsType(source, R.id.et_inputIpv6DNS_1_layout, "field 'et_inputIpv6DNS_1_layout'", TextInputLayout.class);
        target.et_inputIpv6DNS_2_layout = Utils.findRequiredViewAsType(source, R.id.et_inputIpv6DNS_2_layout, "field 'et_inputIpv6DNS_2_layout'", TextInputLayout.class);

        target.switch_cronet_engine = Utils.findRequiredViewAsType(source, R.id.switch_cronet_engine, "field 'switch_cronet_engine'", Switch.class);
        target.switch_auto_refresh_comic = Utils.findRequiredViewAsType(source, R.id.switch_auto_refresh_comic, "field 'switch_auto_refresh_comic'", Switch.class);
        target.switch_file_browser = Utils.findRequiredViewAsType(source, R.id.switch_file_browser, "field 'switch_file_browser'", Switch.class);
        target.switch_exit_clean_cache = Utils.findRequiredViewAsType(source, R.id.switch_exit_clean_cache, "field 'switch_exit_clean_cache'", Switch.class);
        target.switch_cache_comic = Utils.findRequiredViewAsType(source, R.id.switch_cache_comic, "field 'switch_cache_comic'", Switch.class);
        target.llRefreshThreed = Utils.findRequiredViewAsType(source, R.id.ll_refresh_thread, "field 'llRefreshThreed'", LinearLayout.class);
        target.tvRefreshThreed = Utils.findRequiredViewAsType(source, R.id.tv_refresh_threed, "field 'tvRefreshThreed'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    /**
     * CallSuper obliges any subclass override to call this version, so the fields are still
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled, so the activity stays reachable for the
        // clearing below.
        ComicSettingActivity target = this.target;
        // A second call finds target null and throws, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here in the same order, dropping the
        // activity's references to views of its window; a field added to the constructor needs a
        // matching line here.
        target.mToolbar = null;
        target.switchToDetail = null;
        target.llthread = null;
        target.tvThreadNum = null;
        target.llDownloadThreed = null;
        target.tvDownloadThreed = null;
        target.switchSwipeBack = null;
        target.switchNotch = null;
        target.switchReaderPaging = null;
        target.switchWhiteEdge = null;
        target.switchPagingReverse = null;
        target.switchFindSort = null;
        target.switchShowAllFind = null;
        target.switch_hide_recommend = null;
        target.switch_hide_find = null;
        target.switch_hide_history = null;
        target.switch_hide_local = null;
        target.switch_quick_page = null;
        target.switch_double_click_zoom = null;
        target.switch_join_shelf_tip = null;
        target.switch_original_image = null;
        target.switch_find_show_mode = null;
        target.switch_dnspod_analysis = null;
        target.save_dnspod_analysis = null;
        target.et_inputDNSQuery = null;
        target.et_inputDNS_1 = null;
        target.et_inputDNS_2 = null;
        target.et_inputDNSQuery_layout = null;
        target.et_inputDNS_1_layout = null;
        target.et_inputDNS_2_layout = null;
        target.switch_add_ipv6_dns = null;
        target.et_addIpv6DNS_layout = null;
        target.et_inputIpv6DNS_1 = null;
        target.et_inputIpv6DNS_2 = null;
        target.et_inputIpv6DNS_1_layout = null;
        target.et_inputIpv6DNS_2_layout = null;
        target.switch_cronet_engine = null;
        target.switch_auto_refresh_comic = null;
        target.switch_file_browser = null;
        target.switch_exit_clean_cache = null;
        target.switch_cache_comic = null;
        target.llRefreshThreed = null;
        target.tvRefreshThreed = null;
        // After this line all of these view fields are null, so activity code that touches them
        // after unbind throws a NullPointerException.
        target.refreshLayout = null;
    }
}
