/*
 * Checks the calendar widget's month grid, agenda list, paging and buttons against events held in
 * CalendarProvider under com.android.calendar. setUp moves the device clock to real time,
 * registers the provider and runs AsyncTask work inline, so queries finish while settle idles the
 * looper. Each test adds events with addEvent and shows a freshly inflated widget. It then reads
 * day cells through cell, rows through the agenda adapter, or scroll offsets after touches and
 * clicks. Expected dates are computed with Time relative to now, so the checks follow the current
 * month and do not depend on a fixed date.
 */
package com.selmevex.launcher.calendarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.stubs.CalendarProvider;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {
    /**
     * Plain host activity whose content each call to show replaces. It also records the intents
     * the widget starts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The device's wall clock (Time.setToNow) starts at 1970 here; it is set to the real time
        // that System.currentTimeMillis gives, as on a device.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // The inline executor makes every AsyncTask run on the calling thread, so loads need no
        // background thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eventTodayMarksTodayBusyAndShowsInTheAgenda() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.key_calendar_24_hour), true).commit();
        // The event runs from today's midnight to 23:59, so it touches today only and does not
        // spill into tomorrow.
        long today = todayAt(0);
        long end = today + DateUtils.DAY_IN_MILLIS - DateUtils.MINUTE_IN_MILLIS;
        addEvent("Встреча", today, end, false);
        CalendarWidget widget = show();

        // Child 0 of calendarView is the grid of the current month.
        CalendarGrid grid = (CalendarGrid) widget.calendarView.getChildAt(0);
        Time now = new Time();
        now.setToNow();
        // Every day of the month is checked and only today's cell may be highlighted, so the event
        // marks exactly one day.
        for (int day = 1; day <= now.getActualMaximum(Time.MONTH_DAY); day++) {
            assertEquals("day " + day, day == now.monthDay, cell(grid, day).highlighted);
        }
        assertEquals(1, widget.agendaList.getAdapter().getCount());
        View row = widget.agendaList.getAdapter().getView(0, null, widget.agendaList);
        assertEquals("Встреча", text(row, R.id.item_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.header).getVisibility());
        // The time line is the range formatted with the 24-hour flag, which matches the preference
        // set above.
        assertEquals(DateUtils.formatDateRange(activity, today, end,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR), text(row, R.id.item_time));
    }

    @Test
    public void agendaGroupsEventsByDayAndClearsAMissingTitle() {
        long today = todayAt(0);
        long day = DateUtils.DAY_IN_MILLIS;
        // All-day events run from UTC midnight of their date, as the calendar provider stores them.
        Time local = new Time();
        local.setToNow();
        Time utc = new Time("UTC");
        // Copies the local date's day, month and year into a UTC Time, giving midnight of that
        // date in UTC. The event ends three days later.
        utc.set(local.monthDay, local.month, local.year);
        addEvent("Отпуск", utc.toMillis(false), utc.toMillis(false) + 3 * day, true);
        // Lunch runs tomorrow from 13:00 to 14:00. The untitled event is four days ahead at 9:00.
        addEvent("Обед", today + day + 13 * DateUtils.HOUR_IN_MILLIS, today + day + 14 * DateUtils.HOUR_IN_MILLIS, false);
        addEvent(null, today + 4 * day + 9 * DateUtils.HOUR_IN_MILLIS, today + 4 * day + 10 * DateUtils.HOUR_IN_MILLIS, false);
        CalendarWidget widget = show();

        // The three-day event is listed on each of its days, with the lunch inside the second day.
        String[] titles = {"Отпуск", "Отпуск", "Обед", "Отпуск", null};
        // A header shows on the first row of each day. The lunch row shares the second vacation
        // day, so it has none, while the untitled event gets a day of its own.
        boolean[] headers = {true, true, false, true, true};
        View row = null;
        for (int i = 0; i < titles.length; i++) {
            // Passing the previous row back lets the adapter reuse it, so the check also covers a
            // recycled row. The null title must still read as empty there.
            row = widget.agendaList.getAdapter().getView(i, row, widget.agendaList);
            assertEquals("row " + i, titles[i] == null ? "" : titles[i], text(row, R.id.item_title));
            assertEquals("row " + i, headers[i], row.findViewById(R.id.header).getVisibility() == View.VISIBLE);
        }
        assertEquals(5, widget.agendaList.getAdapter().getCount());
        // An all-day event shows the all-day label in place of a time.
        assertEquals("Весь день", text(widget.agendaList.getAdapter().getView(0, null, widget.agendaList), R.id.item_time));
    }

    @Test
    public void dragUpGoesToTheNextMonth() {
        CalendarWidget widget = show();
        CalendarView view = widget.calendarView;
        // The drag is sent to the view in its own coordinates: down near the bottom, four moves of
        // 40 pixels 10 ms apart, then up 160 pixels higher at 50 ms, which makes a quick upward
        // drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - 160, 0));
        settle(widget);

        // Day 5 is used so the date lies inside the month whatever today is. normalize carries
        // month 12 into month 0 of the next year, so a drag in December expects January.
        Time next = new Time();
        next.setToNow();
        next.monthDay = 5;
        next.month += 1;
        next.normalize(true);
        assertEquals(DateUtils.formatDateTime(activity, next.toMillis(false), 52), text(widget, R.id.header_title));
        // The last child is the month just shown. monthOffset 1 means one month after the current
        // one.
        CalendarGrid grid = (CalendarGrid) view.getChildAt(view.getChildCount() - 1);
        assertEquals(1, grid.monthOffset);
        assertEquals(next.month, grid.displayHelper.getMonth());
    }

    @Test
    public void aSlowDragDownSnapsToTheNearerEarlierMonth() {
        CalendarWidget widget = show();
        CalendarView view = widget.calendarView;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 10;
        // Three quarters of the height, taken in 10-pixel steps. For example, a 400-pixel view
        // gives 30 steps, which is 300 pixels over about three seconds.
        int steps = view.getHeight() * 3 / 40;
        long t = SystemClock.uptimeMillis();
        // three quarters of a page down, 10 pixels each 100 ms: too slow for a fling
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * steps + 100, MotionEvent.ACTION_UP, x, y + 10 * steps, 0));
        settle(widget);

        Time last = new Time();
        last.setToNow();
        last.monthDay = 5;
        last.month -= 1;
        last.normalize(true);
        assertEquals(DateUtils.formatDateTime(activity, last.toMillis(false), 52), text(widget, R.id.header_title));
        // The view comes to rest exactly one page up, a negative scroll of its full height, on the
        // earlier month.
        assertEquals(-view.getHeight(), view.getScrollY());
    }

    @Test
    public void mondayFirstStartsTheWeekOnMonday() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.key_calendar_week_monday), true).commit();
        CalendarWidget widget = show();

        CalendarHeader header = (CalendarHeader) widget.findViewById(R.id.calendar_header);
        assertEquals(DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT),
                ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals(DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT),
                ((TextView) header.getChildAt(6)).getText().toString());
        // the grid's columns follow: a Monday of this month sits in the first column
        CalendarGrid grid = (CalendarGrid) widget.calendarView.getChildAt(0);
        Time first = new Time();
        first.setToNow();
        first.set(1, first.month, first.year);
        first.normalize(true);
        // Time.weekDay is 0 for Sunday. If the 1st is a Wednesday (3), (8 - 3) % 7 = 5 gives the
        // 6th. If the 1st is a Monday (1), 7 % 7 = 0 gives the 1st.
        int monday = 1 + (8 - first.weekDay) % 7;
        // The child index modulo 7 is the column, which must be the first.
        assertEquals(0, grid.indexOfChild(cell(grid, monday)) % 7);
    }

    @Test
    public void toggleSwitchesPagesAndThePageIsRemembered() {
        CalendarWidget widget = show();
        String month = text(widget, R.id.header_title);
        View container = widget.findViewById(R.id.calendar_container);

        // The agenda button scrolls the container one full width to the agenda page and changes
        // the header title.
        widget.findViewById(R.id.calendar_agenda_button).performClick();
        settle(widget);
        assertEquals(container.getWidth(), container.getScrollX());
        assertEquals(activity.getString(R.string.widget_calendar_agenda), text(widget, R.id.header_title));

        // the page is saved with the widget's state and the next widget opens on it
        widget.saveHierarchyState(new SparseArray<>());
        // A second, separately inflated widget starts on the agenda page, so the chosen page is
        // read back from the saved state and not from the first widget.
        CalendarWidget again = show();
        assertEquals(again.findViewById(R.id.calendar_container).getWidth(), again.findViewById(R.id.calendar_container).getScrollX());
        assertEquals(activity.getString(R.string.widget_calendar_agenda), text(again, R.id.header_title));

        // Pressing the same button again returns to the month page and brings back the month title
        // read earlier.
        again.findViewById(R.id.calendar_agenda_button).performClick();
        settle(again);
        assertEquals(0, again.findViewById(R.id.calendar_container).getScrollX());
        assertEquals(month, text(again, R.id.header_title));
    }

    @Test
    public void tappingADayOpensTheAgendaFromThatDay() {
        CalendarWidget widget = show();
        CalendarGrid grid = (CalendarGrid) widget.calendarView.getChildAt(0);
        // Day 15 exists in every month, so the lookup works whatever today is.
        cell(grid, 15).performClick();
        settle(widget);

        Time day = new Time();
        day.setToNow();
        day.set(15, day.month, day.year);
        // The agenda's startTime is local midnight of the tapped day, because set(day, month,
        // year) zeroes the time fields.
        assertEquals(day.toMillis(false), widget.agendaList.startTime);
        assertEquals(activity.getString(R.string.widget_calendar_agenda), text(widget, R.id.header_title));
        assertEquals(widget.getWidth(), widget.findViewById(R.id.calendar_container).getScrollX());
    }

    @Test
    public void eventAddAndHeaderTapsStartTheCalendarApp() {
        // Tomorrow at 18:00, one hour long, so it is the only and therefore first agenda row.
        long begin = todayAt(18) + DateUtils.DAY_IN_MILLIS;
        long id = addEvent("Кино", begin, begin + DateUtils.HOUR_IN_MILLIS, false);
        CalendarWidget widget = show();

        // The item click views the event's content URI and passes begin and end as long extras.
        widget.agendaList.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.calendar/events/" + id, view.getDataString());
        assertEquals(begin, view.getLongExtra("beginTime", 0));
        assertEquals(begin + DateUtils.HOUR_IN_MILLIS, view.getLongExtra("endTime", 0));

        widget.findViewById(R.id.calendar_add_button).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());

        widget.findViewById(R.id.header_title).performClick();
        // Tapping the header title opens the calendar app by a fixed package name.
        assertEquals("com.google.android.calendar", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void refreshButtonAndTheDailyRefreshReloadTheAgenda() {
        CalendarWidget widget = show();
        assertEquals(0, widget.agendaList.getAdapter().getCount());

        // Two days ahead at noon, within the range the agenda lists.
        long later = todayAt(12) + 2 * DateUtils.DAY_IN_MILLIS;
        addEvent("Врач", later, later + DateUtils.HOUR_IN_MILLIS, false);
        // The refresh button followed by one idle reloads the agenda at once.
        widget.findViewById(R.id.refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, widget.agendaList.getAdapter().getCount());

        // the daily refresh comes at 00:01 (to the second it was scheduled at)
        addEvent("Стрижка", later, later + DateUtils.HOUR_IN_MILLIS, false);
        // Idles from now until 23:58 today, computed as today's midnight plus a day, minus two
        // minutes, minus now. At 15:00, for example, that is 8 h 58 min, which stops short of the
        // 00:01 refresh, so the count stays 1. The further five minutes cross 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(todayAt(0) + DateUtils.DAY_IN_MILLIS
                - 2 * DateUtils.MINUTE_IN_MILLIS - todayAt(-1)));
        assertEquals(1, widget.agendaList.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, widget.agendaList.getAdapter().getCount());
    }

    /**
     * The widget is inflated with no parent and then set as content, so the window attaches it and
     * lays it out during settle.
     */
    private CalendarWidget show() {
        CalendarWidget widget = (CalendarWidget) LayoutInflater.from(activity).inflate(R.layout.calendar_widget, null);
        activity.setContentView(widget);
        settle(widget);
        return widget;
    }

    /** Lets the window lay the widget out, runs the pending work and draws it, as a device would. */
    private void settle(View widget) {
        // Each of the three rounds moves the looper clock on by two seconds and draws into an
        // offscreen bitmap of the widget's size. Work that one round's layout or load starts can
        // then finish in the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            widget.draw(new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the new event's id, parsed from the last segment of the inserted URI. A null title
     * is stored as null.
     */
    private long addEvent(String title, long begin, long end, boolean allDay) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("dtstart", begin);
        values.put("dtend", end);
        values.put("allDay", allDay ? 1 : 0);
        values.put("eventColor", 0xff3366cc);
        return Long.parseLong(activity.getContentResolver()
                .insert(android.net.Uri.parse("content://com.android.calendar/events"), values).getLastPathSegment());
    }

    /** Today at the hour, or now for -1, on the device's clock. */
    private static long todayAt(int hour) {
        Time t = new Time();
        t.setToNow();
        // A negative hour keeps the current time. Otherwise minutes and seconds are zeroed, so
        // todayAt(18) is 18:00:00 today in local time.
        if (hour >= 0) {
            t.set(0, 0, hour, t.monthDay, t.month, t.year);
        }
        return t.toMillis(false);
    }

    private static CalendarGridDay cell(CalendarGrid grid, int day) {
        // The grid's children run in rows of 7, so row * 7 + column is the child index of that
        // day.
        return (CalendarGridDay) grid.getChildAt(grid.displayHelper.getRowOf(day) * 7 + grid.displayHelper.getColumnOf(day));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
