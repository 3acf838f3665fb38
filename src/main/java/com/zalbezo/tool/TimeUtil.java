package com.zalbezo.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm" text, and the whole days between two of them.
 */
public class TimeUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static TimeUtil instance;

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    private SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    public String getNowTime() {
        return format().format(new Date());
    }

    /**
     * Whole days from start to end, as a numeric string; "0" when either time cannot be read.
     */
    public String getTimeDifference(String starTime, String endTime) {
        try {
            Date start = format().parse(starTime);
            Date end = format().parse(endTime);
            return String.valueOf((end.getTime() - start.getTime()) / DAY);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }
}
