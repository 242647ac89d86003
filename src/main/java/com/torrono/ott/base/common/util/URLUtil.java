/*
 * String helpers for URLs built on regular expressions: trimming to the parent path or page name,
 * reading and setting query parameters, and UTF-8 encoding. getParam is the common reader, and
 * setParam and getSource build on it.
 */
package com.torrono.ott.base.common.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtil {

	/**
	 * 获取url的上一级路径
	 * @param url
	 * @return  if:‘http://host.example/a/b/c―>http://host.example/a/b/‘，
	 * 			‘http://host.example/a/b/c/―>http://host.example/a/b/‘
	 */
	public static String parent(String url) {
		// The query is dropped first so a "/" inside it cannot be taken for the last path segment.
		url = url.replaceAll("\\?.*$", "");
		url = url.replaceAll("\\/[^\\/]+?\\/?$", "/");
		return url;	
	}
	
	/**
	 * 取参数值 
	 * @param url
	 * @param key
	 * @param default_value 为空时，默认为空字符串
	 * @param decode 默认为false
	 * @return
	 */
	public static String getParam(String url, String key, String default_value, Boolean decode) {
		default_value = default_value == null ? "" : default_value;
		decode = decode == null ? false : decode;
		if(isEmpty(url)) return "";
		if(isEmpty(key)) return "";
		
		Pattern pattern = Pattern.compile("(\\?|&)" + key + "=(.*?)(&|$)");
		Matcher matcher = pattern.matcher(url);
		
		if(matcher.find()) {
			String val = matcher.group(2);
			if(isEmpty(val)) {
				return default_value;
			} else {
				return decode ? decode(val) : val;
			}
		} else {
			return default_value;
		}
	}
	
	public static String getParam(String url, String key, String default_value) {
		return getParam(url, key, default_value, null);
	}
	
	public static String getParam(String url, String key) {
		return getParam(url, key, null, null);
	}
	
	//取source方法
	public static String getSource(String url) {
		return getParam(url, "source");
	}
	
	
	public static String getPageName(String url) {
		url = url.replaceAll("\\?.*$", "");
		Matcher matcher = Pattern.compile("\\/([^\\/]*?$)").matcher(url);
		if(matcher.find()){
		    return matcher.group(1);
		}
		return "";
	}
	//获取url的文件名，去掉后缀
	public static String getPageNameNoSuffix(String url) {
		url = getPageName(url);
		// Cuts from the first dot, so "a.min.js" becomes "a".
		url = url.replaceAll("\\..*$", "");
		return url;
	}
	//设置参数手动就有的话就覆盖，用 例子 URLUtil.setParam('name', 'Jack', url)
	public static String setParam(String key, String value, String url, boolean replace) {
		url = url.replaceAll("#$", "");
		// An index of -1 (no "?") or 0 (a leading "?") both start a fresh query here.
		if(url.indexOf("?") <= 0) {
			url += "?" + key + "=" + value;
		} else if(url.endsWith("?")) {
			url += key + '=' + value;
		} else if(replace == true && !isEmpty(getParam(url, key))) {
			// $1 and $3 keep the separators. key and value are quoted so a "$" or "\" in them is
			// taken literally.
			url = url.replaceAll("(\\?|&)" + key + "=([^&]*)(&|$)", "$1" + Matcher.quoteReplacement(key + "=" + value) + "$3" );
		} else {
			// Also reached when replace is true but the key's current value is empty, since
			// getParam then reports it as missing; the pair is then appended.
			url += '&' + key + '=' + value ;
		}
		return url; 
	}
	public static String setParam(String key, String value, String url) {
		return setParam(key, value, url, true);
	}
	
	public static String encode(String str) {
		String result = "";
		try {
			result = isEmpty(str) ? "" : URLEncoder.encode(str, "utf-8");
		} catch(Exception e) {
			
		}
		return result;
	}
	
	public static String decode(String str) {
		String result = "";
		try {
			// A null or empty string gives an empty string, and input that fails to decode is
			// returned unchanged.
			result = isEmpty(str) ? "" : URLDecoder.decode(str, "utf-8");
		} catch(Exception e) {
			result = str;
		}
		return result;
	}
	
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}
}
