/*
 * Turns a response held in an HttpMessage into a String, JSONObject, stream or file. Every public
 * method first requires a non-null message with no mHttpException. The raw bytes in
 * mResponseResouce are the body when present, and the text readers fall back to mResponseContent
 * otherwise. When mEncoding equals "GZIP" in any letter case the bytes are gunzipped on the way,
 * and getStringFromByte is the shared text decoder.
 */
package com.torrono.ott.base.common.util;

import com.torrono.ott.base.common.entity.http.HttpMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessageUtil {
	/**
	 * Returns null for a null or failed message; otherwise the raw bytes win over mResponseContent
	 * when both are set.
	 */
	public static String getString(HttpMessage msg) throws IOException
	{
		if(msg != null && msg.mHttpException == null)
			return msg.mResponseResouce == null ? msg.mResponseContent : getStringFromByte(msg.mResponseResouce, msg.mEncoding);
		else 
			return null;
	}
	/**
	 * Same rule and result as getString.
	 */
	public static String getXml(HttpMessage msg) throws IOException
	{
		if(msg != null && msg.mHttpException == null)
			return msg.mResponseResouce == null ? msg.mResponseContent : getStringFromByte(msg.mResponseResouce, msg.mEncoding);
		else 
			return null;
	}
	
	/**
	 * Throws JSONException when the body is not a JSON object, while a missing body gives null
	 * instead.
	 */
	public static JSONObject getJson(HttpMessage msg) throws IOException, JSONException
	{
		if(msg != null && msg.mHttpException == null)
		{
			String content = msg.mResponseResouce == null ? msg.mResponseContent : getStringFromByte(msg.mResponseResouce, msg.mEncoding);
			return content == null ? null : new JSONObject(content);
		}
		else 
			return null;
	}
	
	public static void saveMulitpartFile(HttpMessage msg,String fileToSave) throws IOException
	{
		if(msg == null || msg.mHttpException != null || msg.mResponseResouce == null)
			return;
		InputStream is = new ByteArrayInputStream(msg.mResponseResouce);
		if("GZIP".equalsIgnoreCase(msg.mEncoding))
			is = new GZIPInputStream(is);
		
		File file = new File(fileToSave);
		if(!file.exists())
			file.createNewFile();
		// FileOutputStream truncates an existing file, so the saved body replaces earlier content;
		// both streams are closed in finally even when a read fails.
		FileOutputStream fos = new FileOutputStream(file);
		try {
		
		byte[]buff = new byte[4096];
		for(int length = is.read(buff, 0, buff.length);length > 0;length = is.read(buff, 0, buff.length))
		{
			fos.write(buff, 0, length);
		}
		
		fos.flush();
		} finally {
			fos.close();
			is.close();
		}
	}
	
	public static InputStream getInputStream(HttpMessage msg) throws IOException
	{
		InputStream is = null;
		if(msg != null && msg.mHttpException == null && msg.mResponseResouce != null)
		{
			is = new ByteArrayInputStream(msg.mResponseResouce);
			if("GZIP".equalsIgnoreCase(msg.mEncoding))
				is = new GZIPInputStream(is);
		}
		return is;
	}
	
	private static String getStringFromByte(byte[]source,String encoding) throws IOException
	{
		String str = null;
		if(source != null)
		{
			InputStream is = new ByteArrayInputStream(source);
			if("GZIP".equalsIgnoreCase(encoding))
				is = new GZIPInputStream(is);
			
			// mEncoding only decides gunzipping; the characters themselves are decoded with the
			// platform default charset.
			InputStreamReader reader = new InputStreamReader(is);
			StringBuffer buffer = new StringBuffer();
			char[]charbuff = new char[4096];
			for(int length = reader.read(charbuff, 0, charbuff.length);length>0;length = reader.read(charbuff, 0, charbuff.length))
			{
				buffer.append(charbuff, 0, length);
			}
			str = buffer.toString();
			
			reader.close();
			is.close();
		}
		return str;
	}
}
