// Stand-in for the date listener of devs.mulham.horizontalcalendar (library not served here),
// written from MainActivity's use of it.
package devs.mulham.horizontalcalendar.j;

import java.util.Calendar;

public abstract class b_2 {

    // A date was long-pressed; returns whether the press was consumed.
    public abstract boolean a(Calendar date, int position);

    // A date was selected.
    public abstract void b(Calendar date, int position);
}
