/*
 * Adds a reminder to the system calendar through the calendar content provider. It uses the first
 * calendar row found, or creates a local calendar account when there is none. It then inserts a
 * ten-minute event starting at reminderTime and attaches an alert at the start time. Each step
 * whose insert returns nothing ends the call without an error, and the caller needs calendar read
 * and write permissions.
 */
package com.velvatra.metacollection.android.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒：没有日历账户时先建一个本地账户，再写入事件和到点提醒
 */
public class CalendarReminderUtils {

    private static final String ACCOUNT_NAME = "MetaCollection";

    public static void addCalendarEvent(Context context, String title, String description, long reminderTime) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = calendarId(resolver);
        // A value of -1 from calendarId means no calendar row exists yet.
        if (calendarId < 0) {
            calendarId = addCalendarAccount(resolver);
            // Stops without adding an event if the account could not be created either.
            if (calendarId < 0) {
                return;
            }
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, reminderTime);
        // The end is the start plus 600000 ms, so a reminder at 9:00 runs until 9:10.
        event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider needs a time zone for events that are not all-day, so the device default is
        // used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the URI returned by the insert.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // Zero minutes before the start, so the alert fires at reminderTime itself.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /**
     * 第一个日历账户的 id，没有时为 -1
     */
    private static long calendarId(ContentResolver resolver) {
        // Only _ID is projected. try-with-resources closes the cursor even on the early return.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    private static long addCalendarAccount(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider accepts calendar inserts only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the same account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // The new calendar's id is the URI's last segment, and -1 when the insert returned null.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
