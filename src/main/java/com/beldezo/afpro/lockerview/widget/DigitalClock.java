/*
 * TextView that sets its own text to the formatted time. The constructor reads the formats and
 * zone and shows the time once. Attaching runs a ticker that reformats and reschedules itself, and
 * detaching removes the pending tick.
 */
package com.beldezo.afpro.lockerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendanex.resources.AppResources;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows the current time with the DigitalClock styleable's format12Hour or format24Hour (by the
 * system's 24-hour setting) in its timeZone, or the default one. Refreshes at each new minute
 * while attached.
 */
public class DigitalClock extends TextView {

    /**
     * Defaults kept when the layout sets no format attribute.
     */
    private String format12Hour = "h:mm";
    private String format24Hour = "H:mm";
    /**
     * Zone id from the layout; null uses the device's default zone.
     */
    private String timeZone;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateTime();
            // Delay to the next whole minute; at 12:00:42.500 the remainder is 42500 ms, so the
            // next tick is 17500 ms away.
            postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.DigitalClock);
        if (a.hasValue(AppResources.Styleable.DigitalClock_format12Hour)) {
            format12Hour = a.getString(AppResources.Styleable.DigitalClock_format12Hour);
        }
        if (a.hasValue(AppResources.Styleable.DigitalClock_format24Hour)) {
            format24Hour = a.getString(AppResources.Styleable.DigitalClock_format24Hour);
        }
        timeZone = a.getString(AppResources.Styleable.DigitalClock_timeZone);
        a.recycle();
        updateTime();
    }

    private void updateTime() {
        Calendar now = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? format24Hour : format12Hour, now));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updates the text at once and schedules the first aligned tick.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick, so a detached clock schedules nothing further.
        removeCallbacks(ticker);
    }
}
