/*
 * Keeps download tasks in the TASK table, plus an in-memory set of stopped task ids that lets
 * pause and delete halt a running download. A running download calls save after each step. Once
 * its id is in the set, save returns false and writes nothing, which tells the caller to stop.
 * addTask and resume take the id out again. The state-changing methods share one lock, so a save
 * never interleaves with a pause or a delete.
 */
package com.zenvetix.cospa.model;

import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.dao.TaskDao;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download queue: the tasks of each comic, kept in the TASK table. A paused or removed task is
 * remembered as stopped, so the download service saves nothing more of it.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * A concurrent set because addTask changes it without the lock; an id stays here until addTask
     * or resume is called for the same id.
     */
    private final Set<Long> stopped = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched per call from DatabaseManager's current session.
     */
    private TaskDao taskDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskDao();
    }

    public void addTask(Task task) {
        taskDao().insertOrReplace(task);
        // A task added again under an id that was paused or deleted runs normally.
        stopped.remove(task.getId());
    }

    public List<Task> getTasks(String noteUrl) {
        return taskDao().queryBuilder().where(TaskDao.Properties.noteUrlProperty.eq(noteUrl)).list();
    }

    /** Removes every task of the comic. */
    public void remove(String noteUrl) {
        delete(getTasks(noteUrl));
    }

    public Task getTask(long id) {
        return taskDao().load(id);
    }

    /** Saves a running task with this state; false, changing nothing, once it is stopped. */
    public synchronized boolean save(Task task, int state) {
        // Checked under the lock shared with pause and delete, so once either of them returns, no
        // later save writes this task.
        if (stopped.contains(task.getId())) {
            return false;
        }
        task.setState(state);
        taskDao().update(task);
        return true;
    }

    /** Pauses the task (state 1); a running one stops after its current page. */
    public synchronized void pause(Task task) {
        stopped.add(task.getId());
        task.setState(1);
        taskDao().update(task);
    }

    /** Queues a paused or failed task again (state 4). */
    public synchronized void resume(Task task) {
        stopped.remove(task.getId());
        task.setState(4);
        taskDao().update(task);
    }

    /** Removes these tasks; running ones stop after their current page. */
    public synchronized void delete(List<Task> tasks) {
        for (Task task : tasks) {
            // Ids are marked before the rows go, so a running download's next save returns false
            // instead of updating a deleted row.
            stopped.add(task.getId());
        }
        taskDao().deleteInTx(tasks);
    }
}
