/*
 * Shows and edits the app's comic settings. Each switch, number row and DNS field is read from
 * PreferenceHelper in initViews and written back to the same key when the user changes it.
 * initViews also registers this activity as the one shared check-change and click listener, so
 * onCheckedChanged and onClick tell the events apart by view id. Some switches do more than store
 * a value: they relaunch HomeActivity, reset HttpClientManager's client or notify a message
 * subject. The DNS fields are shown only while their switch is on, and their text is stored only
 * when the save button is pressed.
 */
package com.zenvetix.cospa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.StringHelper;
import android.support.v4.StatusBarUtils;
import android.support.v4.SwitchRecommendModeMessageSubject;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.HttpClientManager;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.NumberPickerDialog;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

/**
 * Two lint checks are muted here: one flags switching on R.id values, since ids in library modules
 * are not compile-time constants, and the other flags using the platform Switch instead of the
 * compat or material one.
 */
@SuppressLint({"NonConstantResourceId", "UseSwitchCompatOrMaterialCode"})
public class ComicSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    // ButterKnife fills these views from the ids in the layout returned by getLayoutId. Bound
    // fields must not be private, because the generated binder assigns them directly.
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.switch_to_detail)
    public Switch switchToDetail;
    @BindView(R.id.switch_swipe_back)
    public Switch switchSwipeBack;
    @BindView(R.id.switch_notch)
    public Switch switchNotch;
    @BindView(R.id.switch_reader_paging)
    public Switch switchReaderPaging;
    @BindView(R.id.switch_paging_reverse)
    public Switch switchPagingReverse;
    @BindView(R.id.switch_white_edge)
    public Switch switchWhiteEdge;
    @BindView(R.id.switch_find_sort)
    public Switch switchFindSort;
    @BindView(R.id.switch_hide_find)
    public Switch switch_hide_find;
    @BindView(R.id.switch_hide_history)
    public Switch switch_hide_history;
    @BindView(R.id.switch_hide_local)
    public Switch switch_hide_local;
    @BindView(R.id.switch_hide_recommend)
    public Switch switch_hide_recommend;
    @BindView(R.id.switch_show_all_find)
    public Switch switchShowAllFind;
    @BindView(R.id.ll_thread)
    public LinearLayout llthread;
    @BindView(R.id.tv_threed_num)
    public TextView tvThreadNum;
    @BindView(R.id.ll_download_thread)
    public LinearLayout llDownloadThreed;
    @BindView(R.id.tv_download_threed)
    public TextView tvDownloadThreed;
    @BindView(R.id.ll_refresh_thread)
    public LinearLayout llRefreshThreed;
    @BindView(R.id.tv_refresh_threed)
    public TextView tvRefreshThreed;
    @BindView(R.id.switch_quick_page)
    public Switch switch_quick_page;
    @BindView(R.id.switch_double_click_zoom)
    public Switch switch_double_click_zoom;
    @BindView(R.id.switch_join_shelf_tip)
    public Switch switch_join_shelf_tip;
    @BindView(R.id.switch_original_image)
    public Switch switch_original_image;
    @BindView(R.id.switch_dnspod_analysis)
    public Switch switch_dnspod_analysis;
    @BindView(R.id.et_inputDNSQuery)
    public FixedTextInputEditText et_inputDNSQuery;
    @BindView(R.id.et_inputDNS_1)
    public FixedTextInputEditText et_inputDNS_1;
    @BindView(R.id.et_inputDNS_2)
    public FixedTextInputEditText et_inputDNS_2;
    @BindView(R.id.et_inputDNSQuery_layout)
    public TextInputLayout et_inputDNSQuery_layout;
    @BindView(R.id.et_inputDNS_1_layout)
    public TextInputLayout et_inputDNS_1_layout;
    @BindView(R.id.et_inputDNS_2_layout)
    public TextInputLayout et_inputDNS_2_layout;
    @BindView(R.id.save_dnspod_analysis)
    public ImageView save_dnspod_analysis;
    @BindView(R.id.et_addIpv6DNS_layout)
    public LinearLayout et_addIpv6DNS_layout;
    @BindView(R.id.et_inputIpv6DNS_1)
    public FixedTextInputEditText et_inputIpv6DNS_1;
    @BindView(R.id.et_inputIpv6DNS_1_layout)
    public TextInputLayout et_inputIpv6DNS_1_layout;
    @BindView(R.id.et_inputIpv6DNS_2)
    public FixedTextInputEditText et_inputIpv6DNS_2;
    @BindView(R.id.et_inputIpv6DNS_2_layout)
    public TextInputLayout et_inputIpv6DNS_2_layout;
    @BindView(R.id.switch_add_ipv6_dns)
    public Switch switch_add_ipv6_dns;
    @BindView(R.id.switch_cronet_engine)
    public Switch switch_cronet_engine;
    @BindView(R.id.switch_find_show_mode)
    public Switch switch_find_show_mode;
    @BindView(R.id.switch_auto_refresh_comic)
    public Switch switch_auto_refresh_comic;
    @BindView(R.id.switch_file_browser)
    public Switch switch_file_browser;
    @BindView(R.id.switch_exit_clean_cache)
    public Switch switch_exit_clean_cache;
    @BindView(R.id.switch_cache_comic)
    public Switch switch_cache_comic;

    // Opens this screen from any Context. No extras are passed, because every value shown here is
    // read from preferences in initViews.
    public static void start(Context context) {
        Intent starter = new Intent(context, ComicSettingActivity.class);
        context.startActivity(starter);
    }

    // Returns null only when the Editable itself is null. An empty or all-blank field returns "",
    // and that empty string is what gets stored under the DNS keys.
    private String getTextOrNull(Editable editable) {
        if (editable == null) {
            return null;
        } else {
            return trimText(editable.toString());
        }
    }

    // The regex removes whitespace at both ends and keeps inner spaces, so "  a b  " becomes "a
    // b". Java's \s matches only ASCII whitespace by default, so other kinds of space survive the
    // trim.
    private String trimText(String s) {
        if (s == null) {
            return null;
        } else {
            return s.replaceAll("(^\\s+|\\s+$)", "");
        }
    }

    // Callback for the search-thread picker. The newVal > 0 guard means a zero or negative pick
    // changes neither the label nor the stored value. For example, picking 16 stores 16 under
    // search_thread_num and shows "16".
    private void onSearchThreadNumPicked(NumberPicker numberPicker, int oldVal, int newVal) {
        if (newVal > 0) {
            tvThreadNum.setText(newVal + "");
            PreferenceHelper.getInstance(this).putInt("search_thread_num", newVal);
        }
    }

    // Same pattern as the search picker, but it writes download_thread_num and updates the
    // download label.
    private void onDownloadThreadNumPicked(NumberPicker numberPicker, int oldVal, int newVal) {
        if (newVal > 0) {
            tvDownloadThreed.setText(newVal + "");
            PreferenceHelper.getInstance(this).putInt("download_thread_num", newVal);
        }
    }

    // Same pattern again, for refresh_thread_num and its label.
    private void onRefreshThreadNumPicked(NumberPicker numberPicker, int oldVal, int newVal) {
        if (newVal > 0) {
            tvRefreshThreed.setText(newVal + "");
            PreferenceHelper.getInstance(this).putInt("refresh_thread_num", newVal);
        }
    }

    // Used by the hide-list switches. NEW_TASK together with CLEAR_TASK discards every activity in
    // the task, this one included, and starts a single fresh HomeActivity. The zero transition
    // hides the swap, and finish() ends this screen explicitly.
    private void restartToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    // Shared handler for every switch registered in initViews. Each case writes isChecked under
    // its preference key, and some cases then trigger a side effect. CompoundButton calls this
    // only when the checked state actually changes. So when initViews calls setChecked after
    // setting the listener, a stored true value passes through here once and is written back
    // unchanged, with any side effect running again.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_to_detail:
                PreferenceHelper.getInstance(this).putBoolean("shelf_go_detail_key", isChecked);
                break;
            case R.id.switch_swipe_back:
                PreferenceHelper.getInstance(this).putBoolean("swipe_back_key", isChecked);
                break;
            case R.id.switch_notch:
                PreferenceHelper.getInstance(this).putBoolean("notch_adaptive_key", isChecked);
                break;
            case R.id.switch_reader_paging:
                PreferenceHelper.getInstance(this).putBoolean("pref_reader_paging", isChecked);
                break;
            case R.id.switch_paging_reverse:
                PreferenceHelper.getInstance(this).putBoolean("pref_reader_paging_reverse", isChecked);
                break;
            case R.id.switch_white_edge:
                PreferenceHelper.getInstance(this).putBoolean("pref_reader_white_edge", isChecked);
                break;
            case R.id.switch_find_sort:
                PreferenceHelper.getInstance(this).putBoolean("pref_find_letter_sort", isChecked);
                break;
            case R.id.switch_show_all_find:
                PreferenceHelper.getInstance(this).putBoolean("pref_show_all_find", isChecked);
                break;
            // The four hide-list switches relaunch the home screen right after saving. initViews
            // sets their checked state before attaching the listener, so loading this screen never
            // triggers a relaunch.
            case R.id.switch_hide_find:
                PreferenceHelper.getInstance(this).putBoolean("pref_hide_find_list", isChecked);
                restartToHome();
                break;
            case R.id.switch_hide_history:
                PreferenceHelper.getInstance(this).putBoolean("pref_hide_history_list", isChecked);
                restartToHome();
                break;
            case R.id.switch_hide_local:
                PreferenceHelper.getInstance(this).putBoolean("pref_hide_local_list", isChecked);
                restartToHome();
                break;
            case R.id.switch_hide_recommend:
                PreferenceHelper.getInstance(this).putBoolean("pref_hide_recommend_list", isChecked);
                restartToHome();
                break;
            case R.id.switch_quick_page:
                PreferenceHelper.getInstance(this).putBoolean("quick_page_key", isChecked);
                break;
            case R.id.switch_double_click_zoom:
                PreferenceHelper.getInstance(this).putBoolean("double_click_zoom_key", isChecked);
                break;
            case R.id.switch_join_shelf_tip:
                PreferenceHelper.getInstance(this).putBoolean("join_shelf_tip_key", isChecked);
                break;
            // Besides saving the mode, listeners of SwitchRecommendModeMessageSubject get the new
            // value right away.
            case R.id.switch_find_show_mode:
                PreferenceHelper.getInstance(this).putBoolean("find_comic_view_mode_key", isChecked);
                SwitchRecommendModeMessageSubject.getInstance().notifyChanged(isChecked);
                break;
            // After the image-source preference changes, RefreshAllBookMessageSubject is notified
            // without arguments.
            case R.id.switch_original_image:
                PreferenceHelper.getInstance(this).putBoolean("load_original_image_key", isChecked);
                RefreshAllBookMessageSubject.getInstance().notifyChanged();
                break;
            // The client is reset on every toggle. Only the off path calls createDnsClient here;
            // when the switch is turned on, that call waits until the save button is pressed.
            case R.id.switch_dnspod_analysis:
                PreferenceHelper.getInstance(this).putBoolean("dnspod_analysis_switch", isChecked);
                HttpClientManager.resetClient();
                if (!isChecked) {
                    et_inputDNSQuery_layout.setVisibility(View.GONE);
                    et_inputDNS_1_layout.setVisibility(View.GONE);
                    et_inputDNS_2_layout.setVisibility(View.GONE);
                    save_dnspod_analysis.setVisibility(View.GONE);
                    et_addIpv6DNS_layout.setVisibility(View.GONE);
                    et_inputIpv6DNS_1_layout.setVisibility(View.GONE);
                    et_inputIpv6DNS_2_layout.setVisibility(View.GONE);
                    HttpClientManager.createDnsClient();
                } else {
                    et_inputDNSQuery_layout.setVisibility(View.VISIBLE);
                    et_inputDNS_1_layout.setVisibility(View.VISIBLE);
                    et_inputDNS_2_layout.setVisibility(View.VISIBLE);
                    save_dnspod_analysis.setVisibility(View.VISIBLE);
                    String dnsQuery = PreferenceHelper.getInstance(this).getString("COMIC_DNS_QUERY", null);
                    if (!StringHelper.isBlank(dnsQuery)) {
                        et_inputDNSQuery.setText(dnsQuery);
                    }
                    String dns1 = PreferenceHelper.getInstance(this).getString("COMIC_DNS_1", null);
                    if (!StringHelper.isBlank(dns1)) {
                        et_inputDNS_1.setText(dns1);
                    }
                    String dns2 = PreferenceHelper.getInstance(this).getString("COMIC_DNS_2", null);
                    if (!StringHelper.isBlank(dns2)) {
                        et_inputDNS_2.setText(dns2);
                    }
                    et_addIpv6DNS_layout.setVisibility(View.VISIBLE);
                    boolean mAddIpv6DNS = PreferenceHelper.getInstance(this).getBoolean("add_ipv6dns_switch", false);
                    // This switch already has its listener, so a stored true value also runs the
                    // switch_add_ipv6_dns case below. That case shows the same two IPv6 fields and
                    // writes the same flag back.
                    switch_add_ipv6_dns.setChecked(mAddIpv6DNS);
                    if (mAddIpv6DNS) {
                        et_inputIpv6DNS_1_layout.setVisibility(View.VISIBLE);
                        et_inputIpv6DNS_2_layout.setVisibility(View.VISIBLE);
                        String ipv6Dns1 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_1", null);
                        if (!StringHelper.isBlank(ipv6Dns1)) {
                            et_inputIpv6DNS_1.setText(ipv6Dns1);
                        }
                        String ipv6Dns2 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_2", null);
                        if (!StringHelper.isBlank(ipv6Dns2)) {
                            et_inputIpv6DNS_2.setText(ipv6Dns2);
                        }
                    } else {
                        et_inputIpv6DNS_1_layout.setVisibility(View.GONE);
                        et_inputIpv6DNS_2_layout.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.switch_cronet_engine:
                PreferenceHelper.getInstance(this).putBoolean("cronet_engine_switch", isChecked);
                HttpClientManager.resetClient();
                break;
            // Stores the IPv6 flag and shows or hides the two IPv6 fields. Values already saved
            // are put back into the fields, but typed text is written only by the save button.
            case R.id.switch_add_ipv6_dns:
                PreferenceHelper.getInstance(this).putBoolean("add_ipv6dns_switch", isChecked);
                if(isChecked){
                    et_inputIpv6DNS_1_layout.setVisibility(View.VISIBLE);
                    et_inputIpv6DNS_2_layout.setVisibility(View.VISIBLE);
                    String ipv6Dns1 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_1", null);
                    if (!StringHelper.isBlank(ipv6Dns1))et_inputIpv6DNS_1.setText(ipv6Dns1);
                    String ipv6Dns2 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_2", null);
                    if (!StringHelper.isBlank(ipv6Dns2))et_inputIpv6DNS_2.setText(ipv6Dns2);
                }else {
                    et_inputIpv6DNS_1_layout.setVisibility(View.GONE);
                    et_inputIpv6DNS_2_layout.setVisibility(View.GONE);
                }
                break;
            // Only turning the switch on sends a notification; turning it off just stores false.
            case R.id.switch_auto_refresh_comic:
                PreferenceHelper.getInstance(this).putBoolean("auto_refresh_comic_shelf", isChecked);
                if (isChecked){
                    RefreshAllBookMessageSubject.getInstance().notifyChanged();
                }
                break;
            // The three keys below are stored as they are, with no side effect on this screen.
            case R.id.switch_file_browser:
                PreferenceHelper.getInstance(this).putBoolean("HIDE_DOT_BEGIN_FILE_KEY", isChecked);
                break;
            case R.id.switch_exit_clean_cache:
                PreferenceHelper.getInstance(this).putBoolean("EXIT_APP_CLEAN_CACHE_KEY", isChecked);
                break;
            case R.id.switch_cache_comic:
                PreferenceHelper.getInstance(this).putBoolean("CLEAN_COMIC_KEY", isChecked);
                break;
            default:
                break;
        }
    }

    // Click handler for the three number rows and the DNS save icon. Each number row opens a
    // NumberPickerDialog with the stored value and a callback that applies the guard in its
    // on...Picked method.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_thread:
                // If nothing is stored yet, the picker opens on 32. This default matches the one
                // initViews uses for the label.
                int searchNum = PreferenceHelper.getInstance(this).getInt("search_thread_num", 32);
                new NumberPickerDialog(this, (numberPicker, oldVal, newVal)
                        -> onSearchThreadNumPicked(numberPicker, oldVal, newVal),
                        64, 1, searchNum).show();
                break;
            case R.id.ll_download_thread:
                // If nothing is stored, the picker opens on 2, while initViews shows 6 for the
                // same key. So before the first save, the label and the picker can start from
                // different numbers.
                int downloadNum = PreferenceHelper.getInstance(this).getInt("download_thread_num", 2);
                new NumberPickerDialog(this, (numberPicker, oldVal, newVal)
                        -> onDownloadThreadNumPicked(numberPicker, oldVal, newVal),
                        10, 1, downloadNum).show();
                break;
            case R.id.ll_refresh_thread:
                int refreshNum = PreferenceHelper.getInstance(this).getInt("refresh_thread_num", 2);
                new NumberPickerDialog(this, (numberPicker, oldVal, newVal)
                        -> onRefreshThreadNumPicked(numberPicker, oldVal, newVal),
                        10, 1, refreshNum).show();
                break;
            // Saves the query field and both DNS fields, trimmed, then the two IPv6 fields only if
            // the stored IPv6 flag is true. If the flag is false, the earlier IPv6 values stay in
            // preferences untouched. The DNS client is then created again and a confirmation toast
            // is shown.
            case R.id.save_dnspod_analysis:
                PreferenceHelper.getInstance(this).putString("COMIC_DNS_QUERY", getTextOrNull(et_inputDNSQuery.getText()));
                PreferenceHelper.getInstance(this).putString("COMIC_DNS_1", getTextOrNull(et_inputDNS_1.getText()));
                PreferenceHelper.getInstance(this).putString("COMIC_DNS_2", getTextOrNull(et_inputDNS_2.getText()));
                if (PreferenceHelper.getInstance(this).getBoolean("add_ipv6dns_switch", false)){
                    PreferenceHelper.getInstance(this).putString("COMIC_IPV6_DNS_1", getTextOrNull(et_inputIpv6DNS_1.getText()));
                    PreferenceHelper.getInstance(this).putString("COMIC_IPV6_DNS_2", getTextOrNull(et_inputIpv6DNS_2.getText()));
                }
                HttpClientManager.createDnsClient();
                ToastUtils.show("DoH设置已保存!");
                break;
            default:
                break;
        }
    }

    // The toolbar's home (up) button closes this screen. Every other menu item goes to the default
    // handling.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // This screen has no presenter; every read and write goes straight through PreferenceHelper.
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    // Loads each control from preferences and wires it to this activity. The order matters: a
    // switch whose listener is attached before setChecked echoes a stored true value through
    // onCheckedChanged, while one whose setChecked comes first loads quietly.
    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);

        ToolbarHelper.setupToolbar(this, mToolbar);

        // Load-more and pull-to-refresh are turned off but over-scroll drag is kept, so the layout
        // only gives the settings list a bounce.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);

        switchToDetail.setOnCheckedChangeListener(this);
        boolean switchToDetailChecked = PreferenceHelper.getInstance(this).getBoolean("shelf_go_detail_key", false);
        switchToDetail.setChecked(switchToDetailChecked);

        switchSwipeBack.setOnCheckedChangeListener(this);
        switchSwipeBack.setChecked(PreferenceHelper.getInstance(this).getBoolean("swipe_back_key", false));

        switchNotch.setOnCheckedChangeListener(this);
        switchNotch.setChecked(PreferenceHelper.getInstance(this).getBoolean("notch_adaptive_key", true));

        // The three reader switches get their listeners first and their values afterwards. Storing
        // a true value back under the same key changes nothing.
        switchReaderPaging.setOnCheckedChangeListener(this);
        switchWhiteEdge.setOnCheckedChangeListener(this);
        switchPagingReverse.setOnCheckedChangeListener(this);
        switchWhiteEdge.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_reader_white_edge", false));
        switchReaderPaging.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging", false));
        switchPagingReverse.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging_reverse", false));

        // From here through the hide-list switches, the checked state is set before the listener
        // is attached, so loading them writes nothing and never relaunches HomeActivity.
        switchFindSort.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_find_letter_sort", false));
        switchFindSort.setOnCheckedChangeListener(this);

        switchShowAllFind.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_show_all_find", true));
        switchShowAllFind.setOnCheckedChangeListener(this);

        switch_hide_recommend.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_hide_recommend_list", false));
        switch_hide_recommend.setOnCheckedChangeListener(this);

        switch_hide_find.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_hide_find_list", true));
        switch_hide_find.setOnCheckedChangeListener(this);

        switch_hide_history.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_hide_history_list", false));
        switch_hide_history.setOnCheckedChangeListener(this);

        switch_hide_local.setChecked(PreferenceHelper.getInstance(this).getBoolean("pref_hide_local_list", false));
        switch_hide_local.setOnCheckedChangeListener(this);

        // The labels show the stored count, or the defaults 32, 6 and 2. The rows open their
        // pickers through onClick.
        tvThreadNum.setText(PreferenceHelper.getInstance(this).getInt("search_thread_num", 32) + "");
        llthread.setOnClickListener(this);

        tvDownloadThreed.setText(PreferenceHelper.getInstance(this).getInt("download_thread_num", 6) + "");
        llDownloadThreed.setOnClickListener(this);

        tvRefreshThreed.setText(PreferenceHelper.getInstance(this).getInt("refresh_thread_num", 2) + "");
        llRefreshThreed.setOnClickListener(this);

        switch_quick_page.setOnCheckedChangeListener(this);
        switch_quick_page.setChecked(PreferenceHelper.getInstance(this).getBoolean("quick_page_key", false));
        switch_double_click_zoom.setOnCheckedChangeListener(this);
        switch_double_click_zoom.setChecked(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
        switch_join_shelf_tip.setOnCheckedChangeListener(this);
        switch_join_shelf_tip.setChecked(PreferenceHelper.getInstance(this).getBoolean("join_shelf_tip_key", true));
        switch_original_image.setOnCheckedChangeListener(this);
        switch_original_image.setChecked(PreferenceHelper.getInstance(this).getBoolean("load_original_image_key", false));

        // The listener comes first here, so a stored true value notifies
        // SwitchRecommendModeMessageSubject as the screen loads.
        switch_find_show_mode.setOnCheckedChangeListener(this);
        switch_find_show_mode.setChecked(PreferenceHelper.getInstance(this).getBoolean("find_comic_view_mode_key", false));

        // The DNS switch is set before its listener, so opening the screen neither resets nor
        // rebuilds the HTTP client. Its visibility is therefore applied by hand in the block
        // below.
        boolean mDnspodAnalysisSwitch = PreferenceHelper.getInstance(this).getBoolean("dnspod_analysis_switch", false);
        switch_dnspod_analysis.setChecked(mDnspodAnalysisSwitch);
        switch_dnspod_analysis.setOnCheckedChangeListener(this);

        save_dnspod_analysis.setClickable(true);
        save_dnspod_analysis.setFocusable(true);
        save_dnspod_analysis.setOnClickListener(this);

        // The IPv6 switch gets its listener before the DNS block below calls setChecked on it. A
        // stored true value therefore also runs that switch's case in onCheckedChanged.
        switch_add_ipv6_dns.setOnCheckedChangeListener(this);

        // This block mirrors the DNS case in onCheckedChanged: all seven DNS views are hidden when
        // the switch is off. When it is on, the query and DNS fields are shown and non-blank
        // stored values are filled in. The IPv6 pair is shown and filled only when its own flag is
        // set.
        if (!mDnspodAnalysisSwitch) {
            et_inputDNSQuery_layout.setVisibility(View.GONE);
            et_inputDNS_1_layout.setVisibility(View.GONE);
            et_inputDNS_2_layout.setVisibility(View.GONE);
            save_dnspod_analysis.setVisibility(View.GONE);
            et_addIpv6DNS_layout.setVisibility(View.GONE);
            et_inputIpv6DNS_1_layout.setVisibility(View.GONE);
            et_inputIpv6DNS_2_layout.setVisibility(View.GONE);
        } else {
            et_inputDNSQuery_layout.setVisibility(View.VISIBLE);
            et_inputDNS_1_layout.setVisibility(View.VISIBLE);
            et_inputDNS_2_layout.setVisibility(View.VISIBLE);
            save_dnspod_analysis.setVisibility(View.VISIBLE);
            String dnsQuery = PreferenceHelper.getInstance(this).getString("COMIC_DNS_QUERY", null);
            if (!StringHelper.isBlank(dnsQuery))
                et_inputDNSQuery.setText(dnsQuery);
            String dns1 = PreferenceHelper.getInstance(this).getString("COMIC_DNS_1", null);
            if (!StringHelper.isBlank(dns1))
                et_inputDNS_1.setText(dns1);
            String dns2 = PreferenceHelper.getInstance(this).getString("COMIC_DNS_2", null);
            if (!StringHelper.isBlank(dns2))
                et_inputDNS_2.setText(dns2);
            et_addIpv6DNS_layout.setVisibility(View.VISIBLE);
            boolean mAddIpv6DNS = PreferenceHelper.getInstance(this).getBoolean("add_ipv6dns_switch",false);
            switch_add_ipv6_dns.setChecked(mAddIpv6DNS);
            if (mAddIpv6DNS){
                et_inputIpv6DNS_1_layout.setVisibility(View.VISIBLE);
                et_inputIpv6DNS_2_layout.setVisibility(View.VISIBLE);
                String ipv6Dns1 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_1", null);
                if (!StringHelper.isBlank(ipv6Dns1))et_inputIpv6DNS_1.setText(ipv6Dns1);
                String ipv6Dns2 = PreferenceHelper.getInstance(this).getString("COMIC_IPV6_DNS_2", null);
                if (!StringHelper.isBlank(ipv6Dns2))et_inputIpv6DNS_2.setText(ipv6Dns2);
            }else {
                et_inputIpv6DNS_1_layout.setVisibility(View.GONE);
                et_inputIpv6DNS_2_layout.setVisibility(View.GONE);
            }
        }

        // Set before its listener, so loading the screen does not reset the client.
        boolean mCronetEngineSwitch = PreferenceHelper.getInstance(this).getBoolean("cronet_engine_switch",false);
        switch_cronet_engine.setChecked(mCronetEngineSwitch);
        switch_cronet_engine.setOnCheckedChangeListener(this);

        // The listener comes first and the default is true, so on first use (or whenever the
        // stored value is true) RefreshAllBookMessageSubject is notified as the screen opens.
        switch_auto_refresh_comic.setOnCheckedChangeListener(this);
        switch_auto_refresh_comic.setChecked(PreferenceHelper.getInstance(this).getBoolean("auto_refresh_comic_shelf", true));

        switch_file_browser.setOnCheckedChangeListener(this);
        switch_file_browser.setChecked(PreferenceHelper.getInstance(this).getBoolean("HIDE_DOT_BEGIN_FILE_KEY", true));

        switch_exit_clean_cache.setOnCheckedChangeListener(this);
        switch_exit_clean_cache.setChecked(PreferenceHelper.getInstance(this).getBoolean("EXIT_APP_CLEAN_CACHE_KEY", false));

        switch_cache_comic.setOnCheckedChangeListener(this);
        switch_cache_comic.setChecked(PreferenceHelper.getInstance(this).getBoolean("CLEAN_COMIC_KEY", false));
    }

    @Override
    public void initData() {

    }

    // The layout must contain every id used in the @BindView annotations above.
    @Override
    public int getLayoutId() {
        return R.layout.activity_comic_setting_view;
    }
}
