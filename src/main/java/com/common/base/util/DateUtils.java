/*
 * Returns a new Date set to the current system time on each call.
 */
package com.common.base.util;

import java.util.Date;

public class DateUtils {

	/**
	 * @return 当前时间
	 */
	public static Date getNowDate() {
		return new Date();
	}
}
