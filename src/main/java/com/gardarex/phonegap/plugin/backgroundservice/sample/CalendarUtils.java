package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.icu.util.ULocale;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date in the Persian (solar hijri) and the Gregorian calendars, and their Persian
 * spelling.
 */
public class CalendarUtils {
    private static final String[] PERSIAN_MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] GREGORIAN_MONTHS = {"ژانویه", "فوریه", "مارس", "آوریل", "مه",
            "ژوئن", "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};

    /**
     * Today, read once so that every date this object gives is of the same day.
     */
    public final Calendar today = Calendar.getInstance();

    private android.icu.util.Calendar persian() {
        android.icu.util.Calendar persian =
                android.icu.util.Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.setTimeInMillis(today.getTimeInMillis());
        return persian;
    }

    /**
     * Today's Persian date as day, month name and year, e.g. "26 آذر 1405".
     */
    public String getPersianDate() {
        android.icu.util.Calendar persian = persian();
        return persian.get(android.icu.util.Calendar.DAY_OF_MONTH) + " "
                + PERSIAN_MONTHS[persian.get(android.icu.util.Calendar.MONTH)] + " "
                + persian.get(android.icu.util.Calendar.YEAR);
    }

    /**
     * The Persian day of the month, 1 to 31.
     */
    public int getPersianDay() {
        return persian().get(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Today's Gregorian date as year/month/day, e.g. "2026/12/17".
     */
    public String getDate() {
        return String.format(Locale.US, "%d/%02d/%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Writes each digit 0 to 9 as its Persian digit.
     */
    public String toPersianNumber(String text) {
        StringBuilder persian = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            persian.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        }
        return persian.toString();
    }

    /**
     * Turns a year/month/day date (in any digits) into day, Persian month name and year:
     * "۲۰۲۶/۱۲/۱۷" gives "۱۷ دسامبر ۲۰۲۶".
     */
    public String toPersianMonth(String date) {
        String[] parts = date.split("/");
        return parts[2] + " " + GREGORIAN_MONTHS[Integer.parseInt(parts[1]) - 1] + " " + parts[0];
    }
}
