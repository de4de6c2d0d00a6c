package com.zenvetix.cospa.model;

import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.dao.TaskDao;

import java.util.List;

/**
 * The download queue: the tasks of each comic, kept in the TASK table.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private TaskDao taskDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskDao();
    }

    public void addTask(Task task) {
        taskDao().insertOrReplace(task);
    }

    public List<Task> getTasks(String noteUrl) {
        return taskDao().queryBuilder().where(TaskDao.Properties.noteUrlProperty.eq(noteUrl)).list();
    }

    /** Removes every task of the comic. */
    public void remove(String noteUrl) {
        taskDao().deleteInTx(getTasks(noteUrl));
    }
}
