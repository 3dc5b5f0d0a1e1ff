/*
 * Year, month and day picker whose range is bounded by optional minimum and maximum dates in
 * yyyy-MM-dd form. initData parses the bounds and the initial selection, and the wheels are then
 * filled in the order year, month, day, because each wheel's range depends on the wheels before
 * it. Changing the year rebuilds the month and day wheels, and changing the month rebuilds the day
 * wheel. lastTempMonth and lastTempDay remember the user's choice, so a rebuild keeps it when the
 * new range allows and otherwise clamps it to the nearest end. The result joins the three
 * zero-padded wheel texts with dashes.
 */
package com.mivara.dancelog.views.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mivara.dancelog.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class DateDialog extends BottomWheelDateDialog {
    private static final String FORMAT = "yyyy-MM-dd";

    /**
     * When no minimum or maximum date is given, the year range defaults to 10 years before and
     * after the current year.
     */
    private int minYear;
    private int maxYear;
    private int minMonth = 1;
    private int maxMonth = 12;
    private int minDay = 1;
    /**
     * A value of -1 means there is no day limit in the last month; initDayWheel applies maxDay
     * only when it is positive.
     */
    private int maxDay = -1;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * A value of -1 means nothing is remembered yet, and the selected month or day is used
     * instead.
     */
    private int lastTempMonth = -1;
    private int lastTempDay = -1;

    public DateDialog(Context context, String minDate, String maxDate, String selectedDate) {
        super(context);

        // super has already run findViews, so the wheels exist here. Listeners are attached before
        // the wheels receive their adapters.
        initData(minDate, maxDate, selectedDate);
        initView();
        initWheel();
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // This runs during the superclass constructor and hides the hour and minute wheels,
        // leaving three.
        wv3.setVisibility(View.GONE);
        wv4.setVisibility(View.GONE);
    }

    @Override
    protected String getResult() {
        // Items are zero-padded by DateWheelAdapter, so month 3 and day 5 appear as 03 and 05 in
        // the result.
        String wheel0Str = wv0.getAdapter().getItem(wv0.getCurrentItem());
        String wheel1Str = wv1.getAdapter().getItem(wv1.getCurrentItem());
        String wheel2Str = wv2.getAdapter().getItem(wv2.getCurrentItem());
        return new StringBuffer()
                .append(wheel0Str).append("-")
                .append(wheel1Str).append("-")
                .append(wheel2Str)
                .toString();
    }

    private void initData(String minDate, String maxDate, String selectedDate) {
        Calendar calendar = Calendar.getInstance();
        minYear = calendar.get(Calendar.YEAR) - 10;
        maxYear = calendar.get(Calendar.YEAR) + 10;

        Date minTime = null;
        if (!TextUtils.isEmpty(minDate)) {
            Date date = TimeUtils.parseString(minDate, FORMAT);
            calendar.setTime(date);
            minTime = calendar.getTime();
            minYear = calendar.get(Calendar.YEAR);
            minMonth = calendar.get(Calendar.MONTH) + 1;
            minDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        if (!TextUtils.isEmpty(maxDate)) {
            Date date = TimeUtils.parseString(maxDate, FORMAT);
            calendar.setTime(date);
            Date maxTime = calendar.getTime();
            // A maximum earlier than the minimum is replaced by the minimum, which collapses the
            // range to a single day.
            if (minTime != null && maxTime.before(minTime)) {
                calendar.setTime(minTime);
            }
            maxYear = calendar.get(Calendar.YEAR);
            maxMonth = calendar.get(Calendar.MONTH) + 1;
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        if (TextUtils.isEmpty(selectedDate)) {
            // An empty selection defaults to today.
            selectedDate = TimeUtils.getCurrentTime(FORMAT);
        }
        Date date = TimeUtils.parseString(selectedDate, FORMAT);
        calendar.setTime(date);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void initView() {
        wv0.addChangingListener(yearListener);
        wv1.addChangingListener(monthListener);
        wv2.addChangingListener(dayListener);
    }

    private void initWheel() {
        initYearWheel(wv0);
        initMonthWheel(wv0, wv1);
        initDayWheel(wv0, wv1, wv2);
    }

    OnWheelChangedListener yearListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The month wheel is rebuilt first because the day range reads the month wheel's
            // position.
            initMonthWheel(wv0, wv1);
            initDayWheel(wv0, wv1, wv2);
        }
    };

    OnWheelChangedListener monthListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            initDayWheel(wv0, wv1, wv2);

            // 记录选择月份，当年份变化时，月份变化，选择月份不变
            WheelAdapter adapter = wheel.getAdapter();
            // The item text is parsed back to a number, so "03" gives 3. This keeps the month
            // across year changes.
            lastTempMonth = Integer.valueOf(adapter.getItem(wheel.getCurrentItem()));
        }
    };

    OnWheelChangedListener dayListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // 记录选择天数，当月份变化时，天数变化，选择天数不变
            WheelAdapter adapter = wheel.getAdapter();
            lastTempDay = Integer.valueOf(adapter.getItem(wheel.getCurrentItem()));
        }
    };

    private void initYearWheel(WheelView wheelYear) {
        WheelAdapter adapter = new DateWheelAdapter(minYear, maxYear);
        wheelYear.setAdapter(adapter);
        // The wheel index is the offset from minYear; a selectedYear two above minYear gives index
        // 2.
        int currentIndex = selectedYear - minYear;
        wheelYear.setCurrentItem(currentIndex);
    }

    private void initMonthWheel(WheelView wheelYear, WheelView wheelMonth) {
        // 根据年份设计最小月份和最大月份
        int currentYear = minYear + wheelYear.getCurrentItem();
        int startNum = 1;
        if (minYear == currentYear) {
            startNum = minMonth;
        }
        int endNum = 12;
        if (maxYear == currentYear) {
            endNum = maxMonth;
        }
        WheelAdapter adapter = new DateWheelAdapter(startNum, endNum);
        wheelMonth.setAdapter(adapter);

        // 设置该年份下月份的Item
        int currentIndex = lastTempMonth == -1 ? selectedMonth : lastTempMonth;

        // Out-of-range months are clamped: if the minimum year starts at month 4 and the
        // remembered month is 2, the wheel shows month 4 at index 0.
        if (currentIndex < startNum) {
            // 执行到这里说明 currentYear == minYear
            wheelMonth.setCurrentItem(0);
        } else if (currentIndex > endNum) {
            // 执行到这里，说明currentYear == maxYear
            wheelMonth.setCurrentItem(wheelMonth.getAdapter().getItemsCount() - 1);
        } else {
            wheelMonth.setCurrentItem(currentIndex - startNum);
        }

        // The month actually shown is remembered, so a clamped value replaces the earlier choice.
        lastTempMonth = wheelMonth.getCurrentItem() + startNum;
    }

    private void initDayWheel(WheelView wheelYear, WheelView wheelMonth, WheelView wheelDay) {
        int currentYear = minYear + wheelYear.getCurrentItem();
        // This assumes the month wheel starts at 1, which holds for every year except minYear;
        // that case is corrected below.
        int currentMonth = wheelMonth.getCurrentItem() + 1;
        int startNum = 1;
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month are changed, so a current day such as 31
        // cannot roll the calendar into the next month when a shorter month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        // This is the number of days in the chosen month, for example 29 for February in a leap
        // year.
        int endNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (minYear == currentYear) {
            // In the minimum year the month wheel starts at minMonth, so the real month is the
            // wheel index plus minMonth.
            currentMonth = minMonth + wheelMonth.getCurrentItem();
            calendar.set(Calendar.MONTH, currentMonth - 1);
            if (currentMonth == minMonth) {
                startNum = minDay;
            } else {
                startNum = 1;
            }
            endNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        if (maxYear == currentYear) {
            endNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (currentMonth == maxMonth) {
                // maxDay caps the range only when it is positive and shorter than the month;
                // otherwise the whole month is offered.
                if (maxDay > 0 && maxDay < endNum) {
                    endNum = maxDay;
                }
            }
        }

        WheelAdapter adapter = new DateWheelAdapter(startNum, endNum);
        wheelDay.setAdapter(adapter);

        int currentIndex = lastTempDay == -1 ? selectedDay : lastTempDay;

        // Days are clamped the same way as months: values below the start show the first item, and
        // values above the end show the last.
        if (currentIndex < startNum) {
            wheelDay.setCurrentItem(0);
        } else if (currentIndex > endNum) {
            wheelDay.setCurrentItem(wheelDay.getAdapter().getItemsCount() - 1);
        } else {
            wheelDay.setCurrentItem(currentIndex - startNum);
        }

        lastTempDay = wheelDay.getCurrentItem() + startNum;
    }
}
