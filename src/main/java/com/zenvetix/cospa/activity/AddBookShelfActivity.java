package com.zenvetix.cospa.activity;

import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.ObjectCache;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.AddBookShelfAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.listener.OnCheckedChangeListener;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf groups. Opened to add (startAddGroup): lists every group, its check box enables the group's
 * tab, its handle drags it to another place, "新建书架" adds one. Opened to edit (startEditGroup): the
 * group's name, layout (1 list, 2 grid) and order (1 by update time, 2 dragged in the manager).
 * Leaving saves, and the shelf rebuilds its tabs on the result (10101 add, 10102 edit).
 */
public class AddBookShelfActivity extends BaseActivity implements OnCheckedChangeListener {

    private boolean isNew;
    private List<ComicShelfGroupBean> groups;
    private ComicShelfGroupBean group;
    private AddBookShelfAdapter adapter;
    private EditText etGroupName;
    private RadioGroup rgView;
    private RadioGroup rgSort;

    /** The groups come through ObjectCache under groupsKey. */
    public static void startAddGroup(Fragment fragment, boolean isNew, String groupsKey) {
        Intent intent = new Intent(fragment.getContext(), AddBookShelfActivity.class);
        intent.putExtra("isNew", isNew);
        intent.putExtra("groupsKey", groupsKey);
        fragment.startActivityForResult(intent, 10101);
    }

    public static void startEditGroup(Fragment fragment, boolean isNew, long groupId) {
        Intent intent = new Intent(fragment.getContext(), AddBookShelfActivity.class);
        intent.putExtra("isNew", isNew);
        intent.putExtra("groupId", groupId);
        fragment.startActivityForResult(intent, 10102);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_book_shelf_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, findViewById(R.id.mToolbar));
        etGroupName = findViewById(R.id.et_group_name);
        rgView = findViewById(R.id.rg_group_view);
        rgSort = findViewById(R.id.rg_group_sort);
        isNew = getIntent().getBooleanExtra("isNew", true);
        if (isNew) {
            setTitle("书架分组");
            findViewById(R.id.ll_group_edit).setVisibility(View.GONE);
            findViewById(R.id.tv_add_group).setOnClickListener(v -> addGroup());
        } else {
            setTitle("编辑书架");
            findViewById(R.id.mRecyclerView).setVisibility(View.GONE);
            findViewById(R.id.tv_add_group).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        if (isNew) {
            String key = getIntent().getStringExtra("groupsKey");
            List<ComicShelfGroupBean> handed = (List<ComicShelfGroupBean>) ObjectCache.getInstance().get(key);
            ObjectCache.getInstance().remove(key);
            groups = new ArrayList<>(handed != null ? handed : ComicShelfRepository.getAllShelfGroups());
            RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AddBookShelfAdapter(this);
            adapter.setShowMove(true);
            adapter.setOnCheckedChangeListener(this);
            recyclerView.setAdapter(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
                    adapter.moveItem(src.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }
            });
            touchHelper.attachToRecyclerView(recyclerView);
            adapter.setDragListener(touchHelper::startDrag);
            adapter.refresh(groups);
        } else {
            group = ComicShelfRepository.getShelfGroup(getIntent().getLongExtra("groupId", 0));
            etGroupName.setText(group.getGroupName());
            rgView.check(group.getViewId() == CartoonApplication.SHELF_MODE_GRID ? R.id.rb_view_grid : R.id.rb_view_list);
            rgSort.check(group.getSortId() == 2 ? R.id.rb_sort_custom : R.id.rb_sort_time);
        }
    }

    private void addGroup() {
        DialogTool.showEditDialog(this, new DialogTool.ContentOptions("新建书架", null, null),
                new DialogTool.ButtonOptions("确认", "取消"), "书架名称", name -> {
                    ComicShelfGroupBean newGroup = new ComicShelfGroupBean();
                    newGroup.setGroupName(name.trim());
                    newGroup.setEnable(true);
                    newGroup.setViewId(PreferenceHelper.getInstance(this).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST));
                    newGroup.setSortId(1);
                    groups.add(newGroup);
                    adapter.notifyItemInserted(groups.size() - 1);
                });
    }

    @Override
    public void onCheckedChanged(ComicShelfGroupBean groupBean, boolean isChecked) {
        groupBean.setEnable(isChecked);
    }

    @Override
    public void onCheckedChanged(ComicSourceBean sourceBean, boolean isChecked) {
    }

    /** Groups keep the order they are listed in; an edited group needs a name. */
    private void saveAndFinish() {
        if (isNew) {
            List<ComicShelfGroupBean> list = adapter.getGroups();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setGroupNumber(i);
                ComicShelfRepository.insertShelfGroup(list.get(i));
            }
        } else {
            String name = etGroupName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("书架名称不能为空");
                return;
            }
            group.setGroupName(name);
            group.setViewId(rgView.getCheckedRadioButtonId() == R.id.rb_view_grid ? CartoonApplication.SHELF_MODE_GRID : CartoonApplication.SHELF_MODE_LIST);
            group.setSortId(rgSort.getCheckedRadioButtonId() == R.id.rb_sort_custom ? 2 : 1);
            ComicShelfRepository.saveShelfGroup(group, false);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface DragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
