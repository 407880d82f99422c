/*
 * Stand-in for an obfuscated outside date-time class that TimerDialog imports. Only the members
 * TimerDialog calls, handing on to java.util.Calendar in the default time zone.
 */
package a.a.a;

import java.util.Calendar;

public class b_2 {

    private final Calendar calendar = Calendar.getInstance();

    public b_2(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /** A new date the given hours later. */
    public b_2 a(int hours) {
        return new b_2(calendar.getTimeInMillis() + hours * 3600000L);
    }

    /** A new date the given minutes later. */
    public b_2 b(int minutes) {
        return new b_2(calendar.getTimeInMillis() + minutes * 60000L);
    }

    /** The year. */
    public int c() {
        return calendar.get(Calendar.YEAR);
    }

    /** The month, 1 to 12. */
    public int e() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** The day of the month. */
    public int f() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The hour of the day, 0 to 23. */
    public int g() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** The minute. */
    public int h() {
        return calendar.get(Calendar.MINUTE);
    }
}
