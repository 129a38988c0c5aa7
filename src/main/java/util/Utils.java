/*
 * Hands the timestamp string and the fixed pattern yyyy-MM-dd HH:mm to
 * OrderDetailActivity.numberDateFormat and returns its result unchanged.
 */
package util;

import com.lorbetec.orderinformation.OrderDetailActivity;

/**
 * 时间格式化
 */
public class Utils {

    /**
     * 把秒级时间戳（字符串）转为 "yyyy-MM-dd HH:mm"，例如 "1700000000" 在东八区为 "2023-11-15 06:13"
     */
    public static String convertTimestampToReadableTime(String timestamp) {
        return OrderDetailActivity.numberDateFormat(timestamp, "yyyy-MM-dd HH:mm");
    }
}
