/*
 * Replacement for AndroidPicker's DatePicker (cn.qqtheme.framework), which no registry serves.
 * Written from the app's callers: year / month / day columns limited to the range set with
 * setRangeStart and setRangeEnd, preset with setSelectedItem. Each pick in a column is reported
 * to the OnWheelListener, 确定 hands the date to the OnYearMonthDayPickListener. Month and day
 * come as two-digit strings ("05").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends ColumnPicker {
    private int startYear = 2000, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean resetWhileWheel = true;
    private Column yearColumn, monthColumn, dayColumn;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * true：换了年或月后，月、日回到第一项；false：尽量保留原来的月、日
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return fillZero(selectedMonth);
    }

    public String getSelectedDay() {
        return fillZero(selectedDay);
    }

    @Override
    protected void initColumns() {
        selectedYear = clamp(selectedYear, startYear, endYear);
        yearColumn = addColumn(0, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                selectedYear = startYear + index;
                if (resetWhileWheel) {
                    selectedMonth = 0;
                    selectedDay = 0;
                }
                fillMonths();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(index, getSelectedYear());
                }
            }
        });
        monthColumn = addColumn(0, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                selectedMonth = firstMonth() + index;
                if (resetWhileWheel) {
                    selectedDay = 0;
                }
                fillDays();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(index, getSelectedMonth());
                }
            }
        });
        dayColumn = addColumn(0, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                selectedDay = firstDay() + index;
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(index, getSelectedDay());
                }
            }
        });
        List<String> years = new ArrayList<>();
        for (int year = startYear; year <= endYear; year++) {
            years.add(String.valueOf(year));
        }
        yearColumn.setItems(years, selectedYear - startYear);
        fillMonths();
    }

    private int firstMonth() {
        return selectedYear == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return selectedYear == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
    }

    private int lastDay() {
        if (selectedYear == endYear && selectedMonth == endMonth) {
            return endDay;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void fillMonths() {
        selectedMonth = clamp(selectedMonth, firstMonth(), lastMonth());
        List<String> months = new ArrayList<>();
        for (int month = firstMonth(); month <= lastMonth(); month++) {
            months.add(fillZero(month));
        }
        monthColumn.setItems(months, selectedMonth - firstMonth());
        fillDays();
    }

    private void fillDays() {
        selectedDay = clamp(selectedDay, firstDay(), lastDay());
        List<String> days = new ArrayList<>();
        for (int day = firstDay(); day <= lastDay(); day++) {
            days.add(fillZero(day));
        }
        dayColumn.setItems(days, selectedDay - firstDay());
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static String fillZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
