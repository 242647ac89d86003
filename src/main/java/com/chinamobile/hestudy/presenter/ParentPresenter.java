/*
 * Supplies and stores a child's birth date for the view: initData fills an AgeDate with the saved
 * year, month, day and their indices, falling back to defaults derived from today when nothing is
 * stored, builds the year, month and day option lists and hands everything to the view.
 * isDayPastMonthEnd checks a day against the length of the chosen month, and saveConfig writes the
 * six date values back under the keys initData reads. setView must run before initData, which
 * calls the view.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.ParentContract;
import com.chinamobile.hestudy.model.AgeDate;
import com.chinamobile.hestudy.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ParentPresenter implements ParentContract.Presenter {

    private ParentContract.View mView;

    private AgeDate ageDate = new AgeDate();

    @Override
    public void setView(ParentContract.View view) {
        mView = view;
    }

    public void initData() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = sDateFormat.format(new Date());

        // An empty string from PreferenceUtils.get means nothing saved; defaults come from today,
        // e.g. 20240315 gives year "2023" (last year), month "03" and day "15".
        ageDate.currentYear = "".equals(PreferenceUtils.get("year"))
                ? String.valueOf(Integer.parseInt(date.substring(0, 4)) - 1) : PreferenceUtils.get("year");
        ageDate.currentMoth = "".equals(PreferenceUtils.get("month"))
                ? date.substring(4, 6) : PreferenceUtils.get("month");
        ageDate.currentDay = "".equals(PreferenceUtils.get("day"))
                ? date.substring(6, 8) : PreferenceUtils.get("day");

        // A getInt result of -1 means unset; defaults add 96 to a zero-based position: today
        // 20240315 with year "2023" gives 2023 - 2009 + 96 = 110, month 3 + 96 - 1 = 98, day 15 +
        // 96 - 4 = 107.
        ageDate.indexYear = PreferenceUtils.getInt("year_index") == -1
                ? Integer.parseInt(ageDate.currentYear) - (Integer.parseInt(date.substring(0, 4)) - 15) + 96 : PreferenceUtils.getInt("year_index");
        ageDate.indexMonth = PreferenceUtils.getInt("month_index") == -1
                ? Integer.parseInt(date.substring(4, 6)) + 96 - 1 : PreferenceUtils.getInt("month_index");
        ageDate.indexDay = PreferenceUtils.getInt("day_index") == -1
                ? Integer.parseInt(date.substring(6, 8)) + 96 - 4 : PreferenceUtils.getInt("day_index");
        ageDate.child_sex = PreferenceUtils.get("sex");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Runs (year + 1) - (year - 15) = 16 times, listing the current year and the fifteen
        // before it, e.g. 2009 through 2024.
        for (int i = 0; i < (year + 1) - (year -15); i++) {
            ageDate.yearList.add(format2LenStr(year -15 + i));
        }
        for (int j = 0; j < 12; j++) {
            ageDate.monthList.add(format2LenStr(j + 1));
        }
        for (int i = 0; i < 31; i++) {
            ageDate.dayList.add(format2LenStr(i + 1));
        }
        mView.initAge(ageDate);
        mView.initRecycler();
    }

    /**
     * Pads to two digits: 5 becomes "05", while 12 stays "12".
     */
    private static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public boolean isDayPastMonthEnd(String day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing resets every field so getActualMaximum depends only on the chosen year and
        // month, leap years included: year "2024", month "02" gives 29, so day "30" returns true.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(ageDate.currentYear));
        calendar.set(Calendar.MONTH, Integer.parseInt(ageDate.currentMoth) - 1);
        int dayMaxInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return Integer.parseInt(day) > dayMaxInMonth;
    }

    /**
     * Child sex is not written here; only the three date strings and three indices are saved.
     */
    public void saveConfig() {
        PreferenceUtils.add("year", ageDate.currentYear);
        PreferenceUtils.add("month", ageDate.currentMoth);
        PreferenceUtils.add("day", ageDate.currentDay);
        PreferenceUtils.putInt("year_index", ageDate.indexYear);
        PreferenceUtils.putInt("month_index", ageDate.indexMonth);
        PreferenceUtils.putInt("day_index", ageDate.indexDay);
    }


}
