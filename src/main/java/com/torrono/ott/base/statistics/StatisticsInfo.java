/*
 * Plain mutable record of one statistics entry: a numeric type, a time string and its content.
 */
package com.torrono.ott.base.statistics;

public class StatisticsInfo {

	/**
	 * 统计类型
	 */
	public int mStatisticsType;

	/**
	 * 统计时间
	 */
	public String mStatisticsTime;

	/**
	 * 统计内容
	 */
	public String mStatisticsContent;
}
