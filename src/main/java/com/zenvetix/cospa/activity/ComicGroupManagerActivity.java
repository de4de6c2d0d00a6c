/*
 * Lets the user reorder, select, delete and move the comics of one shelf group, or of all comics
 * when the group id is 0. initViews reads the group id from the intent and loads the group.
 * initData wires the adapter, the check-state listener and an ItemTouchHelper whose drags start
 * only through the adapter's DragListener, then subscribes to the sorted shelf list. The action
 * buttons collect the checked items and pass them to the delete or move flows, which update the
 * repository and the adapter together. Leaving the screen writes the on-screen order back as
 * serial numbers, then finishes with the group id as result.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.DownloadTaskAdapter;
import com.zenvetix.cospa.adapter.GroupManagerAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.ToolbarHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ComicGroupManagerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code used by startForResult; the caller can match it in onActivityResult to read the
     * groupId extra that finishWithResult puts in the result intent.
     */
    public static final int REQUEST_CODE = 10103;

    /**
     * Static accessor for the activity's adapter; it returns null until initData has assigned it.
     */
    public static GroupManagerAdapter getAdapter(ComicGroupManagerActivity activity) {
        return activity.adapter;
    }

    private GroupManagerAdapter adapter;

    /**
     * Starts the screen with startActivity, so the groupId result set by finishWithResult is not
     * delivered back to the caller. Passing 0 opens the all-comics view.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, ComicGroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, long groupId) {
        Intent intent = new Intent(fragment.getContext(), ComicGroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_action_button)
    public LinearLayout ll_action_button;
    @BindView(R.id.tv_select_comic)
    public TextView tv_select_comic;

    @BindView(R.id.tv_delete_comic)
    public TextView tv_delete_comic;
    @BindView(R.id.tv_move_shelf)
    public TextView tv_move_shelf;

    /**
     * 0 means all comics; any other value is looked up as a shelf group in initViews.
     */
    private long groupId;
    /**
     * Stays null when groupId is 0; initData and showMoveDialog test it for null, while loadComics
     * reads it only when groupId is positive.
     */
    private ComicShelfGroupBean group;

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        // The refresh layout only wraps the list here; pull-to-refresh and load-more are both
        // turned off because loadComics supplies the data.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        tv_select_comic.setOnClickListener(this);
        tv_delete_comic.setOnClickListener(this);
        tv_move_shelf.setOnClickListener(this);

        // A missing extra defaults to 0 and so opens the all-comics view.
        groupId = getIntent().getLongExtra("groupId", 0);
        if (groupId == 0) {
            tvTitle.setText("全部");
        } else  {
            group = ComicShelfRepository.getShelfGroup(groupId);
            tvTitle.setText(group.getGroupName());
        }
    }

    @Override
    public void initData() {
        adapter = new GroupManagerAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Manual drag ordering is allowed only for a real group whose sort mode is 2; the
        // all-comics view and other sort modes keep the order returned by observeShelfSorted.
        if (group != null && group.getSortId() == 2) {
            adapter.setDragEnabled(true);
        } else {
            adapter.setDragEnabled(false);
        }
        adapter.setOnCheckedChangeListener(new DownloadTaskAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // RecyclerView throws if notifyItemChanged is called while it is computing layout,
                // so in that case the update is posted to run after the current pass.
                if (mRecyclerView.isComputingLayout()) {
                    mRecyclerView.post(() -> updateCheckState(position, isChecked));
                } else {
                    updateCheckState(position, isChecked);
                }
                // Counts checked items to choose the toggle label. With 5 items and 3 checked, 3 <
                // 5 shows the select-all text; once all 5 are checked, the deselect-all text is
                // shown.
                List<ComicShelfBean> tempList=new ArrayList<>();
                List<ComicShelfBean> list = adapter.getShelfList();
                for (ComicShelfBean chapterBean : list
                ) {
                    if (chapterBean.isChecked()){
                        tempList.add(chapterBean);
                    }
                }
                if (tempList.size()<list.size()){
                    tv_select_comic.setText("全选");
                }else if (tempList.size()>=list.size()){
                    tv_select_comic.setText("取消全选");

                }
            }

            private void updateCheckState(int position, boolean isChecked) {
                if (adapter != null) {
                    adapter.getShelfList().get(position).setChecked(isChecked);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // Drags begin only when the adapter calls onStartDrag, because DragSortCallback turns
        // long-press dragging off.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragSortCallback(adapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setDragListener(new DragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }

            @Override
            public void onDragFinish() {

            }
        });
        loadComics();
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread, bound to the activity
     * lifecycle; each emitted list replaces the adapter contents through showComics. The group's
     * sort mode is used only for a positive groupId, otherwise mode 0 is passed.
     */
    public void loadComics() {
        int sortId = groupId > 0 ? group.getSortId() : 0;
        ComicShelfRepository.observeShelfSorted(groupId, sortId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::showComics);
    }

    private void showComics(List<ComicShelfBean> comicShelfBeans) throws Exception {
        adapter.refresh(comicShelfBeans);
    }

    /**
     * Shows nothing when no shelf groups exist. groupNames and tempGroups are filled in step, so a
     * dialog index maps to the group at the same index; the current group, when set, is left out
     * of both.
     */
    public void showMoveDialog(List<ComicShelfBean> selected) {
        List<ComicShelfGroupBean> shelfGroups = ComicShelfRepository.getAllShelfGroups();
        List<String> groupNames = new ArrayList<>();
        List<ComicShelfGroupBean> tempGroups = new ArrayList<>();
        if (shelfGroups!=null&&shelfGroups.size()>0){
            //移除自身
            for (int i = 0; i < shelfGroups.size(); i++) {
                ComicShelfGroupBean shelfGroupBean = shelfGroups.get(i);
                if (group!=null){
                    if (group.getId()!=shelfGroupBean.getId()){
                        groupNames.add(shelfGroupBean.getGroupName());
                        tempGroups.add(shelfGroupBean);
                    }
                }else {
                    groupNames.add(shelfGroupBean.getGroupName());
                    tempGroups.add(shelfGroupBean);
                }
            }
            QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(ComicGroupManagerActivity.this);
            builder.setTitle("选择书架");
            builder.addItems(groupNames.toArray(new String[groupNames.size()]), (dialog1, which) -> {
                ComicShelfGroupBean toShelfGroup = tempGroups.get(builder.getCheckedIndex());
                // Each selected comic is moved in the repository and removed from this list; once
                // the list is empty, checks are cleared and the action bar is hidden.
                for (int i = 0; i < selected.size(); i++) {
                    ComicShelfBean shelfBook = selected.get(i);
                    moveComic(shelfBook, toShelfGroup);
                    adapter.removeItem(shelfBook);
                }
                List<ComicShelfBean> allList = adapter.getShelfList();
                if (allList.size() <= 0) {
                    adapter.uncheckAll();
                    ll_action_button.setVisibility(View.GONE);
                }
                dialog1.dismiss();
            });
            // Pre-checks the listed group whose id matches groupId, when it is listed.
            if (groupId>0){
                for (int i = 0; i < tempGroups.size(); i++) {
                    if (tempGroups.get(i).getId() == groupId) {
                        builder.setCheckedIndex(i);
                        break;
                    }
                }
            }
            builder.show();
        }

    }

    /**
     * Asks for confirmation first. On confirm, each selected comic is deleted from the repository
     * and removed from the adapter; an empty selection still shows the dialog and then changes
     * nothing.
     */
    public void confirmDelete(List<ComicShelfBean> selected) {
        DialogTool.showDialog(this, new DialogTool.ContentOptions("温馨提示", null, "是否删除当前选中的漫画？"), new DialogTool.ButtonOptions("确认", "取消"), new DialogTool.DialogOptCb() {
            @Override
            public void onConfirm() {
                for (int i = 0; i < selected.size(); i++) {
                    ComicShelfBean shelfBook = selected.get(i);
                    ComicShelfRepository.deleteShelfBook(shelfBook);
                    adapter.removeItem(shelfBook);
                }
                List<ComicShelfBean> allList = adapter.getShelfList();
                if (allList.size() <= 0) {
                    adapter.uncheckAll();
                    ll_action_button.setVisibility(View.GONE);
                }
                // Posts a change through RefreshAllBookMessageSubject once all deletions are done.
                RefreshAllBookMessageSubject.getInstance().notifyChanged();

            }

            @Override
            public void onBack() {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Clears all checks, then saves the order; the activity finishes later in finishWithResult,
     * not here.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null)
            adapter.uncheckAll();
        saveAndFinish();
    }

    @Override
    public void onClick(View v) {
        // The checked subset is rebuilt on every click, before dispatching by view id, so delete
        // and move receive the selection as it stands at that moment.
        List<ComicShelfBean> selectedList = new ArrayList<>();
        List<ComicShelfBean> list = adapter.getShelfList();
        for (ComicShelfBean bean : list
        ) {
            if (bean.isChecked()) {
                selectedList.add(bean);
            }
        }
        switch (v.getId()) {
            case R.id.tv_select_comic:
                //全选
               if (selectedList.size()<list.size()){
                   for (int i = 0; i < list.size(); i++) {
                       list.get(i).setChecked(true);
                       adapter.notifyItemChanged(i);
                   }
               }else if (selectedList.size()>=list.size()){
                   for (int i = 0; i < list.size(); i++) {
                       list.get(i).setChecked(false);
                       adapter.notifyItemChanged(i);
                   }
               }
                tv_select_comic.setText(selectedList.size() < list.size() ? "取消全选" : "全选");

                break;
            case R.id.tv_delete_comic:
                confirmDelete(selectedList);
                break;
            case R.id.tv_move_shelf:
                showMoveDialog(selectedList);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up button follows the same save-and-finish path as the system back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void moveComic(ComicShelfBean shelfBook, ComicShelfGroupBean group) {
        ComicShelfRepository.moveShelfBookToGroup(shelfBook, group);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comic_group_manager_view;
    }

    /**
     * Runs saveSerialNumbers through RxSchedulers.ioToMain and finishes only after it emits, so
     * the new order is stored before the result is set.
     */
    public void saveAndFinish() {
        io.reactivex.Observable.create(this::saveSerialNumbers)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::finishWithResult);
    }

    /**
     * Gives each comic its list index as its serial number and writes only the changed rows, in
     * one transaction. For stored serials A=0, C=2, B=1 shown in the order A, C, B, C becomes 1
     * and B becomes 2; two rows are written and A is skipped.
     */
    private void saveSerialNumbers(ObservableEmitter<Boolean> emitter) throws Exception {
        List<ComicShelfBean> updates = new ArrayList<>();
        List<ComicShelfBean> comics = adapter.getShelfList();
        for (int i = 0, n = comics.size(); i < n; i++) {
            ComicShelfBean shelf = comics.get(i);
            if (shelf.getSerialNumber() != i) {
                shelf.setSerialNumber(i);
                updates.add(shelf);
            }
        }
        if (!updates.isEmpty()) {
            DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().insertOrReplaceInTx(updates);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void finishWithResult(Boolean yes) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        setResult(RESULT_OK, intent);
        // Calls the superclass method because this class's onBackPressed would start saveAndFinish
        // again and loop.
        super.onBackPressed();
    }

    /**
     * No presenter is used; the activity calls ComicShelfRepository directly.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    /**
     * Lets the adapter ask the activity to start a drag on a holder and report when a drag ends;
     * onDragFinish does nothing in this activity.
     */
    public interface DragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onDragFinish();
    }

    /**
     * Maps ItemTouchHelper gestures onto the adapter: drag moves call moveItem, swiping is
     * disabled, and a drag begins only when startDrag is called.
     */
    public static class DragSortCallback extends ItemTouchHelper.Callback {

        private GroupManagerAdapter adapter;

        public DragSortCallback(GroupManagerAdapter adapter) {

            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            // Grid layouts may drag in four directions; this screen sets a LinearLayoutManager, so
            // only up and down apply.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when a drag and its settle animation end; the adapter's dragListener,
            // if set, is then told the drag finished.
            if (adapter.dragListener != null) {
                adapter.dragListener.onDragFinish();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
            int fromPosition = src.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            adapter.moveItem(fromPosition, toPosition);
            // Returning true tells ItemTouchHelper the item was moved, so it keeps tracking the
            // drag from the new position.
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }

}
