package com.ibm.b2b.storage.core.utils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalenderTools {
	
	 /**
     * Clear the field with fieldId and all below
     * @param date The date to clear
     * @param calendarField the field id for Calendar.set
     */
    public static void clearCalendarFieldAndBelow(Calendar date, int calendarField) {
        // The cases fall through on purpose: each level also clears every finer field. For
        // example, HOUR_OF_DAY zeroes hour, minute and second.
        switch (calendarField) {
            case Calendar.MONTH:     date.set(Calendar.MONTH, 0);
            case Calendar.DAY_OF_MONTH: date.set(Calendar.DAY_OF_MONTH, 1);
            case Calendar.HOUR_OF_DAY: date.set(Calendar.HOUR_OF_DAY, 0);
            case Calendar.MINUTE:      date.set(Calendar.MINUTE, 0);
            case Calendar.SECOND:      date.set(Calendar.SECOND, 0);
            // MILLISECOND clears only the millisecond, which is set after the switch.
            case Calendar.MILLISECOND: break;
            // Any other field, such as YEAR, is rejected.
            default: throw new IllegalArgumentException("illegal time level " + calendarField);
        }
        date.set(Calendar.MILLISECOND, 0);
    }
    
    /**
     * Formats a Calendar as a string with limited granularity
     * @param date The date to format
     * @return The formatted date
     */
    public static String logFormatDate(Calendar date) {
        final String R;
        // A null date gives "[null]" instead of throwing.
        if (date != null) {
            final String pattern = "[{0} {1} {2} {3} {4} {5}]";
            final String year = Integer.toString(date.get(Calendar.YEAR));
            // Calendar months start at 0, so one is added; a January date yields "[2020 1 ...]".
            final Integer month = 1 + date.get(Calendar.MONTH);
            final Integer day = date.get(Calendar.DAY_OF_MONTH);
            final Integer hour = date.get(Calendar.HOUR_OF_DAY);
            final Integer minute = date.get(Calendar.MINUTE);
            final String timezone = date.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.getDefault(Locale.Category.DISPLAY));
            R = MessageFormat.format(pattern, year, month, day, hour, minute, timezone);
        } else {
            R = "[null]";
        }
        return R;
    }

}
