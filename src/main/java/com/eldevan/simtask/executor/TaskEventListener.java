package com.eldevan.simtask.executor;

public interface TaskEventListener {
    /**
     * @param taskCount is passed task list count
     */
    void onCountChanged(int taskCount);

    /**
     * @param descriptionTask is passed task description
     * @param checked is checked item changes
     * @param nameCategory is category name
     * @param executionDateTask is execution date
     * @param scheduleDateTask is scheduled date
     */
    void onTaskEvent(String descriptionTask, boolean checked,
                     String nameCategory, String executionDateTask, String scheduleDateTask);

    /**
     * Called with no arguments, so listeners get no result data from it.
     */
    void onDone();

    /**
     * Carries an id and a description as plain strings; no format is enforced here.
     */
    void onEvent(String valueId, String valueDescription);
}
