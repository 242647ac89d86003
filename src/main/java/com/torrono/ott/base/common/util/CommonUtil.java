/*
 * Provides static helpers for hex encoding, MD5 digests, string measurement and number extraction
 * by regex, combination counts, random picks without repeats, and reading the time from a web
 * server's response header. All state is local to each call: no fields are shared, and each random
 * helper creates its own Random. The two md5 overloads send their digest bytes through
 * toHexString, so a digest always comes back as lowercase hex. Methods return null, 0 or an empty
 * string for most invalid input rather than throwing, though some of them still throw on null.
 */
package com.torrono.ott.base.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * md5转16进制
	 * @param bytes
	 * @return
	 */
	public static String toHexString(byte[] bytes) {
		// A null array gives null, not an empty string.
		if (bytes != null) {
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask treats each byte as unsigned 0..255, so every byte becomes exactly two
				// lowercase hex characters: byte 10 gives "0a" and byte -1 gives "ff".
				if ((b & 0xff) < 0x10) // 0~f,前面要补一个0
					sb.append("0");
				sb.append(Integer.toHexString(b & 0xff));
			}
			return sb.toString();
		} else {
			return null;
		}

	}
	
	/**
	 * 去掉字符串中包含的\n,\r，\t
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		// Null input gives an empty string, not null; spaces and other whitespace are kept.
		String dest = "";
		if (str != null) {
			dest = str.replace("\n", "").replace("\r", "").replace("\t", "");
		}
		return dest;
	}
	
	/**
	 * 计算字符串长度
	 * 
	 * @param value
	 * @return
	 */
	public static int calChineseStringLength(String value) {
		int valueLength = 0;
		// Characters above 0xff count 2 and all others count 1, so "a" followed by one CJK
		// character gives 3; null or empty input gives 0.
		if (value != null && value.length() != 0) {
			/* 获取字段值的长度，码值大于0xff的字符长度为2，否则为1 */
			for (int i = 0; i < value.length(); i++) {
				/* 获取一个字符 */
				char temp = value.charAt(i);
				/* 判断是否为双字节字符 */
				if (temp > 0xff) {
					/* 双字节字符长度为2 */
					valueLength += 2;
				} else {
					/* 其他字符长度为1 */
					valueLength += 1;
				}
			}
		}
		return valueLength;
	}

	/**
	 * 判断字符串是否是Email格式
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmailFormat(String value) {
		boolean result = false;

		// 判断email的正则表达式
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		// matches() must consume the whole string, so text around an address fails; a null value
		// throws NullPointerException when the matcher is created.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		if (matcher.matches()) {
			result = true;
		}

		return result;
	}
	
	/**
	 * 字符串中第一次出现的数字（以int形式返回）
	 * <br/>能够获取到-234
	 * 字符串中不存在数字或者数字不合法时，返回0
	 * @param str 字符串
	 * @return 字符串中第一次出现的数字
	 */
	public static int getNumberFromString(String str){
		int nReturn = 0;
		if(str != null){
			// Limiting the match to 1 to 9 digits keeps it inside int range, so parseInt cannot
			// overflow; "ab-234x" gives -234, and an 11-digit run yields only its first 9 digits.
			String regex = "[-+]?\\d{1,9}";
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
			java.util.regex.Matcher matcher = pattern.matcher(str);
			// find() takes the first match anywhere in the string, not the whole string.
			if(matcher.find()){
				nReturn = Integer.parseInt(matcher.group());
			}
		}
		return nReturn;
	}
	
	/**
	 * 字符串中的数字（以int形式返回）
	 * 字符串中不存在数字或者数字不合法时，返回0
	 * @param str 字符串
	 * @return 字符串中的int数字
	 */
	public static int getIntFromString(String str){
		int nReturn = 0;
		if(str != null){
			// The anchors require the entire string to be one signed number of at most 9 digits,
			// so "12a" or a 10-digit string gives 0.
			String regex = "^[-+]?\\d{1,9}$";
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
			java.util.regex.Matcher matcher = pattern.matcher(str);
			if(matcher.find()){
				nReturn = Integer.parseInt(matcher.group());
			}
		}
		return nReturn;
	}
	
	/**
	 * 字符串中的数字（以double形式返回）
	 * 字符串中不存在数字或者数字不合法时，返回0
	 * @param str 字符串(能匹配[+-]10,-10.0,.5,.5d)
	 * @return 字符串中的double数字
	 */
	public static double getDoubleFromString(String str){
		double dReturn = 0;
		if(str != null){
			// This accepts an integer part with an optional fraction, or a bare fraction, plus an
			// optional d/D suffix that parseDouble also accepts: "-.5d" gives -0.5, and "1." gives
			// 1.0.
			String regex = "^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)[dD]?$";
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
			java.util.regex.Matcher matcher = pattern.matcher(str);
			if(matcher.find()){
				dReturn = Double.parseDouble(matcher.group());
			}
		}
		return dReturn;
	}

	/**
	 * 得到文本中所有数字内容（以数组形式返回）
	 * @param str
	 * @return 文本中所有数字内容
	 */
	public static String[] getTextNumberArray(String str) {
		String regex = "\\d+";
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
		// A null str throws NullPointerException here, because this method has no null check.
		java.util.regex.Matcher matcher = pattern.matcher(str);

		String temp;
		int nStart = 0;
		ArrayList<String> lst = new ArrayList<String>();
		// find(nStart) resets the matcher and searches from the end of the previous match, so each
		// digit run is collected once, in order.
		while (matcher.find(nStart)) {
			temp = matcher.group();
			nStart = matcher.end();
			lst.add(temp);
		}

		// Text with no digits gives null rather than an empty array.
		String[] strReturn = null;
		if (lst.size() != 0) {
			strReturn = new String[lst.size()];
			for (int i = 0; i < lst.size(); i++) {
				strReturn[i] = lst.get(i);
			}
		}
		return strReturn;
	}

	/**
	 * 计算组合数C(m,n) = m!/(n!*(m-n)!)（m>=n>0）
	 * @param m
	 * @param n
	 * @return 组合数C(m,n)，参数不合法时返回0
	 */
	public static long getFactorial(int m, int n) {
		int temp, inta, intb;
		long nReturn = 0;
		// Any argument outside m >= n > 0 gives 0.
		if (m > 0 && n > 0 && m >= n) {
			// 保证intb=n<a
			inta = Math.max(m, n);
			intb = Math.min(m, n);
			nReturn = 1;
			// The result is built as a running product divided step by step, and each intermediate
			// value is a whole combination count, so the division is exact: for m=5 and n=2, i=3
			// gives 3/1=3, i=4 gives 12/2=6, and i=5 gives 30/3=10.
			for (int i = intb + 1; i <= inta; i++) {
				nReturn *= i;
				temp = i - intb;
				nReturn = nReturn / temp;// 得到一个中间值
			}
		}
		return nReturn;
	}
	
	/**
	 * 获取随机序列（无重复数字）
	 * @param m
	 * @param n
	 * @return 不重复的随机序列
	 */
	public static ArrayList<Integer> getSrand(int m, int n) {
		// Candidates are 1..m; m below 2 or n below 1 gives null.
		if (m >= 2 && n >= 1) {
			ArrayList<Integer> lstSrc = new ArrayList<Integer>();
			for (int i = 1; i <= m; i++) {
				lstSrc.add(i);
			}

			if (n > 0) {
				int temp = 0, index = 0;
				Random r = new Random();
				ArrayList<Integer> lstDest = new ArrayList<Integer>();
				// Each draw removes the chosen value, so the result has no repeats; if n is larger
				// than m, the loop stops when the list is empty and all m values are returned in
				// random order.
				while (lstSrc.size() > 0 && temp++ < n) {
					index = Math.abs(r.nextInt()) % lstSrc.size();
					int value = lstSrc.remove(index);
					lstDest.add(value);
				}

				lstSrc = lstDest;
			}

			return lstSrc;
		} else {
			return null;
		}
	}
	
	/**
	 * 获取随机序列（无重复数字）
	 * @param m
	 * @param n
	 * @param split 分隔符，为null时不分隔
	 * @return 获取随机序列（无重复数字）
	 */
	public static String getSrand(int m, int n, String split, boolean fromZero) {
		if (m >= 2 && n >= 1) {
			ArrayList<Integer> lstSrc = new ArrayList<Integer>();
			// With fromZero the range is 0..m, which gives m+1 candidates instead of m.
			int intBegin = fromZero ? 0 : 1;

			for (int i = intBegin; i <= m; i++) {
				lstSrc.add(i);
			}

			int temp = 0, index = 0, value = 0;
			Random r = new Random();
			StringBuilder sbDest = new StringBuilder();
			while (lstSrc.size() > 0 && temp++ < n) {
				index = Math.abs(r.nextInt()) % lstSrc.size();
				value = lstSrc.remove(index);
				// The separator goes only between values, never before the first one, and a null
				// split joins values with nothing between them.
				if (sbDest.length() > 0 && split != null) {
					sbDest.append(split);
				}

				// Values are padded to at least two digits: 7 becomes "07", while 123 stays "123".
				// For example, m=3, n=2 and split "," can give "02,03".
				sbDest.append(String.format("%02d", value));
			}

			return sbDest.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取一个随机数
	 * @param m
	 * @param n
	 * @return 获取一个随机数[m,n]
	 */
	public static int getSrandInt(int m, int n) {
		// When m >= n there is no range to draw from, so m itself is returned.
		if (m == n || m > n) {
			return m;
		}

		ArrayList<Integer> lstSrc = new ArrayList<Integer>();
		for (int i = m; i <= n; i++) {
			lstSrc.add(i);
		}

		int index = 0;
		Random r = new Random();
		// The index picks one value from the inclusive range [m, n], each with the same
		// probability.
		index = Math.abs(r.nextInt()) % lstSrc.size();
		m = lstSrc.remove(index);
		return m;
	}
	
	/**
	 * 获取指定个数的随机数
	 * @param m
	 * @param n
	 * @param count 个数
	 * @return
	 */
	public static int[] getSrandIntArray(int m, int n,int count) {
		// This returns a one-element array {m} whatever count is.
		if (m == n || m > n) {
			return new int[]{m};
		}

		// Asking for more than the n-m+1 values in range gives them all; a count of 0 gives an
		// empty array, and a negative count makes the array allocation throw.
		int nSize = Math.min((n-m+1),count);// 范围大小
		int[] arrayInt = new int[nSize];
		ArrayList<Integer> lstSrc = new ArrayList<Integer>();
		for (int i = m; i <= n; i++) {
			lstSrc.add(i);
		}

		int index = 0,i=0;
		int temp=0;
		Random r = new Random();
		while(i<nSize){
			index = Math.abs(r.nextInt()) % lstSrc.size();
			temp = lstSrc.remove(index);
			arrayInt[i++]=temp;
		}
		
		return arrayInt;
	}
	
	/**
	 * 消息摘要，MD5加密
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
	    byte[] hash;
	    try {
	        // The string is digested as UTF-8 bytes, so the result is always 32 hex characters; a
	        // null string throws NullPointerException.
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	
	    return toHexString(hash);
	}
	
	/**
	 * 消息摘要，MD5加密，截取某段字符
	 * @param string
	 * @return 消息摘要，MD5加密，截取某段字符
	 */
	public static String md5(String string,int start, int end) {
		// The accepted bounds are 1 <= start < end <= 31, so the first and last hex characters can
		// never be included; bounds outside this range give null.
		if(start <= 0 ||end <=start || end >= 32 ){
			return null;
		}
		
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		String strReturn = toHexString(hash);

		// MD5 hex is always 32 characters, so the substring always runs: start 8 and end 24 give
		// the middle 16 characters.
		if (strReturn != null && strReturn.length() > 18) {
			strReturn = strReturn.substring(start, end);
		}

		return strReturn;
	}
	
	
	/**
	 * 获取北京时间
	 * @return
	 * @throws IOException
	 */
	public static Date getBeiJingTime() throws IOException {
		URL url = new URL("http://www.bjtime.cn");
		URLConnection uc = url.openConnection();// 生成连接对象
		try {
			uc.connect(); // 发出连接
			// The time comes from the response's Date header, not the body; if the header is
			// absent getDate returns 0 and the result is the epoch.
			long ld = uc.getDate(); // 取得时间
			Date date = new Date(ld);
			return date;
		} finally {
			// The disconnect runs in finally, so the connection is released even if connect()
			// throws.
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
		}
	}
	
	

}
