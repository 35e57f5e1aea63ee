package com.obbenor.woodstock.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The date formats the admin UI shows times in: the platform's default locale and styles.
 */
public class PlatformDateFormat
{
    public static final int SHORT = DateFormat.SHORT;

    public static SimpleDateFormat getDateTimeInstance(int dateStyle, int timeStyle)
    {
        return (SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle);
    }
}
