/*
 * Parses server time strings by first normalising the text and then trying three patterns, longest
 * first. Null input, or text no pattern accepts, yields the epoch.
 */
package com.fenranex.mccl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 把时间字符串转成日期，多余的空格不影响，无法解析时返回最早的时间
	 */
	public static Date stringToDate(String time) {
		if (time == null) {
			return new Date(0);
		}
		// Runs of spaces collapse to one, slashes become dashes and a T separator becomes a space,
		// so these forms reach the same patterns.
		String text = time.trim().replaceAll("\\s+", " ").replace('/', '-').replace('T', ' ');
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				// parse may stop before the end of the text, so "yyyy-MM-dd" first would accept a
				// full date-time and drop its time; the order matters.
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return new Date(0);
	}
}
