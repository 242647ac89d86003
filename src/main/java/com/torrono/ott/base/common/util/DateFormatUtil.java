/*
 * Converts between Date objects, epoch milliseconds and formatted strings, and renders timestamps
 * as short relative labels. Each conversion falls back to the pattern "yyyy-MM-dd HH:mm:ss" when
 * the pattern is null or empty, and builds its own SimpleDateFormat, so no formatter object is
 * shared between calls. The relative formatters measure local midnight through
 * getTodayZeroTimeInMillis, then choose their output by comparing the parsed time with today's and
 * yesterday's midnight.
 */
package com.torrono.ott.base.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {

	/**
	 * 日期对象转字符串
	 * @param date 要转换的日期
	 * @param pattern 格式
	 * @return 
	 */
	public static String DateToString(Date date, String pattern) {
		String str = null;
		if (date != null) {
			// Only null or empty patterns fall back to the default; any other pattern goes to
			// SimpleDateFormat unchanged.
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			// A new formatter is created on each call, so no formatter state carries over between
			// callers.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			str = sdf.format(date);
		}

		return str;
	}

	/**
	 * 字符串转日期
	 * @param time 要转换的字符串
	 * @param pattern 格式
	 * @return
	 * @throws ParseException
	 */
	public static Date StringToDate(String time, String pattern) throws ParseException {
		Date date = null;
		if (time != null) {
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// An unparseable string throws ParseException; text left over after a successful parse
			// of the leading part is ignored.
			date = sdf.parse(time);
		}

		return date;
	}
	
	/**
	 * 字符串转长整型
	 * @param time 要转换的字符串
	 * @param pattern 格式
	 * @return
	 * @throws ParseException
	 */
	public static long StringToLong(String time, String pattern) throws ParseException {
		long num = 0;
		if (time != null) {
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date date = sdf.parse(time);
			// The string is read in the default time zone, so the same text gives different
			// millisecond values in different zones.
			num = date.getTime();
		}

		return num;
	}

	/**
	 * 长整型转字符串
	 * @param time 要转换的长整型数据
	 * @param pattern 格式
	 * @return
	 */
	public static String LongToString(long time, String pattern) {
		String str = null;
		// Any time <= 0 gives null, so the epoch instant itself cannot be formatted here.
		if (time > 0) {
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date date = new Date(time);
			str = sdf.format(date);
		}

		return str;
	}
	
	/**
	 * 将一种格式的日期转换成另一种格式的字符串(可以用于同样格式的转换)
	 * @param time
	 * @param pattern1
	 * @param pattern2
	 * @return
	 * @throws ParseException
	 */
	public static String StringToString(String time, String pattern1, String pattern2) throws ParseException {
		String str = null;
		if (time != null) {
			if (pattern1 == null || "".equals(pattern1)) {
				pattern1 = "yyyy-MM-dd HH:mm:ss";
			}
			if (pattern2 == null || "".equals(pattern2)) {
				pattern2 = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1);
			SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2);
			// Parsing uses pattern1 and output uses pattern2; the two can be the same pattern, for
			// example to normalise input.
			Date date1 = sdf1.parse(time);
			str = sdf2.format(date1);
		}

		return str;
	}
	
	/**
	 * 获取当天零点时间的毫秒数
	 * @return毫秒数
	 */
	public static long getTodayZeroTimeInMillis(){
		// Midnight is computed in the device's default time zone and locale calendar.
		Calendar todayCalendar = Calendar.getInstance();
		Date today = new Date();
		todayCalendar.setTime(today);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0); // 控制时
		todayCalendar.set(Calendar.MINUTE, 0);// 控制分
		todayCalendar.set(Calendar.SECOND, 0);// 控制秒
		todayCalendar.set(Calendar.MILLISECOND, 0);
		return todayCalendar.getTimeInMillis();
	}
	
	 /** 获取昨天零点时间的毫秒数*/
	public static long getYesterdayZeroTimeInMillis() {
		// This subtracts a fixed 86,400,000 ms rather than a calendar day.
		return getTodayZeroTimeInMillis() - 24 * 60 * 60 * 1000;
	}

	/** 获取前天零点时间的毫秒数*/
	public static long getBeforeYesterdayZeroTimeInMillis() {
		return getYesterdayZeroTimeInMillis() - 24 * 60 * 60 * 1000;
	}

	/**
	 * 自定义今天，其他时间显示的不同
	 * @param time 时间转换
	 * @param replace 连接年、月、日中间的字符，默认 -
	 * @param pattern 格式，默认yyyy-MM-dd HH:mm:ss
	 */
	public static String customDateFormate(String time, String replace, String pattern) {
		String str = null;
		if (time != null) {
			// Only null is replaced by the default separator; an empty string is kept, so the
			// parts are joined directly.
			if (replace == null) {
				replace = "-";
			}
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat stringToTime = new SimpleDateFormat(pattern);
			Date date = new Date();
			try {
				// A parse failure prints the stack trace and returns null.
				date = stringToTime.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return str;
			}
			long longTime = date.getTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DATE);

			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int mi = calendar.get(Calendar.MINUTE);

			long todayZeroMillis = getTodayZeroTimeInMillis();
			// A time counts as today only if it falls strictly after midnight. Today's times show
			// as hour:minute without zero padding (09:05 shows as "9:5"), and all other times show
			// as year, month and day with the separator and no padding.
			if (longTime - todayZeroMillis > 0) {
				// 当天
				str = h + ":" + mi;
			} else {
				str = y + replace + m + replace + d;
			}
		}
		return str;
	}
	
	/**
	 * 自定义时间
	 * @param time 时间转换
	 * @param replace 连接年、月、日中间的字符，默认 -
	 * @param pattern 格式，默认yyyy-MM-dd HH:mm:ss
	 */
	public static String dateFormat(String time, String replace, String pattern) {
		String str = null;
		if (time != null) {
			if (replace == null) {
				replace = "-";
			}
			if (pattern == null || "".equals(pattern)) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat stringToTime = new SimpleDateFormat(pattern);
			Date date = new Date();
			try {
				date = stringToTime.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return str;
			}
			long longTime = date.getTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DATE);

			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int mi = calendar.get(Calendar.MINUTE);

			long todayZeroMillis = getTodayZeroTimeInMillis();
			long yesterdayMillis = todayZeroMillis - 24 * 60 * 60 * 1000;
			// The checks run from newest to oldest: after yesterday's midnight, then after today's
			// midnight, and anything older shows a zero-padded calendar date.
			if (longTime - yesterdayMillis > 0) {
				// 今天昨天
				if (longTime - todayZeroMillis > 0) {
					// 今天
					long diff = System.currentTimeMillis() - longTime;
					// diff is measured from the current clock, so a time up to a minute old, or
					// any time in the future, gets the just-now label.
					if (diff <= 1000 * 60) {
						str = "刚刚";
					} else if (diff <= 1000 * 60 * 60) {
						// A diff of 150,000 ms gives 2 minutes, because the integer division
						// truncates.
						str = Math.abs(diff / (1000 * 60)) + "分钟之前";
					} else {
						str = getNum(h) + ":" + getNum(mi);
					}
				} else {
					// 昨天
					str = "昨天" + getNum(h) + ":" + getNum(mi);
				}
			} else {
				str = y + replace + getNum(m) + replace + getNum(d);
			}
		}
		return str;
	}

	/**
	 * This pads 0..9 to two digits, so 5 becomes "05" and 12 stays "12".
	 */
	private static String getNum(int c) {
		String str = c + "";
		if (c < 10) {
			str = "0" + c;
		}
		return str;
	}
}
