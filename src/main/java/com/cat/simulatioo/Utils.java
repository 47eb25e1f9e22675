package com.cat.simulatioo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Utils {

    /**
     * A record's date text, "yyyy-MM-dd HH:mm" as the server sends it, in epoch milliseconds;
     * 0 when it does not parse.
     */
    public static long stringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
