package util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class Utils {

    /**
     * 把秒级时间戳（字符串）转为 "yyyy-MM-dd HH:mm"，例如 "1700000000" 在东八区为 "2023-11-15 06:13"
     */
    public static String convertTimestampToReadableTime(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(Long.parseLong(timestamp.trim()) * 1000L));
    }
}
