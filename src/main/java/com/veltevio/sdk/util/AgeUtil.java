/*
 * Counts full years, subtracting one before this year's birthday.
 */
package com.veltevio.sdk.util;

import java.util.Calendar;
import java.util.Date;

public class AgeUtil {
    /** Whole years from the birthday to today. */
    public static int getAgeByDate(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // Example: a year difference of 24, the same month, today the 14th and the birthday the
        // 15th; month is 0 and 14 < 15, so the result is 23.
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
