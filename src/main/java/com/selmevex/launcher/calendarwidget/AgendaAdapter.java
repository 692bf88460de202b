/*
 * Builds the rows of the agenda list from EventItem entries, each row showing an optional day
 * header, a color marker, a title and a time text. Skin drawables and colors are set through the
 * setters and applied only when a row is first inflated, so they must be set before the list asks
 * for rows; a recycled row keeps the styling it got at inflation. One Time object, one
 * StringBuilder and one Formatter are reused for every row, so getView must not run on two threads
 * at once.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public final class AgendaAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private Resources resources;
    private boolean use24Hour;
    private Time startTime, endTime, dayTime;
    /**
     * formatter writes into formatBuilder, so the builder must be cleared before each format call
     * or the text of earlier rows would be appended to.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    
    /**
     * A null value keeps the layout's default; each non-null value overrides it when a row is
     * inflated.
     */
    private Drawable headerBackground;
    private Integer headerTextColor;
    private Drawable itemBackground;
    private Integer titleColor;
    private Integer timeColor;

    public final void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    public final void setHeaderBackground(Drawable bg) {
        headerBackground = bg;
    }

    public final void setTitleColor(Integer color) {
        titleColor = color;
    }

    public final void setItemBackground(Drawable bg) {
        itemBackground = bg;
    }

    public final void setTimeColor(Integer color) {
        timeColor = color;
    }

    public AgendaAdapter(Context context, ArrayList data) {
        super(context, 0, data);
        resources = context.getResources();
        // Read once here, so a change to the 24-hour preference shows only in adapters built
        // afterwards.
        use24Hour = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_calendar_24_hour), false);
        inflater = LayoutInflater.from(context);

        dayTime = new Time();
        startTime = new Time();
        endTime = new Time();
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AgendaViewHolder holder;
        EventItem item = (EventItem) getItem(position);
        if (convertView == null) {
            //Inflation required
            view = inflater.inflate(R.layout.calendar_widget_agenda_item, parent, false);
            holder = new AgendaViewHolder(this);
            holder.colorMarker = view.findViewById(R.id.color_marker);
            holder.time = (TextView)view.findViewById(R.id.item_time);
            holder.title = (TextView)view.findViewById(R.id.item_title);
            holder.header = (TextView)view.findViewById(R.id.header);

            // newDrawable from the shared constant state gives each row its own Drawable instance,
            // since one Drawable object set on several views would share its bounds and state.
            if (headerBackground != null)
                holder.header.setBackgroundDrawable(headerBackground.getConstantState().newDrawable(resources));
            if (headerTextColor != null)
                holder.header.setTextColor(headerTextColor);
            if (itemBackground != null)
                view.findViewById(R.id.item_row).setBackgroundDrawable(itemBackground.getConstantState().newDrawable(resources));
            if (titleColor != null)
                holder.title.setTextColor(titleColor);
            if (timeColor != null)
                holder.time.setTextColor(timeColor);

            view.setTag(holder);
        } else {
            //Recycle the item
            view = convertView;
            holder = (AgendaViewHolder)view.getTag();
        }

        // The julianDay check means an item on day zero or below never shows a header, even when
        // it is flagged first of its day.
        if (item.firstOfDay && item.julianDay > 0) {
            //We're on a divider, set the title and show the item as header
            dayTime.setJulianDay(item.julianDay);
            long temp = dayTime.toMillis(false);

            // Cleared because formatDateRange appends to the Formatter's builder; without this the
            // header would carry the previous row's text in front.
            formatBuilder.setLength(0);
            // Start and end are the same instant, so a single date is printed, with weekday, date
            // and year.
            String date = DateUtils.formatDateRange(getContext(), formatter, temp, temp, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
            holder.header.setText(date);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            //We're not on a divider, the header must be hidden
            holder.header.setVisibility(View.GONE);
        }
        //Set the color marker first
        holder.colorMarker.setBackgroundColor(item.color);
        //Set the event title; a recycled row must not keep the previous title
        holder.title.setText(item.title);
        //Set the time fields
        //Times are displayed in minutes from midnight
        startTime.hour = 0;
        startTime.minute = item.startMinute;
        startTime.normalize(true);
        endTime.hour = 0;
        endTime.minute = item.endMinute;
        endTime.normalize(true);

        // FORMAT_24HOUR is added only when the preference is on, otherwise the locale's 12-hour
        // style applies; NO_NOON and NO_MIDNIGHT keep those times as clock times rather than
        // words.
        int format = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_MONTH | ((use24Hour) ? DateUtils.FORMAT_24HOUR : 0);

        // Any allDay value other than 1 is treated as timed and shows the range from the item's
        // begin to end time; 1 shows a fixed all-day label instead.
        if (item.allDay != 1) {
            formatBuilder.setLength(0);
            String date = DateUtils.formatDateRange(getContext(), formatter, item.beginTime, item.endTime, format).toString();
            holder.time.setText(date);
        } else {
            holder.time.setText("Весь день");
        }
        return view;
    }
}
