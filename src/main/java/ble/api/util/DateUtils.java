/*
 * Computes ages from birthdays and back, and formats dates, all on the device's current calendar.
 */
package ble.api.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtils {

    /**
     * Whole years from birthday to today, one less if this year's birthday is still ahead. A
     * birthday in the future gives a negative age, and so does a null birthday (-1).
     */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Take a birth in June and today in March, 24 calendar years later. The year difference is
        // 24, and March is before June, so the result is 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 当年生日没过，年龄要少1岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DATE) < birth.get(Calendar.DATE)) {
            age--;
        }
        return age;
    }

    /**
     * Today, age years ago.
     */
    public static Date birthdayForAge(int age) {
        Calendar calendar = Calendar.getInstance();
        // birthdayForAge(30) gives today's date 30 years back, for which getAge returns 30.
        calendar.add(Calendar.YEAR, -age);
        return calendar.getTime();
    }

    public static String formatDate(Date date) {
        // A null date becomes the text "null", for log lines.
        return date == null ? "null" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
