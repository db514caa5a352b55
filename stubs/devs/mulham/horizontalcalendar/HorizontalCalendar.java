// Stand-in for devs.mulham.horizontalcalendar.HorizontalCalendar (library not served here), written
// from MainActivity's calls: a horizontal strip of days shown on the RecyclerView the activity
// layout holds, one day selected, with tap and long-press reported to a HorizontalCalendarListener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HorizontalCalendar {

    private final RecyclerView calendarView;
    private final LinearLayoutManager layoutManager;
    private final Config config = new Config();
    private final Calendar startDate;
    private final int numberOfDates;
    private final int dayCount;
    // Blank cells before the first and after the last day, so that every day can sit in the centre
    private final int padding;
    private int selectedPosition;
    private HorizontalCalendarListener listener;

    HorizontalCalendar(Builder builder) {
        calendarView = builder.activity.findViewById(builder.viewId);
        startDate = (Calendar) builder.startDate.clone();
        numberOfDates = builder.numberOfDates;
        padding = numberOfDates / 2;
        dayCount = (int) Math.round((midnight(builder.endDate) - midnight(startDate)) / 86400000.0) + 1;
        layoutManager = new LinearLayoutManager(builder.activity, LinearLayoutManager.HORIZONTAL, false);
        calendarView.setLayoutManager(layoutManager);
        calendarView.setAdapter(new DayAdapter());
        selectedPosition = positionOf(builder.defaultDate);
        scrollTo(selectedPosition, true);
    }

    public Config getConfig() {
        return config;
    }

    public RecyclerView getCalendarView() {
        return calendarView;
    }

    public Calendar getSelectedDate() {
        return dateAt(selectedPosition);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.listener = listener;
    }

    // Hides the strip
    public void hide() {
        calendarView.setVisibility(View.GONE);
    }

    // Shows the strip
    public void show() {
        calendarView.setVisibility(View.VISIBLE);
    }

    // Goes to today and selects it as a tap would
    public void goToday(boolean immediate) {
        int position = positionOf(Calendar.getInstance());
        if (position >= 0) {
            select(position, immediate);
        }
    }

    private void select(int position, boolean immediate) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            calendarView.getAdapter().notifyItemChanged(old);
        }
        calendarView.getAdapter().notifyItemChanged(position);
        scrollTo(position, immediate);
        if (listener != null) {
            listener.onDateSelected(dateAt(position), position);
        }
    }

    // Puts the cell at position in the centre of the strip
    private void scrollTo(int position, boolean immediate) {
        if (position < 0) {
            return;
        }
        if (immediate) {
            layoutManager.scrollToPositionWithOffset(position - padding, 0);
        } else {
            LinearSmoothScroller scroller = new LinearSmoothScroller(calendarView.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(Math.max(position - padding, 0));
            layoutManager.startSmoothScroll(scroller);
        }
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position - padding);
        return date;
    }

    private boolean isDay(int position) {
        return position >= padding && position < padding + dayCount;
    }

    private int positionOf(Calendar date) {
        for (int position = padding; position < padding + dayCount; position++) {
            Calendar day = dateAt(position);
            if (day.get(Calendar.YEAR) == date.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                return position;
            }
        }
        return -1;
    }

    private static long midnight(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public class Config {
        private boolean showTopText = true;

        // Whether the top text (the month) of each day is shown
        public Config setShowTopText(boolean showTopText) {
            this.showTopText = showTopText;
            // Redraws at once; the library applies config changes on refresh().
            if (calendarView.getAdapter() != null) {
                calendarView.getAdapter().notifyDataSetChanged();
            }
            return this;
        }
    }

    private static class DayHolder extends RecyclerView.ViewHolder {
        final TextView month;
        final TextView dayNumber;
        final TextView dayName;

        DayHolder(LinearLayout cell) {
            super(cell);
            month = (TextView) cell.getChildAt(0);
            dayNumber = (TextView) cell.getChildAt(1);
            dayName = (TextView) cell.getChildAt(2);
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder> {

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int width = parent.getMeasuredWidth() / numberOfDates;
            cell.setLayoutParams(new RecyclerView.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(i == 1 ? 20 : 12);
                cell.addView(text);
            }
            final DayHolder holder = new DayHolder(cell);
            cell.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (isDay(position)) {
                    select(position, false);
                }
            });
            cell.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                return isDay(position) && listener != null && listener.onDateLongClicked(dateAt(position), position);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            boolean day = isDay(position);
            Calendar date = dateAt(position);
            holder.month.setText(day ? new SimpleDateFormat("MMM", Locale.getDefault()).format(date.getTime()) : "");
            holder.month.setVisibility(config.showTopText ? View.VISIBLE : View.GONE);
            holder.dayNumber.setText(day ? String.valueOf(date.get(Calendar.DAY_OF_MONTH)) : "");
            holder.dayNumber.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
            holder.dayName.setText(day ? new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime()) : "");
            holder.itemView.setBackgroundColor(position == selectedPosition ? 0x33888888 : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return dayCount + 2 * padding;
        }
    }

    public static class Builder {
        final Activity activity;
        final int viewId;
        Calendar startDate;
        Calendar endDate;
        int numberOfDates = 5;
        Calendar defaultDate = Calendar.getInstance();

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        // Range of days shown
        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        // Number of days on screen
        public Builder datesNumberOnScreen(int numberOfDates) {
            this.numberOfDates = numberOfDates;
            return this;
        }

        // Day selected at start
        public Builder defaultSelectedDate(Calendar defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
