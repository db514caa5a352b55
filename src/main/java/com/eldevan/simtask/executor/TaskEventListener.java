package com.eldevan.simtask.executor;

public interface TaskEventListener {
    /**
     * @param requestCode is passed to the categories screen it starts
     */
    void onManageCategories(int requestCode);

    /**
     * @param taskName is passed task name
     * @param hasHour is whether the task has a time
     * @param repeatType is the repeat choice's text
     * @param category is category name
     * @param eventName is the analytics event name
     */
    void onTaskEvent(String taskName, boolean hasHour,
                     String repeatType, String category, String eventName);

    /**
     * Called with no arguments, so listeners get no result data from it.
     */
    void onDone();

    /**
     * Carries a task name and an event name as plain strings; no format is enforced here.
     */
    void onEvent(String taskName, String eventName);
}
