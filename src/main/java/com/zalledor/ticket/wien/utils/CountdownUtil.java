/*
 * Shows the time left until a date as days, hours and minutes in three TextViews. It then keeps
 * them current with a CountDownTimer that redraws every minute and notifies an optional listener
 * when the time runs out.
 */
package com.zalledor.ticket.wien.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalledor.ticket.wien.bargains.ui.BargainAdapter;

import java.util.Date;

public class CountdownUtil {

    public static void setCountdownTime(Date date, TextView tvDay, TextView tvHour, TextView tvMinutes){
        long timeDiff = date.getTime() - System.currentTimeMillis();
        // timeDiff / 60000 is long integer division, so the minutes are already whole before they
        // become a float. Example: 90,061,000 ms gives 1501 minutes, 25.0167 hours, 1 day, 25
        // total hours, so it shows 1 day, 1 hour and 1 minute. A date in the past gives zero or
        // negative figures.
        float minuteDiff = timeDiff / (60 * 1000); // 1000 * 60 milliseconds in 1 min
        float hourDiff = minuteDiff / 60;
        int dayDiff  = (int) (hourDiff / 24);
        int totalHours = (int) hourDiff;

        // Update countdown
        tvDay.setText(Integer.valueOf(dayDiff).toString());
        tvHour.setText(Integer.valueOf(totalHours - dayDiff * 24).toString());
        tvMinutes.setText(Integer.valueOf((int) minuteDiff - totalHours * 60).toString());
    }

    public static CountDownTimer initializeCountdown(Date date,
                                           TextView tvDay, TextView tvHour, TextView tvMinutes,
                                           BargainAdapter.BargainListener listener){
        // This is the remaining duration, not an absolute time. It is the length the timer runs.
        long endTime = date.getTime() - System.currentTimeMillis();

        // Fills the fields at once so they are not empty before the timer starts.
        setCountdownTime(date, tvDay, tvHour, tvMinutes);

        // Start the countdown - tick every 60000 milliseconds - 60 seconds
        return new CountDownTimer(endTime, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountdownTime(date, tvDay, tvHour, tvMinutes);
            }

            @Override
            public void onFinish() {
                // The listener is optional; with null the timer simply stops at the end.
                if (listener != null){
                    listener.onCountdownExpired();
                }
            }
        }.start();
    }
}
