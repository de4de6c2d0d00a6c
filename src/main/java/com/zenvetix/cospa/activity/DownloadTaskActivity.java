/*
 * Lists the download tasks of one comic, identified by the noteUrl extra, and lets the user pause,
 * resume or delete them. Every change goes through DownloadManager, and the list is then reloaded
 * from it, either right after a tap or when an event of type 23 arrives on the app event bus.
 * Selection mode is a flag held by the adapter. Each switch calls invalidateOptionsMenu so that
 * onCreateOptionsMenu rebuilds the menu with or without the delete and cancel items.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.AppEventBus;
import android.support.v4.AppEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.DownloadTaskAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.service.DownloadService;
import com.zenvetix.cospa.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The download tasks of one comic. A tap pauses a waiting or running task and queues a paused or
 * failed one again; a long press starts choosing tasks to delete.
 */
public class DownloadTaskActivity extends BaseActivity {
    /**
     * Ids for the menu items that are added only in selection mode. They must differ from
     * android.R.id.home, which onOptionsItemSelected also checks.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_CANCEL = 2;

    private DownloadTaskAdapter adapter;
    /**
     * Set in initData and used as the key for every task reload.
     */
    private String noteUrl;

    public static void start(Activity activity, String name, String noteUrl) {
        Intent intent = new Intent(activity, DownloadTaskActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("noteUrl", noteUrl);
        activity.startActivity(intent);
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
        ToolbarHelper.setupToolbar(this, (Toolbar) findViewById(R.id.mToolbar), getIntent().getStringExtra("name"));
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        adapter = new DownloadTaskAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onTaskClick);
        // Entering selection mode alone does not show the delete and cancel items; the menu has to
        // be rebuilt.
        adapter.setOnLongItemClickListener((view, position) -> {
            adapter.enterSelectionMode();
            invalidateOptionsMenu();
        });
        adapter.setOnCheckedChangeListener((position, checked) -> {
            // The checked state lives on the Task objects, which is what the delete handler scans.
            adapter.getTask(position).setChecked(checked);
            adapter.notifyItemChanged(position);
        });
        adapter.setOnRemoveSuccessListener(this::finish);
    }

    @Override
    public void initData() {
        noteUrl = getIntent().getStringExtra("noteUrl");
        disposables.add(AppEventBus.getInstance().toObservable(AppEvent.class).filter(event -> event.getType() == 23)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> refresh()));
        refresh();
    }

    private void refresh() {
        adapter.refresh(DownloadManager.getInstance().getTasks(noteUrl));
    }

    private void onTaskClick(int position) {
        Task task = adapter.getTask(position);
        // States 2, 3 and 4 are paused. Any other state except 0 is resumed and handed to
        // DownloadService as a one-element list. State 0 leaves the task as it is.
        if (task.getState() == 2 || task.getState() == 3 || task.getState() == 4) {
            DownloadManager.getInstance().pause(task);
        } else if (task.getState() != 0) {
            DownloadManager.getInstance().resume(task);
            ArrayList<Task> tasks = new ArrayList<>();
            tasks.add(task);
            // The service receives only this task, not the comic's other tasks.
            ContextCompat.startForegroundService(this, DownloadService.buildIntent(this, tasks));
        }
        // Reloads after either branch so the row shows the state DownloadManager now holds.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (adapter.isSelectionMode()) {
            menu.add(0, MENU_DELETE, 0, "删除");
            menu.add(0, MENU_CANCEL, 0, "取消");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == MENU_DELETE) {
            // Only checked tasks are collected. With none checked, both lists are empty and are
            // passed on as they are.
            List<Task> checked = new ArrayList<>();
            List<Long> ids = new ArrayList<>();
            for (Task task : adapter.getTasks()) {
                if (task.isChecked()) {
                    checked.add(task);
                    ids.add(task.getId());
                }
            }
            DownloadManager.getInstance().delete(checked);
            adapter.clearSelection();
            // The rows are removed by id from the adapter instead of being reloaded from
            // DownloadManager.
            adapter.removeByIds(ids);
            invalidateOptionsMenu();
        } else if (item.getItemId() == MENU_CANCEL) {
            adapter.clearSelection();
            invalidateOptionsMenu();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
