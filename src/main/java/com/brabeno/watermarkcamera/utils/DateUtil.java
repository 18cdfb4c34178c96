/*
 * Formats times as strings, creating a new SimpleDateFormat on every call so no formatter instance
 * is shared between threads. Every converter except longToStringNoYearNoHour_ treats its input as
 * epoch seconds and multiplies it by 1000.
 */
package com.brabeno.watermarkcamera.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *         时间工具类
 */
public class DateUtil {
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentdate = new Date();
		return sdf.format(currentdate);
	}

	@SuppressLint("SimpleDateFormat")
	public static String longToStringNoSec(String createtime) {
		long time = 0;
		// Null or empty input leaves time at 0 and prints the epoch in the device zone. A
		// non-numeric string makes Long.parseLong throw NumberFormatException.
		if (createtime != null && !"".equals(createtime)) {
			time = Long.parseLong(createtime);
		}
		// 对应的显示格式,mm:分,ss:秒
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Converts seconds to milliseconds, e.g. "1500000000" becomes 1500000000000 ms.
		java.util.Date dt = new Date(time * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoTime(String createtime) {
		long time = 0;
		if (createtime != null && !"".equals(createtime)) {
			time = Long.parseLong(createtime);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date dt = new Date(time * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoTime_(String createtime) {
		long time = 0;
		if (createtime != null && !"".equals(createtime)) {
			time = Long.parseLong(createtime);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		java.util.Date dt = new Date(time * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoSec(long longtime) {
		// 对应的显示格式,mm:分,ss:秒
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date dt = new Date(longtime * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoYear(long longtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// 按 GMT 格式化，不受时区影响，按时长显示
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// With GMT the value reads as a duration: 3725 gives 01:02:05, while 90000 (25 h) wraps to
		// 01:00:00.
		java.util.Date dt = new Date(longtime * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoYearNoHour(long longtime) {
		// 对应的显示格式,mm:分,ss:秒
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		// Uses the device zone and drops hours, so 3725 shows only minutes and seconds (02:05 in
		// whole-hour zones).
		java.util.Date dt = new Date(longtime * 1000);
		return sdf.format(dt);
	}

	public static String longToStringNoYearNoHour_(long longtime) {
		// 对应的显示格式,mm:分,ss:秒
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		// Input is already in milliseconds, so 125000 gives 02:05 in whole-hour zones.
		java.util.Date dt = new Date(longtime);
		return sdf.format(dt);
	}

}
