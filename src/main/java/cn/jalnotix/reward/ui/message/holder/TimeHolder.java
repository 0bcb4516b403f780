/*
 * Shows a chat's timestamp as a label worded relative to today. bind converts the stored time from
 * seconds to milliseconds. formatTime then compares year and day-of-year against the current clock
 * and picks one of three shared formats or a prefixed short time.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHolder extends ChatHolder {

    @SuppressLint("SimpleDateFormat")
    static private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    @SuppressLint("SimpleDateFormat")
    static private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    @SuppressLint("SimpleDateFormat")
    static private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @BindView(R.id.content)
    TextView content;

    public TimeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(Chat chat, int position) {
        // chat.time holds seconds; the 1000L literal makes the product a long before formatting.
        content.setText(formatTime(chat.time*1000L));
    }

    public static String formatTime(long time) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        Date date = new Date();
        date.setTime(time);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Any earlier year gets the full date with year, whatever the day.
        if (year < currentYear) {
            return fullDateFormat.format(date);
        }
        if (day == currentDay) {
            return timeFormat.format(date);
        }
        // Yesterday is only detected within the same year: today as day 64 and a time on day 63
        // gives 昨天 plus HH:mm, while 31 December seen on 1 January already took the full-date
        // branch.
        if (day == currentDay - 1) {
            return "昨天 " + timeFormat.format(date);
        }
        return monthDayFormat.format(date);
    }
}
