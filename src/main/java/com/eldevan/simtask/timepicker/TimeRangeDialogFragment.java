/*
 * Dialog for picking a start and end time, with two 24-hour TimePickers. The from and to tabs show
 * one picker at a time. On save, the chosen hour and minute are joined with the dates of the
 * caller's calendars, the end is adjusted, and both are sent to the listener. Clear reports
 * onRangeCleared. The caller's calendars are shared, not copied: onCreateDialog zeroes their
 * seconds and milliseconds.
 */
package com.eldevan.simtask.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.eldevan.simtask.R;
import com.eldevan.simtask.executor.AppUtils;
import com.eldevan.simtask.executor.CoachTutorial;

import java.util.Calendar;
import java.util.HashMap;

public final class TimeRangeDialogFragment extends DialogFragment
    implements View.OnClickListener {

   private final Context context;
   private final Calendar startCalendar;
   private final Calendar endCalendar;
   private final TimeRangeListener listener;
   /**
    * Starts as a fresh current-time Calendar and is replaced by the endCalendar reference once the
    * dialog is built.
    */
   private Calendar defaultEnd;
   /**
    * Set when the to tab is tapped and never reset, so one tap keeps the chosen end from
    * collapsing onto the start.
    */
   private boolean endSelected;
   private TimePicker fromTimePicker;
   private TimePicker toTimePicker;
   private TextView fromTimeButton;
   private TextView toTimeButton;
   private HashMap cache;

   /**
    * Clears the map where the views are cached.
    */
   public void clearCache() {
      HashMap map = this.cache;
      if (map != null) {
         map.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      clearCache();
   }

   /**
    * A dialog that the fragment manager recreated has no form to report to, so it closes.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The listener is null only when the no-argument constructor was used. setShowsDialog(false)
      // stops onCreateDialog from running, which would otherwise fail with the null context.
      if (this.listener == null) {
         this.setShowsDialog(false);
         this.dismiss();
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Uses the context given to the constructor, not the fragment's. The root is null because
      // the Dialog becomes the view's parent.
      LayoutInflater inflater = LayoutInflater.from(this.context);
      View view = inflater.inflate(R.layout.time_view, null);
      View found = view.findViewById(R.id.timepickerFrom);
      this.fromTimePicker = (TimePicker) found;
      this.fromTimePicker.setIs24HourView(true);
      found = view.findViewById(R.id.timepickerTo);
      this.toTimePicker = (TimePicker) found;
      this.toTimePicker.setIs24HourView(true);
      // The seconds and milliseconds are zeroed so the end can later be compared exactly with
      // defaultEnd, whose save-time counterpart is zeroed the same way.
      startCalendar.set(Calendar.SECOND, 0);
      startCalendar.set(Calendar.MILLISECOND, 0);
      endCalendar.set(Calendar.SECOND, 0);
      endCalendar.set(Calendar.MILLISECOND, 0);
      // Keeps a reference to the initial end so an untouched end can be detected on save
      defaultEnd = endCalendar;
      View cancelButton;
      View saveButton;
      // setHour and setMinute exist from API 23; older devices use the deprecated setCurrentHour
      // and setCurrentMinute.
      if (Build.VERSION.SDK_INT >= 23) {
         this.fromTimePicker.setHour(startCalendar.get(Calendar.HOUR_OF_DAY));
         this.fromTimePicker.setMinute(startCalendar.get(Calendar.MINUTE));
         this.toTimePicker.setHour(endCalendar.get(Calendar.HOUR_OF_DAY));
         this.toTimePicker.setMinute(endCalendar.get(Calendar.MINUTE));
      } else {
         this.fromTimePicker.setCurrentHour(startCalendar.get(Calendar.HOUR_OF_DAY));
         this.fromTimePicker.setCurrentMinute(startCalendar.get(Calendar.MINUTE));
         this.toTimePicker.setCurrentHour(endCalendar.get(Calendar.HOUR_OF_DAY));
         this.toTimePicker.setCurrentMinute(endCalendar.get(Calendar.MINUTE));
      }

      saveButton = view.findViewById(R.id.btn_save_time);
      saveButton.setOnClickListener(this);
      // The clear button ends the dialog without a range and calls onRangeCleared instead.
      cancelButton = view.findViewById(R.id.btn_clear_time);
      cancelButton.setOnClickListener(this);
      found = view.findViewById(R.id.btn_from_time);
      this.fromTimeButton = (TextView) found;
      found = view.findViewById(R.id.btn_to_time);
      this.toTimeButton = (TextView) found;
      this.fromTimeButton.setOnClickListener(this);
      this.toTimeButton.setOnClickListener(this);
      Dialog dialog = new Dialog(this.context, R.style.Theme_AppCompat_Dialog_MinWidth);
      dialog.setContentView(view);
      return dialog;
   }

   @Override
   public void onClick(View view) {
      // A null view gives a null id, which matches no branch, so the click is ignored.
      Integer viewId = view != null ? view.getId() : null;
      if (viewId != null && viewId == R.id.btn_save_time) {
         // Each calendar starts at the current time, then takes the picker's hour and minute and
         // the date of the matching caller calendar, with seconds and milliseconds set to zero.
         Calendar calStart = Calendar.getInstance();
         Calendar calEnd = Calendar.getInstance();
         int minute;
         if (Build.VERSION.SDK_INT >= 23) {
            calStart.set(Calendar.HOUR_OF_DAY, this.fromTimePicker.getHour());
            calStart.set(Calendar.MINUTE, this.fromTimePicker.getMinute());
            calEnd.set(Calendar.HOUR_OF_DAY, this.toTimePicker.getHour());
            minute = this.toTimePicker.getMinute();
         } else {
            calStart.set(Calendar.HOUR_OF_DAY, this.fromTimePicker.getCurrentHour());
            calStart.set(Calendar.MINUTE, this.fromTimePicker.getCurrentMinute());
            calEnd.set(Calendar.HOUR_OF_DAY, this.toTimePicker.getCurrentHour());
            minute = this.toTimePicker.getCurrentMinute();
         }

         calEnd.set(Calendar.MINUTE, minute);
         calStart.set(Calendar.DAY_OF_MONTH, this.startCalendar.get(Calendar.DAY_OF_MONTH));
         calStart.set(Calendar.MONTH, this.startCalendar.get(Calendar.MONTH));
         calStart.set(Calendar.YEAR, this.startCalendar.get(Calendar.YEAR));
         calStart.set(Calendar.SECOND, 0);
         calStart.set(Calendar.MILLISECOND, 0);
         calEnd.set(Calendar.DAY_OF_MONTH, this.endCalendar.get(Calendar.DAY_OF_MONTH));
         calEnd.set(Calendar.MONTH, this.endCalendar.get(Calendar.MONTH));
         calEnd.set(Calendar.YEAR, this.endCalendar.get(Calendar.YEAR));
         calEnd.set(Calendar.SECOND, 0);
         calEnd.set(Calendar.MILLISECOND, 0);
         // An end time the user never touched collapses onto the start time
         if (calEnd.getTimeInMillis() == this.defaultEnd.getTimeInMillis() && !this.endSelected) {
            // For example, if the caller's end is 10:00 and the user saves with start 09:00
            // without opening the to tab, the end becomes 09:00 on the start's date.
            calEnd.setTimeInMillis(calStart.getTimeInMillis());
         }

         // An end before the start is taken to be on the following day
         if (calStart.getTimeInMillis() > calEnd.getTimeInMillis()) {
            // For example, start 23:00 and end 01:00 on the same date: the start is later, so the
            // end moves to 01:00 the next day.
            calEnd.add(Calendar.DATE, 1);
         }

         // The third argument receives the result of isDifferentMinute, computed after both
         // adjustments above.
         this.listener.onRangeSelected(calStart, calEnd, AppUtils.Companion
             .isDifferentMinute(calStart, calEnd));
         this.dismiss();
      } else if (viewId != null && viewId == R.id.btn_clear_time) {
         this.listener.onRangeCleared();
         this.dismiss();
      } else if (viewId != null && viewId == R.id.btn_from_time) {
         // The from tab highlights itself, dims the to tab and shows only the start picker.
         this.fromTimeButton.setTextColor(CoachTutorial.INSTANCE.resolveThemeColor(this.context, R.attr.colorActive));
         this.toTimeButton.setTextColor(CoachTutorial.INSTANCE.resolveThemeColor(this.context, R.attr.colorNonActive));
         this.fromTimePicker.setVisibility(View.VISIBLE);
         this.toTimePicker.setVisibility(View.GONE);
      } else if (viewId != null && viewId == R.id.btn_to_time) {
         // Marks the end as chosen even if the picker value is left unchanged.
         this.endSelected = true;
         this.fromTimeButton.setTextColor(CoachTutorial.INSTANCE.resolveThemeColor(this.context, R.attr.colorNonActive));
         this.toTimeButton.setTextColor(CoachTutorial.INSTANCE.resolveThemeColor(this.context, R.attr.colorActive));
         this.fromTimePicker.setVisibility(View.GONE);
         this.toTimePicker.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Used by the fragment manager when it recreates the dialog; the form's calendars and listener
    * are not kept.
    */
   public TimeRangeDialogFragment() {
      // The null listener passed here is what onCreate uses to close a recreated dialog.
      this(null, null, null, null);
   }

   public interface TimeRangeListener {
      /**
       * calStart and calEnd are new Calendar instances, not the ones passed to the constructor.
       */
      void onRangeSelected(Calendar calStart, Calendar calEnd, boolean validRange);

      void onRangeCleared();
   }
    public TimeRangeDialogFragment(Context baseContext, Calendar calendarFrom,
        Calendar calendarTo, TimeRangeListener listener
    ) {
        super();
        // The constructor keeps references to both calendars, and onCreateDialog later modifies
        // them in place.
        this.context = baseContext;
        this.startCalendar = calendarFrom;
        this.endCalendar = calendarTo;
        this.listener = listener;
        // Placeholder until onCreateDialog replaces it with the endCalendar reference.
        this.defaultEnd = Calendar.getInstance();
    }

}
