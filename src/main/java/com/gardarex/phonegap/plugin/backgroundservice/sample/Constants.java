package com.gardarex.phonegap.plugin.backgroundservice.sample;

import com.ixrinex.zanjanIeng.R;

public class Constants {
    /**
     * The icon of each day of the month, indexed by the day (1 to 31); there is no day 0, whose
     * place holds the app's icon.
     */
    public static final int[] DAYS_ICONS = {
            R.drawable.screen,
            R.drawable.day1, R.drawable.day2, R.drawable.day3, R.drawable.day4, R.drawable.day5,
            R.drawable.day6, R.drawable.day7, R.drawable.day8, R.drawable.day9, R.drawable.day10,
            R.drawable.day11, R.drawable.day12, R.drawable.day13, R.drawable.day14, R.drawable.day15,
            R.drawable.day16, R.drawable.day17, R.drawable.day18, R.drawable.day19, R.drawable.day20,
            R.drawable.day21, R.drawable.day22, R.drawable.day23, R.drawable.day24, R.drawable.day25,
            R.drawable.day26, R.drawable.day27, R.drawable.day28, R.drawable.day29, R.drawable.day30,
            R.drawable.day31
    };
}
