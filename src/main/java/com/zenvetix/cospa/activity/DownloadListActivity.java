/*
 * Shows the downloaded comics from the database as a three-column grid, and a tap opens that
 * comic's task list. initData subscribes to the app event bus before the first load, so a queued
 * download that arrives later triggers the same reload. The subscription goes into the inherited
 * disposables.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.AppEventBus;
import android.support.v4.AppEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.DownloadListAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.event.RefreshDownloadListObserver;
import com.zenvetix.cospa.utils.ToolbarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The downloaded comics; a tap opens the comic's download tasks. Reloads when a download is
 * queued (AppEventBus event AppEvent(4)).
 */
public class DownloadListActivity extends BaseActivity implements RefreshDownloadListObserver {
    private DownloadListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, (Toolbar) findViewById(R.id.mToolbar), "我的下载");
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        adapter = new DownloadListAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // The adapter position indexes the list last passed to refresh, so the tapped comic's name
        // and noteUrl come from that same list.
        adapter.setOnItemClickListener(position -> {
            ComicInfoBean info = adapter.getItem(position);
            DownloadTaskActivity.start(this, info.getName(), info.getNoteUrl());
        });
    }

    @Override
    public void initData() {
        // Events of any other type are dropped by the filter. The rest are moved to the main
        // thread because the reload updates the adapter.
        disposables.add(AppEventBus.getInstance().toObservable(AppEvent.class).filter(event -> event.getType() == 4)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onRefreshDownloadListMessage()));
        onRefreshDownloadListMessage();
    }

    @Override
    public void onRefreshDownloadListMessage() {
        // Replaces the whole list with every comic info row, read on the calling thread, so each
        // event costs one full database read.
        adapter.refresh(DatabaseHelper.getInstance().getComicInfos());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
