/*
 * Holds lists of year, month and day options with their selected indices and current values, plus
 * a child sex string.
 */
package com.chinamobile.hestudy.model;

import java.util.ArrayList;
import java.util.List;

public class AgeDate {

	public String child_sex;
	public String currentYear;
	public String currentMoth;
	public String currentDay;
	public int indexMonth;
	public int indexDay;
	public int indexYear;
	public List<String> yearList = new ArrayList<String>();
	public List<String> monthList = new ArrayList<String>();
	public List<String> dayList = new ArrayList<String>();
}
