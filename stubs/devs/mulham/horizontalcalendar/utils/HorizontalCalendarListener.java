// Stand-in for the date listener of devs.mulham.horizontalcalendar (library not served here),
// written from MainActivity's use of it.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/**
 * Unlike the library, long-click here is abstract, so subclasses must override it.
 */
public abstract class HorizontalCalendarListener {

    // A date was long-pressed; returns whether the press was consumed.
    public abstract boolean onDateLongClicked(Calendar date, int position);

    // A date was selected.
    public abstract void onDateSelected(Calendar date, int position);
}
