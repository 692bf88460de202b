/*
 * A launcher widget with two pages, a month calendar and an agenda list, switched by a toggle
 * button and scrolled inside a container whose page index equals the view mode. onFinishInflate
 * binds the views, sets default drawables, starts the first agenda load and then overrides parts
 * with resources from a skin package named in preferences. While attached, a Handler runs
 * RefreshTask one minute after each local midnight. The shown page is saved to preferences on
 * state save, read back in the constructor and restored once in onMeasure after the width is
 * known.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

public class CalendarWidget extends LPWidget implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so one value is shared by every widget instance and read by AgendaLoader and
     * onItemClick; each constructor call sets it again.
     */
    public static String calendarUri;
    /**
     * True until onMeasure has scrolled to the saved page once.
     */
    private boolean needsScroll = true;
    private View header;
    private View refreshButton;
    private TextView refreshIcon;
    private TextView headerTitle;
    private View addButton;
    private CalendarContainer calendarContainer;
    private CalendarHeader calendarHeader;
    CalendarView calendarView;
    AgendaList agendaList;
    private ImageView toggleButton;
    private Drawable calendarIcon;
    private Drawable agendaIcon;
    /**
     * Static and set by each constructor from the week-start preference.
     */
    public static boolean mondayFirst;

    private static final String PREF_CALENDAR_WIDGET_VIEW = "calendar_widget_inView";

    /**
     * Mode values double as page indexes in calendarContainer, so the calendar is page 0 and the
     * agenda page 1.
     */
    private static final int MODE_CALENDAR = 0;
    private static final int MODE_AGENDA = 1;
    private int viewMode = MODE_CALENDAR;

    private Runnable refreshRunnable = new RefreshTask(this);
    /**
     * Created with the widget, so it posts to the looper of the thread that built the widget.
     */
    private Handler handler = new Handler();

    private int style;

    private SharedPreferences preferences;

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From API level 8 the provider is under the com.android.calendar authority; earlier
        // releases use the calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calendarUri = "content://com.android.calendar"; 
        } else {
            calendarUri = "content://calendar";
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Restores the page saved in onSaveInstanceState, defaulting to the calendar.
        viewMode = preferences.getInt(PREF_CALENDAR_WIDGET_VIEW, MODE_CALENDAR);
        mondayFirst = preferences.getBoolean(context.getString(R.string.key_calendar_week_monday), false);
    }

    /**
     * Finds the next 00:01 local time, e.g. at 22:30 the day moves forward and hour and minute
     * become 0 and 1, giving a delay of 1 h 31 min; normalize carries a month or year end forward.
     */
    public final void scheduleRefresh() {
        Time t = new Time();
        t.setToNow();
        t.monthDay += 1;
        t.hour = 0;
        t.minute = 1;
        t.normalize(true);
        long nextRefresh = t.toMillis(false);
        long refreshDelay = nextRefresh - System.currentTimeMillis();

        // Removing first keeps at most one pending refresh, so repeated calls only move the timer.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshDelay);
    }

    /**
     * Loads the agenda from the given time and switches to its page; nothing happens when the
     * agenda list is absent.
     */
    public final void showAgenda(long time) {
        if (agendaList != null) {
            agendaList.loadEvents(time);
            viewMode = MODE_AGENDA;
            // In agenda mode the toggle shows the calendar icon, the page a tap leads to; a skin
            // icon wins over the built-in image.
            if (calendarIcon != null) this.toggleButton.setImageDrawable(calendarIcon);
            else this.toggleButton.setImageResource(R.drawable.widget_calendar_calendar_button);
            setHeaderTitle(getContext().getString(R.string.widget_calendar_agenda));
            calendarContainer.scrollToPage(viewMode);
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Only stores the style extra, defaulting to 1 when the intent has none.
        style = intent.getIntExtra("style", 1);
    }

    public final void setHeaderTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the daily refresh cycle, which onDetachedFromWindow cancels.
        scheduleRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // A new AgendaLoader is built for each tap because an AsyncTask instance can execute
            // only once.
            if (calendarView != null) calendarView.resetGrids();
            if (agendaList != null) {
                AgendaLoader loader = new AgendaLoader(agendaList);
                loader.execute();
            }
        } else if (v == toggleButton) {
            if (calendarContainer != null) {
                // Flips between the two modes and updates the toggle icon and header title to
                // match.
                if (viewMode == MODE_CALENDAR) {
                    viewMode = MODE_AGENDA;
                    if (calendarIcon != null) this.toggleButton.setImageDrawable(calendarIcon);
                    else this.toggleButton.setImageResource(R.drawable.widget_calendar_calendar_button);
                    setHeaderTitle(getContext().getString(R.string.widget_calendar_agenda));
                } else {
                    viewMode = MODE_CALENDAR;
                    if (agendaIcon != null) this.toggleButton.setImageDrawable(agendaIcon);
                    else this.toggleButton.setImageResource(R.drawable.widget_calendar_agenda_button);
                    // Going back to the calendar takes the title from the calendar view instead of
                    // the agenda label.
                    if (calendarView != null) calendarView.refreshTitle();
                }
                calendarContainer.scrollToPage(viewMode);
            }
        } else if (v == headerTitle) {
            //Start the calendar app
            try {
                // The component name depends on the SDK level; if starting it throws, a second
                // fixed component is tried and any failure there is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    Intent calendar = new Intent();
                    calendar.setAction(Intent.ACTION_MAIN);
                    calendar.setComponent(new ComponentName("com.google.android.calendar", 
                                "com.android.calendar.AgendaActivity"));
                    calendar.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    calendar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(calendar);
                } else {
                    Intent calendar = new Intent();
                    calendar.setAction(Intent.ACTION_MAIN);
                    calendar.setComponent(new ComponentName("com.android.calendar", 
                                "com.android.calendar.AgendaActivity"));
                    calendar.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    calendar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(calendar);
                }
            } catch (Exception e) {
                try {
                    Intent calendar = new Intent();
                    calendar.setAction(Intent.ACTION_MAIN);
                    calendar.setComponent(new ComponentName("com.htc.calendar", 
                                "com.htc.calendar.AgendaActivity"));
                    getContext().startActivity(calendar);
                } catch (Exception err) {}
            }
        } else if (v == addButton) {
            // Asks any app handling the event item type to create a new event; nothing happens if
            // none can.
            Intent i = new Intent(Intent.ACTION_EDIT);
            i.setType("vnd.android.cursor.item/event");
            try {
                getContext().startActivity(i);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the pending refresh so the Handler no longer holds a runnable for a detached
        // widget.
        handler.removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        header = findViewById(R.id.header);
        header.setOnLongClickListener(this);

        refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);

        refreshIcon = (TextView) findViewById(R.id.refresh_icon);

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setOnClickListener(this);
        headerTitle.setOnLongClickListener(this);

        toggleButton = (ImageView) findViewById(R.id.calendar_agenda_button);
        toggleButton.setOnClickListener(this);

        addButton = findViewById(R.id.calendar_add_button);
        addButton.setOnClickListener(this);

        calendarContainer = (CalendarContainer) findViewById(R.id.calendar_container);
        calendarHeader = (CalendarHeader) calendarContainer.findViewById(R.id.calendar_header);
        calendarHeader.initDays();
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setWidget(this);
        // Built-in day backgrounds are set first, so a skin only needs to supply the ones it
        // changes.
        calendarView.setBusyBackground(context.getResources().getDrawable(R.drawable.widget_calendar_grid_day_background_busy));
        calendarView.setDayBackground(context.getResources().getDrawable(R.drawable.widget_calendar_grid_day));
        calendarView.setTodayBackground(context.getResources().getDrawable(R.drawable.widget_calendar_grid_today));
        calendarView.setOutsideBackground(context.getResources().getDrawable(R.drawable.widget_calendar_grid_outside));

        agendaList = (AgendaList) findViewById(R.id.agenda_list);
        // Not focusable in touch mode, so touching the list does not move focus into it.
        agendaList.setFocusableInTouchMode(false);
        agendaList.setOnItemClickListener(this);

        agendaList.loadEvents(System.currentTimeMillis());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String skin = prefs.getString(getContext().getString(R.string.key_calendar_skin), "default");
        // Any value other than "default" is used as a package name whose resources hold the skin;
        // if that package cannot be loaded, res stays null and every default remains.
        if (!skin.equals("default")) {
            //Start skin loading procedure
            PackageManager pm = getContext().getPackageManager();
            Resources res = null;
            try {
                res = pm.getResourcesForApplication(skin);
            } catch (Exception e) {
                //The skin has not been found
            }

            if (res != null) {
                // Each skin entry is optional: a null drawable or color leaves the matching
                // default in place.
                Drawable headerBackground = SkinResources.getDrawable(res, "widget_calendar_header_background", skin);
                if (headerBackground != null)
                    header.setBackgroundDrawable(headerBackground);
                Drawable headerShadow = SkinResources.getDrawable(res, "widget_calendar_header_shadow", skin);
                if (headerShadow != null)
                    findViewById(R.id.header_shadow).setBackgroundDrawable(headerShadow);
                Drawable addButtonDrawable = SkinResources.getDrawable(res, "widget_calendar_header_addbutton_image", skin);
                if (addButtonDrawable != null)
                    ((ImageView) addButton).setImageDrawable(addButtonDrawable);
                Drawable calendarBackground = SkinResources.getDrawable(res, "widget_calendar_calendarview_body_background", skin);
                if (calendarBackground != null)
                    calendarView.setBackgroundDrawable(calendarBackground);
                Drawable agendaListBackground = SkinResources.getDrawable(res, "widget_calendar_agendaview_body_background", skin);
                if (agendaListBackground != null)
                    agendaList.setBackgroundDrawable(agendaListBackground);
                // The footer background goes on the refresh button, and the refresh image becomes
                // the left drawable of the refresh label.
                Drawable refreshButtonBackground = SkinResources.getDrawable(res, "widget_calendar_footer_background", skin);
                if (refreshButtonBackground != null)
                    refreshButton.setBackgroundDrawable(refreshButtonBackground);
                Drawable refreshButtonText = SkinResources.getDrawable(res, "widget_calendar_footer_refresh_icon", skin);
                if (refreshButtonText != null)
                    refreshIcon.setCompoundDrawablesWithIntrinsicBounds(refreshButtonText, null, null, null);

                Drawable dayname = SkinResources.getDrawable(res, "widget_calendar_calendarview_header_background", skin);
                if (dayname != null)
                    calendarHeader.setBackgroundDrawable(dayname);
                // Borders are removed when getBoolean returns false for the drawborders entry.
                if (!SkinResources.getBoolean(res, "widget_calendar_calendarview_day_drawborders", skin))
                    calendarView.markBorderless();
                Drawable busyBackground = SkinResources.getDrawable(res, "widget_calendar_calendarview_day_busy", skin);
                if (busyBackground != null)
                    calendarView.setBusyBackground(busyBackground);
                Drawable dayBackground = SkinResources.getDrawable(res, "widget_calendar_calendarview_day_background", skin);
                if (dayBackground != null)
                    calendarView.setDayBackground(dayBackground);
                Drawable todayBackground = SkinResources.getDrawable(res, "widget_calendar_calendarview_today_background", skin);
                if (todayBackground != null)
                    calendarView.setTodayBackground(todayBackground);
                Drawable outsideBackground = SkinResources.getDrawable(res, "widget_calendar_calendarview_nonmonthday_background", skin);
                if (outsideBackground != null)
                    calendarView.setOutsideBackground(outsideBackground);
                Integer daycolor = SkinResources.getColor(res, "widget_calendar_calendarview_day_color", skin);
                if (daycolor != null)
                    calendarView.setDayTextColor(daycolor);
                Integer todaycolor = SkinResources.getColor(res, "widget_calendar_calendarview_today_color", skin);
                if (todaycolor != null)
                    calendarView.setTodayTextColor(todaycolor);
                Integer othercolor = SkinResources.getColor(res, "widget_calendar_calendarview_nomonthday_color", skin);
                if (othercolor != null)
                    calendarView.setOutsideTextColor(othercolor);
                // These may be null, in which case the toggle falls back to its built-in images.
                calendarIcon = SkinResources.getDrawable(res, "widget_calendar_header_calendarbutton_image", skin);
                agendaIcon = SkinResources.getDrawable(res, "widget_calendar_header_agendabutton_image", skin);
                Integer refreshcolor = SkinResources.getColor(res, "widget_calendar_footer_refresh_color", skin);
                if (refreshcolor != null)
                    refreshIcon.setTextColor(refreshcolor);

                Integer titleColor = SkinResources.getColor(res, "widget_calendar_header_title_color", skin);
                if (titleColor != null)
                    headerTitle.setTextColor(titleColor);
                Integer titleShadowColor = SkinResources.getColor(res, "widget_calendar_header_title_shadowcolor", skin);
                // A shadow of radius 1, offset one pixel up and to the left.
                if (titleShadowColor != null)
                    headerTitle.setShadowLayer(1f, -1f, -1f, titleShadowColor);

                Integer headerColor = SkinResources.getColor(res, "widget_calendar_calendarview_header_day_color", skin);
                if (headerColor != null) {
                    // Each child of the calendar header must be a TextView, since every child is
                    // cast to one.
                    for (int i = 0, count = calendarHeader.getChildCount(); i < count; i++)
                        ((TextView) calendarHeader.getChildAt(i)).setTextColor(headerColor);
                }
                Drawable agendaSeparator = SkinResources.getDrawable(res, "widget_calendar_agendaview_divider", skin);
                if (agendaSeparator != null)
                    agendaList.setDivider(agendaSeparator);

                Drawable dateBackground = SkinResources.getDrawable(res, "widget_calendar_agendaview_dayrow_background", skin);
                // AgendaLoader reads the list's header, item, title and time styling and copies it
                // onto each new adapter.
                if (dateBackground != null)
                    agendaList.setHeaderBackground(dateBackground);
                Integer dateTextColor = SkinResources.getColor(res, "widget_calendar_agendaview_dayrow_color", skin);
                if (dateTextColor != null)
                    agendaList.setHeaderTextColor(dateTextColor);
                Drawable itemBackground = SkinResources.getDrawable(res, "widget_calendar_agendaview_itemrow_background", skin);
                if (itemBackground != null)
                    agendaList.setItemBackground(itemBackground);
                Integer itemTextColor = SkinResources.getColor(res, "widget_calendar_agendaview_itemrow_title_color", skin);
                if (itemTextColor != null)
                    agendaList.setTitleColor(itemTextColor);
                Integer itemTimeColor = SkinResources.getColor(res, "widget_calendar_agendaview_itemrow_time_color", skin);
                if (itemTimeColor != null)
                    agendaList.setTimeColor(itemTimeColor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The day header is part of an event row, so any row opens the event it shows, with that
        // instance's begin and end passed as extras.
        EventItem item = (EventItem) parent.getItemAtPosition(position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(calendarUri + "/events/" + item.eventId));
        intent.putExtra("beginTime", item.beginTime);
        intent.putExtra("endTime", item.endTime);
        // If no app handles the event URI the click is ignored.
        try {
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once after the first measure, since the scroll offset needs the measured width,
        // e.g. agenda mode with width 480 scrolls to x = 480.
        if (needsScroll && calendarContainer != null) {
            //Show the saved view once the widget has been measured
            if (viewMode == MODE_AGENDA) {
                if (calendarIcon != null) this.toggleButton.setImageDrawable(calendarIcon);
                else this.toggleButton.setImageResource(R.drawable.widget_calendar_calendar_button);
                setHeaderTitle(getContext().getString(R.string.widget_calendar_agenda));
            } else {
                // In calendar mode only the toggle icon is set here; the header title is left to
                // the calendar view.
                if (agendaIcon != null) this.toggleButton.setImageDrawable(agendaIcon);
                else this.toggleButton.setImageResource(R.drawable.widget_calendar_agenda_button);
            }
            calendarContainer.scrollTo(viewMode * getMeasuredWidth(), 0);
            calendarContainer.invalidate();
            // Cleared so later measure passes do not scroll the container again.
            needsScroll = false;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the mode is stored before the state save returns; the
        // constructor reads it back.
        editor.putInt(PREF_CALENDAR_WIDGET_VIEW, viewMode);
        editor.commit();
        return super.onSaveInstanceState();
    }
}
