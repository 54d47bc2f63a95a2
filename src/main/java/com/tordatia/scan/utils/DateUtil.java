/*
 * Each call formats the current moment to the second, so calls within one second return the same
 * name.
 */
package com.tordatia.scan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 当前时间，用作文件名，如 20240105093012
     */
    public static String getDateAsName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
