/*
 * Formatting helpers for two-digit zero padding and date-time strings.
 */
package com.fenvabex.feng.activity.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间和日期。
 *
 */
public class NumberHelper {
    /**
     * 7 gives "07", while 123 stays "123".
     */
    public static String LeftPad_Tow_Zero(int data) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(data);
    }

    @SuppressWarnings("deprecation")
    public static String formatDate(String date) {

        Date mDate = null;
        // Null or blank input uses the current time; any other text goes through the deprecated
        // Date(String) parser, which throws on text it cannot parse.
        if (date != null && date.trim().length() > 0) {
            mDate = new Date(date);
        }else{
        	 mDate = new Date();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(mDate);
    }
}
