/*
 * Three-column date picker dialog whose columns keep each other's ranges consistent.
 * DatePickerBuilder sets up the year, month and day columns once and clamps them to earliestDate
 * and latestDate. After that, onValueChanged narrows the month column when the year changes and
 * the day column when the month changes, so a year change cascades down to the days.
 * onConfirmClick turns the three selected values into a Date through DateUtil.buildDate, hands it
 * to the listener and closes the dialog.
 */
package com.dravanex.qnble.demo.picker;

import android.content.Context;

import com.dravanex.qnble.demo.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Columns are year (0), month (1) and day (2), with month 1-based. latestDate is the latest
 * selectable date and earliestDate the earliest.
 */
public class DatePickerDialog extends BaseDataPickerDialog {

    /**
     * Receives the chosen date on confirm; when it is null, confirming only closes the dialog.
     */
    DatePickerDialog.OnDateSelectedListener listener;

    Date latestDate;
    Date earliestDate;

    public DatePickerDialog(Context context) {
        super(context);
    }

    /**
     * 滚动时，刷新天数
     */
    @Override
    protected void onValueChanged(int index, int value) {

        // 29 is kept only for February in a leap year.
        int maxDay = 29;
        // Stays 1 unless the month is earliestDate's month. It is always written back for a month
        // change, so moving away from that month removes a raised day minimum.
        int minDay = 1;
        if (index == 0) {
            int endMonth = 12;
            if (latestDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(latestDate);
                // In latestDate's year, months after its month are cut off.
                if (value == calendar.get(Calendar.YEAR)) {
                    endMonth = calendar.get(Calendar.MONTH) + 1;
                }
            }
            int startMonth = 1;
            if (earliestDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(earliestDate);
                // In earliestDate's year, months before its month are cut off.
                if (value == calendar.get(Calendar.YEAR)) {
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                }
            }
            // Both month bounds are reset on every year change, so leaving latestDate's or
            // earliestDate's year restores the full range of 1 to 12.
            setMaxValue(1, endMonth);
            setMinValue(1, startMonth);
            // The day range follows the selected month in the new year: its length, and
            // latestDate's and earliestDate's days where the month is theirs.
            onValueChanged(1, getValue(1));
            // The nested call has already set the day maximum, so returning here keeps the shared
            // setMaxValue below from overwriting it with 29.
            return;
        } else if (index == 1) {
            int year = getValue(0);
            // April, June, September and November get 30 days and the other non-February months
            // 31. February keeps 29 only when the selected year passes isLeapYear, for example
            // 2024, and drops to 28 in 2023.
            if (value != 2) {
                maxDay = value != 4 && value != 6 && value != 9 && value != 11 ? 31 : 30;
            } else if (!isLeapYear(year)) {
                maxDay = 28;
            }
            if (latestDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(latestDate);
                // In latestDate's month, days after its day are cut off.
                if (getValue(0) == calendar.get(Calendar.YEAR) && value == calendar.get(Calendar.MONTH) + 1) {
                    maxDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (earliestDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(earliestDate);
                // In earliestDate's month, days before its day are cut off.
                if (getValue(0) == calendar.get(Calendar.YEAR) && value == calendar.get(Calendar.MONTH) + 1) {
                    minDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            // Always written, so any month other than earliestDate's resets the day minimum to 1.
            setMinValue(2, minDay);
        } else {
            // The day column bounds no other column, so a day change needs no update.
            return;
        }
        // Reached only for the month column, directly or through a year change.
        setMaxValue(2, maxDay);
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not.
     */
    boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0);
    }

    /**
     * Called by the confirm button's debounced listener. The Date is built from the selected year,
     * month and day at local midnight, and dismiss runs whether or not a listener is set.
     */
    public void onConfirmClick() {
        if (listener != null) {
            int year = getValue(0);
            int month = getValue(1);
            int day = getValue(2);

            Date date = DateUtil.buildDate(year, month, day);
            listener.onDateSelected(date);
        }
        dismiss();
    }

    /**
     * Collects start values and limits; build then creates the dialog with three clamped
     * PickerData columns. context, cancelable and themeColor are inherited from
     * BaseDataPickerDialog.Builder.
     */
    public static class DatePickerBuilder extends BaseDataPickerDialog.Builder<DatePickerDialog> {

        /**
         * Defaults to the start of today, so later dates are cut off. earliestDate has no default
         * and no setter in this class.
         */
        Date latestDate = DateUtil.getToday();
        Date earliestDate;

        /**
         * Initial selection when no setter is called: 1 January 1990.
         */
        int startYear = 1990;
        int startMonth = 1;
        int startDay = 1;

        DatePickerDialog.OnDateSelectedListener listener;

        public DatePickerDialog.DatePickerBuilder setListener(DatePickerDialog.OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog.DatePickerBuilder setStartYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public DatePickerDialog.DatePickerBuilder setStartMonth(int startMonth) {
            this.startMonth = startMonth;
            return this;
        }

        public DatePickerDialog.DatePickerBuilder setStartDay(int startDay) {
            this.startDay = startDay;
            return this;
        }

        @Override
        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(context);
            dialog.cancelable = cancelable;
            dialog.themeColor = themeColor;
            dialog.listener = listener;

            Calendar calendar = Calendar.getInstance();

            PickerData yearData = new PickerData();
            yearData.currentValue = startYear;
            yearData.unit = "年";
            // Without bounding dates, years run from 80 years before the current year up to the
            // current year; the blocks below replace these limits when the dates are set.
            yearData.minValue = calendar.get(Calendar.YEAR) - 80;
            yearData.maxValue = calendar.get(Calendar.YEAR);

            dialog.latestDate = this.latestDate;
            dialog.earliestDate = this.earliestDate;

            PickerData monthData = new PickerData();
            monthData.maxValue = 12;
            monthData.currentValue = startMonth;
            monthData.minValue = 1;
            monthData.unit = "月";

            PickerData dayData = new PickerData();
            // The day maximum comes from the requested start month and year, before any of the
            // clamping below.
            int numOfDay = getDaysInMonth(startMonth, startYear);
            dayData.maxValue = numOfDay;
            dayData.currentValue = startDay;
            dayData.minValue = 1;
            dayData.unit = "日";

            // earliestDate raises the minimums step by step. The month minimum applies only if
            // the selected year equals earliestDate's year, and the day minimum only if the month
            // matches too.
            if (earliestDate != null) {
                calendar.setTime(earliestDate);
                yearData.minValue = calendar.get(Calendar.YEAR);
                if (yearData.currentValue < yearData.minValue) {
                    yearData.currentValue = yearData.minValue;
                }

                if (yearData.currentValue == yearData.minValue) {
                    monthData.minValue = calendar.get(Calendar.MONTH) + 1;
                    if (monthData.currentValue < monthData.minValue) {
                        monthData.currentValue = monthData.minValue;
                    }

                    if (monthData.currentValue == monthData.minValue) {
                        dayData.minValue = calendar.get(Calendar.DAY_OF_MONTH);
                        if (dayData.currentValue < dayData.minValue) {
                            dayData.currentValue = dayData.minValue;
                        }
                    }
                }
            }

            // Same clamping for the maximums. It runs after the earliestDate block, so where the
            // two conflict the selection ends up at latestDate's limit.
            if (latestDate != null) {
                calendar.setTime(latestDate);
                // Example: latestDate 2024-05-20 with start 2024-08-01. The year equals the
                // maximum, so months are capped at 5 and the month moves to 5. That now equals the
                // maximum, so days are capped at 20 and day 1 is kept. With start year 1990 only
                // the year maximum changes.
                yearData.maxValue = calendar.get(Calendar.YEAR);
                if (yearData.currentValue > yearData.maxValue) {
                    yearData.currentValue = yearData.maxValue;
                }

                if (yearData.currentValue == yearData.maxValue) {
                    monthData.maxValue = calendar.get(Calendar.MONTH) + 1;
                    if (monthData.currentValue > monthData.maxValue) {
                        monthData.currentValue = monthData.maxValue;
                    }

                    if (monthData.currentValue == monthData.maxValue) {
                        dayData.maxValue = calendar.get(Calendar.DAY_OF_MONTH);
                        if (dayData.currentValue > dayData.maxValue) {
                            dayData.currentValue = dayData.maxValue;
                        }
                    }
                }
            }

            // Columns are passed in index order (year 0, month 1, day 2), matching the getValue
            // calls in onValueChanged and onConfirmClick.
            dialog.setData(yearData, monthData, dayData);
            return dialog;
        }

        /**
         * Any month other than 4, 6, 9, 11 and 2, including out-of-range values, gets 31. February
         * gives 28 in 2023 and 29 in 2024.
         */
        public int getDaysInMonth(int month, int year) {
            switch (month) {
                case 4:
                case 6:
                case 9:
                case 11:
                    return 30;
                case 2:
                    return isLeapYear(year) ? 29 : 28;
                default:
                    return 31;
            }
        }

        /**
         * Same rule as the dialog's isLeapYear; this static builder has no dialog instance on
         * which to call it.
         */
        boolean isLeapYear(int year) {
            return (year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0);
        }

    }

    /**
     * Callback fed by onConfirmClick. The Date comes from DateUtil.buildDate, which returns null
     * when parsing fails.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

}
