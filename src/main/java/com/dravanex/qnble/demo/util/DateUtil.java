/*
 * Static date helpers built on SimpleDateFormat with the default locale and time zone. Most
 * conversions use the "yyyy-MM-dd" pattern, so getToday and buildDate produce local-midnight dates
 * by turning text into a Date through parsing.
 */
package com.dravanex.qnble.demo.util;

import android.content.Context;

import com.dravanex.health.demo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期辅助类
 **/
public class DateUtil {
    public static Date getToday() {
        String todayStr = formatToday();
        return parseDateString(todayStr);
    }

    public static String formatToday() {
        Date date = new Date();
        return formatDate(date);
    }

    public static String formatDate(Date date) {
        String pattern = "yyyy-MM-dd";
        return formatWithPattern(date, pattern);
    }

    public static String formatDateLocalized(Date date, Context context) {
        if (date == null) {
            return "";
        }
        String pattern = context.getResources().getString(R.string.date_format_day);
        return formatWithPattern(date, pattern);
    }

    public static String formatWithPattern(Date date, String pattern) {
        // Each call creates its own SimpleDateFormat, so no formatter instance is shared.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static Date buildDate(int year, int month, int day) {
        // Parsing is lenient by SimpleDateFormat default, so out-of-range parts roll over:
        // 2023-02-30 becomes 2 March 2023.
        String dayStr = year + "-" + NumberUtil.formatTwoDigits(month) + "-" + NumberUtil.formatTwoDigits(day);
        return parseDateString(dayStr);
    }

    public static Date parseDateString(String dateStr) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            // On a ParseException the stack trace is printed and null is returned instead of the
            // exception.
            result = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getAgeYears(Date birthday) {
        // Only calendar years are subtracted, so a person born 31 December 2000 gets 24 on 1
        // January 2024. A null birthday gives 0.
        if (birthday == null) {
            return 0;
        }
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        int currYear = calendar.get(Calendar.YEAR);
        calendar.setTime(birthday);
        int birthdayYear = calendar.get(Calendar.YEAR);
        return currYear - birthdayYear;
    }
}
