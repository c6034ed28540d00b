/*
 * Date helpers built on java.util.Date, Calendar and SimpleDateFormat: a weekday label, whole-day
 * differences, the current year and month as text, and a day-level comparison. Day-level work
 * strips the time by formatting a date as yyyy-MM-dd and parsing it back. getDayDistance does this
 * inline, and isDate2Bigger does it through getDateShort.
 */
package com.teltalio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    /**
     * Labels Sunday through Saturday, indexed by Date.getDay, which returns 0 for Sunday.
     */
    private static String[] weeks = new String[] { "周日", "周一", "周二", "周三",
            "周四", "周五", "周六" };

    public static String getWeekString(Date date) {
        int week = date.getDay();
        return weeks[week];
    }

    public static int getDayDistance(Date srcDate, Date dstDate) {
        SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
        String srcString = fromat.format(srcDate);
        String dstString = fromat.format(dstDate);

        int dis = 0;
        try {
            Date src = fromat.parse(srcString);
            Date dst = fromat.parse(dstString);
            // Both values are midnights, so the millisecond gap divided by a day gives whole days,
            // positive when dstDate falls later; a parse failure leaves 0.
            dis = (int) ((dst.getTime() - src.getTime()) / 1000 / 60 / 60 / 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dis;
    }

    public static String findYearMonth(){
        /*以下是获取  年月 */
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//年
        // Calendar.MONTH counts from 0, hence the +1; months below 10 get a leading zero, e.g. 3
        // becomes "03".
        int month = calendar.get(Calendar.MONTH) + 1;//月
        return year + "-" + (month < 10 ? "0"+month : month) ;
    }
    /**
     * @Title: isDate2Bigger
     * @Description:    对比2个时间
     * @return boolean
     */
    public static boolean isDate2Bigger(Date date1, Date date2) {
        // Returns true when date2's calendar day equals or follows date1's, comparing midnights
        // from getDateShort so the time of day is ignored.
        boolean isBigger = false;
        Date dateShort = date1 == null ? null : getDateShort(date1);
        Date dateShort1 = date2 == null ? null : getDateShort(date2);

        // 2个时间其中一个为NULL，也认为是更大的一方
        if (dateShort1 == null || dateShort == null) {
            isBigger = true;
        } else {
            if (dateShort.getTime() > dateShort1.getTime()) {
                isBigger = false;
            } else if (dateShort.getTime() <= dateShort1.getTime()) {

                isBigger = true;
            }
        }

        return isBigger;
    }
    /**
     * Drops the time of day in the default time zone; if parsing fails the original date is
     * returned.
     */
    public static Date getDateShort(Date currentTime) {    
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
        String dateString = formatter.format(currentTime);    
        Date shortDate = currentTime;
        try {
            shortDate = formatter.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortDate;    
    }
}
