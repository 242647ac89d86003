/*
 * Saves a map of DownloadMessage objects to a file as a JSON array, and rebuilds such a map from
 * that file. Each message becomes one object whose field names carry a "message." prefix, and the
 * text is written and read through FileUtil's string helpers. On load the map is keyed by each
 * message's remote URL, not by the keys it was saved under, so the URL has to identify a download.
 */
package com.torrono.ott.base.common.util;

import com.torrono.ott.base.common.entity.download.DownloadMessage;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMessageUtil {
	
	/**
	 * 保存文件下载信息到文件
	 * @param downloadMessages
	 * @param filePath
	 * @throws JSONException
	 * @throws IOException
	 */
	public static void saveDownloadMessageToFile(HashMap<String,DownloadMessage> downloadMessages, String filePath) 
			throws JSONException, IOException{
		// A null path, a null map or an empty map returns without writing, so the file keeps its
		// previous content.
		if(filePath == null || downloadMessages == null || downloadMessages.size() <= 0){
			return;
		}
		
		JSONArray array = new JSONArray();
		// Iteration follows HashMap key order, so the order of entries in the file is unspecified;
		// null values are skipped.
		for (String key : downloadMessages.keySet()) {
			DownloadMessage message = downloadMessages.get(key);
			if(message != null){
				JSONObject object = new JSONObject();
				object.put("message.mType", message.mType);
				object.put("message.mPosition", message.mPosition);
				// Only the exception's message text is stored. With a null value, org.json's put
				// leaves the key out, which is why the loader reads it with a null default.
				object.put("message.mException", message.mException==null ? null : message.mException.getMessage());
				object.put("message.mStatus", message.mStatus);
				object.put("message.mTag", message.mTag);
				object.put("message.mTotal", message.mTotal);
				object.put("message.mRemoteurl", message.mRemoteurl);
				object.put("message.mDownloadType", message.mDownloadType);
				object.put("message.mSavePath", message.mSavePath);
				
				array.put(object);
			}
		}
		
		String content = array.toString();
		// saveString replaces the whole file with this array.
		FileUtil.saveString(filePath, content);
	}
	
	
	/**
	 * 从文件中获取文件下载消息
	 * @param filePath
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static HashMap<String,DownloadMessage> getDownloadMessageFromFile(String filePath) throws IOException, JSONException{

		HashMap<String, DownloadMessage> downloadMessages = null;
		if(filePath == null){
			return downloadMessages;
		}
		
		// A missing file gives null rather than an empty map.
		String content = FileUtil.getString(filePath);
		if(content == null){
			return downloadMessages;
		}
		
		downloadMessages = new HashMap<String, DownloadMessage>();
		// Content that is not a JSON array, including an empty file, throws JSONException.
		JSONArray array = new JSONArray(content);
		int size = array.length();
		for(int i=0;i<size;i++){
			JSONObject object = array.optJSONObject(i);
			if(object != null){
				DownloadMessage message = new DownloadMessage();
				// 保存时异常为空则不写入该字段
				String exception = object.optString("message.mException", null);
				
				// The exception is rebuilt as a plain Exception carrying only the saved message,
				// so the original type and stack trace are lost.
				message.mException = exception==null ? null : new Exception(exception);
				// The get* calls throw JSONException if a required field is missing, which stops
				// the whole load; only mTag and mException are optional.
				message.mPosition = object.getLong("message.mPosition");
				message.mRemoteurl = object.getString("message.mRemoteurl");
				message.mSavePath = object.getString("message.mSavePath");
				message.mStatus = object.getInt("message.mStatus");
				message.mTag = object.opt("message.mTag");
				message.mDownloadType = object.getInt("message.mDownloadType");
				message.mTotal = object.getLong("message.mTotal");
				message.mType = object.getInt("message.mType");
				
				// Entries with the same remote URL overwrite each other, and the last one in the
				// array wins.
				downloadMessages.put(message.mRemoteurl, message);
			}
		}

		return downloadMessages;
	}

}
