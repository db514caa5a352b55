/*
 * Shows the task list in a RecyclerView, with a task row for each TaskModel and a rate prompt row
 * for any entry whose getFromCalendar() is 999. Binding a task fills its title, its category label
 * (found by id in the categories list), its checkbox, a strike-through, a status colour and a time
 * range. Tapping a task toggles it in both the model and the view, then notifies the
 * OnTaskActionListener. addRateItem() puts the prompt at index 0, and either dialog button removes
 * index 0 again, so the prompt must stay first while it is shown.
 */
package com.eldevan.simtask.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.simtask.R;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.preferences.RatePreferences;
import com.eldevan.simtask.model.database.tables.Category;
import com.eldevan.simtask.model.database.tables.TaskModel;
import com.eldevan.simtask.model.firebase.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   
    private final Context context;
    private final OnTaskActionListener listener;
    /**
     * Task rows use view type 0, so this value of 1 is what sets the rate prompt apart.
     */
    private final int rateViewType;

    /**
     * Both lists are kept by reference, not copied, and getTasks() and the dialog buttons change
     * this same list.
     */
    private ArrayList<TaskModel> tasks;
    private ArrayList<Category> categories;

    public TaskListAdapter(@NonNull ArrayList<TaskModel> taskList, @NonNull ArrayList<Category> categoryList, @NonNull Context context, @NonNull OnTaskActionListener listener) {
        this.tasks = taskList;
        this.categories = categoryList;
        this.context = context;
        this.listener = listener;
        rateViewType = 1;
    }

    public interface OnTaskActionListener {
        void onTaskChecked(@NonNull TaskModel task, boolean checked);

        boolean onTaskLongClick(@NonNull TaskModel task, int position);
    }

    @Override
    public int getItemCount() {
        // The count includes the rate prompt while it is in the list.
        return this.tasks.size();
    }

    /**
     * Swaps both lists and redraws every row, with no diffing.
     */
    public final void updateLists(@NonNull ArrayList<Category> newCategoryList, @NonNull ArrayList<TaskModel> taskList) {
        this.categories = newCategoryList;
        this.tasks = taskList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A task with id 999 is the placeholder for the rate prompt
        if(tasks.get(position).getFromCalendar() == 999L){
            return rateViewType;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        
        if(viewType == rateViewType){
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_rate, parent, false);
            viewHolder = new RateViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_view, parent, false);
            viewHolder = new TaskViewHolder(view);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Chooses the binding by holder class, matching what onCreateViewHolder built for the view
        // type.
        if(holder instanceof TaskViewHolder) {
            
            final TaskModel task = tasks.get(position);

            TaskViewHolder taskHolder = (TaskViewHolder) holder;
            taskHolder.getTitleView().setText(task.getName());

            // Holders are recycled, so every view state below is set on each bind, both on and
            // off, to avoid showing a previous task's values.
            bindCategoryLabel(position, taskHolder);
            taskHolder.getCheckBox().setChecked(task.isChecked());
            setTitleStrikeThrough(task.isChecked(), taskHolder);
            updateStatusColor(task, taskHolder);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The checkbox is flipped first and its new state is written into the task, so
                    // a later rebind shows the same value; the strike-through and colour are then
                    // redone before the listener is told.
                    taskHolder.getCheckBox().setChecked(!taskHolder.getCheckBox().isChecked());
                    boolean isTaskDone = taskHolder.getCheckBox().isChecked();
                    task.setChecked(isTaskDone);

                    setTitleStrikeThrough(isTaskDone, taskHolder);
                    updateStatusColor(task, taskHolder);
                    listener.onTaskChecked(task, isTaskDone);
                }
            });


            // The position is read when the row is long-pressed, so it stays right after an insert
            // or a removal without rebinding, such as the rate prompt's.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    return listener.onTaskLongClick(task, holder.getAdapterPosition());
                }
            });

            // Only tasks with a set hour show a time. For 09:00–10:30 on the same day, formattoday
            // gets both times. If the end falls on another day of the month, formattommorow also
            // gets the weekday name of the end date.
            if (task.isHasHour()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(task.getTimestamp());

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(task.getFinaltimestamp());

                if (AppUtils.Companion.isDifferentMinute(calendar, calendarEnd)) {
                    String format = context.getString(R.string.formattoday);
                    String msg;
                    if (calendar.get(Calendar.DAY_OF_MONTH) != calendarEnd.get(Calendar.DAY_OF_MONTH)) {
                        format = context.getString(R.string.formattommorow);
                        msg = String.format(format, new Object[] { AppUtils.Companion.formatTime(calendar), AppUtils.Companion.formatTime(calendarEnd), AppUtils.Companion.getDayOfWeekName(calendarEnd.get(Calendar.DAY_OF_WEEK), context.getResources()) });
                        taskHolder.getTimeView().setText(msg);
                    } else {
                        msg = String.format(format, new Object[] { AppUtils.Companion.formatTime(calendar), AppUtils.Companion.formatTime(calendarEnd) });
                        taskHolder.getTimeView().setText(msg);
                    }

                } else {
                    taskHolder.getTimeView().setText(AppUtils.Companion.formatTime(calendar));
                }

                taskHolder.getTimeView().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the row's layout space, unlike GONE.
                taskHolder.getTimeView().setVisibility(View.INVISIBLE);
            }

        } else if(holder instanceof RateViewHolder) {

            ((RateViewHolder)holder).getNegativeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    showReviewDialog(false);
                }
            });

            ((RateViewHolder)holder).getPositiveView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    showReviewDialog(true);
                }
            });

        }
    }

    /**
     * Scans every category. A task whose type is 0 never gets a label, and if ids repeat, the last
     * match sets the text. With no match the label is hidden.
     */
    private void bindCategoryLabel(int position, TaskViewHolder holder) {
        boolean foundCategory = false;

        int size = categories.size();

        for (int i = 0; i < size; ++i) {
            if (categories.get(i).getIdCategory() == tasks.get(position).getType() && categories.get(i).getIdCategory() != 0) {
                holder.getTypeView().setText(categories.get(i).getName());
                holder.getTypeView().setVisibility(View.VISIBLE);
                foundCategory = true;
            }
        }

        if (!foundCategory) {
            holder.getTypeView().setVisibility(View.GONE);
        }

    }

    private void setTitleStrikeThrough(boolean isTaskDone, TaskViewHolder holder) {
        if (isTaskDone) {
            // Only the strike-through bit is set or cleared, so the TextView's other paint flags
            // are kept.
            holder.getTitleView().setPaintFlags(holder.getTitleView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.getTitleView().setPaintFlags(holder.getTitleView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    /**
     * A done task is gray. For a timed task, a time past the end is red, a time strictly between
     * start and end is blue, and any other time (before the start, or exactly at the start or end)
     * is gray.
     */
    private void updateStatusColor(TaskModel task, TaskViewHolder holder) {
        View statusView;
        int color;
        if (!task.isChecked()) {
            Calendar calendar = Calendar.getInstance();
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(task.getTimestamp());

            if (task.isHasHour()) {
                if (calendar.getTimeInMillis() <= task.getFinaltimestamp()) {
                    if (calendar.getTimeInMillis() > task.getTimestamp() && calendar.getTimeInMillis() < task.getFinaltimestamp()) {
                        statusView = holder.getStatusView();
                        color = ContextCompat.getColor(context, R.color.blue);
                        statusView.setBackgroundColor(color);
                    } else {
                        statusView = holder.getStatusView();
                        color = ContextCompat.getColor(context, R.color.gray);
                        statusView.setBackgroundColor(color);
                    }
                } else {
                    statusView = holder.getStatusView();
                    color = ContextCompat.getColor(context, R.color.red);
                    statusView.setBackgroundColor(color);
                }
            } else {
                Calendar calendarToday = Calendar.getInstance();
                // An untimed task counts whole days since its start. With a start of 10:00
                // yesterday, 09:00 today is 23h, which is 0 days, so gray, while 11:00 today is 1
                // day, so red; a start still in the future gives a negative diff and gray.
                long diff = calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis();
                if (TimeUnit.MILLISECONDS.toDays(diff) <= 0L) {
                    statusView = holder.getStatusView();
                    color = ContextCompat.getColor(context, R.color.gray);
                    statusView.setBackgroundColor(color);
                } else {
                    statusView = holder.getStatusView();
                    color = ContextCompat.getColor(context, R.color.red);
                    statusView.setBackgroundColor(color);
                }
            }
        } else {
            statusView = holder.getStatusView();
            color = ContextCompat.getColor(context, R.color.gray);
            statusView.setBackgroundColor(color);
        }

    }

    /**
     * The flag picks between rating texts and feedback texts. Both buttons clear the rateable
     * preference and take the prompt out of the list, but only the submit button goes on to open
     * the store or the support email.
     */
    public final void showReviewDialog(boolean positive) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        String title = context.getString(R.string.title_dialog_review);
        String msg = context.getString(R.string.description_rate_now);
        String submit = context.getString(R.string.rate_app_now);

        if(!positive) {
            title = context.getString(R.string.bad_title_feedback);
            msg = context.getString(R.string.bad_description_feedback);
            submit = context.getString(R.string.btn_send_feedback);
        }

        dialog.setTitle(title);
        dialog.setMessage(msg);


        dialog.setNegativeButton(context.getString(R.string.not_yet), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(@NonNull DialogInterface dialog, int which) {
                RatePreferences.instance.setRateable(context, false);
                // The rate prompt is always the first item
                getTasks().remove(0);
                notifyItemRemoved(0);
            }
        });


        dialog.setPositiveButton(submit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(@NonNull DialogInterface dialog, int which) {
                RatePreferences.instance.setRateable(context, false);
                // Here too the removal relies on the prompt being at index 0.
                getTasks().remove(0);
                notifyItemRemoved(0);

                // The same flag that picked the texts picks the action, so the button always
                // matches the wording the user saw.
                if(positive){
                    AppUtils.Companion.openPlayStore(context);
                    AnalyticsLogger analytics = new AnalyticsLogger(context);
                    analytics.logItemEvent("goToPositiveFeedback", "INCENTIVE_ACTION");
                }else {
                    AppUtils.Companion.sendSupportEmail(context);
                    AnalyticsLogger analytics = new AnalyticsLogger(context);
                    analytics.logItemEvent("goToEmailReview", "INCENTIVE_ACTION");
                }
            }
        });


        dialog.create();

        dialog.show();

        // Logged when the dialog is shown, whichever button is pressed later.
        AnalyticsLogger analytics = new AnalyticsLogger(context);
        analytics.logItemEvent(positive ? "ILikeThisApp" : "IDontLikeThisApp", "INCENTIVE");

    }

    public final void addRateItem(){
        // Inserted at the top so that the dialog's remove(0) later removes this same entry.
        tasks.add(0, new TaskModel(999L));
        notifyItemInserted(0);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it must be followed by a
     * notify call.
     */
    public final ArrayList<TaskModel> getTasks() {
        return tasks;
    }

}
