/*
 * Runnable base holding a priority, NORMAL by default, and a caller-set task id; its run does
 * nothing.
 */
package com.zalrito.SYLATO_Phone.utils.priorityexector;

public class PriorityTask implements Runnable {

    private TaskPriority mPriority = TaskPriority.NORMAL;
    private long mTaskId;

    /**
     * Only this package or a subclass can construct it.
     */
    protected PriorityTask() {
    }

    public TaskPriority getPriority() {
        return mPriority;
    }


    public void setTaskId(long id) {
        mTaskId = id;
    }

    public void setPriority(TaskPriority priority) {
        this.mPriority = priority;
    }

    public long getTaskId() {
        return mTaskId;
    }

    @Override
    public void run() {
    }
}
