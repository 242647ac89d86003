/*
 * Provides static file and directory helpers: create, delete, copy, read or write whole text
 * files, and split a URL into its folder, base name and extension. The URL helpers only look at
 * the last '/' and '.', without parsing the URL. getLocalFileNameFromUrl and isExistFile combine
 * them to map a remote URL to a local file named by its MD5 hex plus the original extension. Text
 * I/O uses FileReader and FileWriter, and so the platform default charset.
 */
package com.torrono.ott.base.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

	/**
	 * 创建文件
	 * @param filePath 文件路径，包括文件名
	 * @return 创建的文件
	 * @throws IOException
	 */
	public static File createFile(String filePath) throws IOException{
		File file = null;
		if(filePath != null){
			file = new File(filePath);
			if (!file.exists()) {
				// Parent directories are not created; if they are missing, createNewFile throws
				// IOException.
				file.createNewFile();
			}
		}
		
		return file;
	}
	
	/**
	 * 删除文件
	 * @param filePath
	 */
	public static void deleteFile(String filePath){
		if(filePath != null){
			File file = new java.io.File(filePath);
			// The boolean result of delete() is ignored, so a failed delete, or a non-empty
			// directory, passes silently.
			file.delete();
		}
	}
	
	/**
	 * 删除文件
	 * @param file
	 */
	public static void deleteFile(File file){
		if(file != null){
			file.delete();
		}
	}

	/**
	 * 将字符串写入文件中
	 * @param filePath
	 * @param content
	 * @throws IOException
	 */
	public static void saveString(String filePath, String content) throws IOException {
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (file.exists()) {
				// The FileWriter opens without append, so any existing content is replaced; a null
				// content throws NullPointerException on write.
				FileWriter fw = new FileWriter(filePath);
				BufferedWriter bw = new BufferedWriter(fw);
				try {
					bw.write(content);
				} finally {
					// Closing the BufferedWriter flushes it and closes the wrapped FileWriter, so
					// the second close has nothing left to do.
					bw.close();
					fw.close();
				}
			}
		}
	}
	
	/**
	 * 将字符串追加到一个文件中
	 * @param filePath
	 * @param content
	 * @throws IOException
	 */
	public static void addString(String filePath, String content) throws IOException {
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// The true flag makes this append after the existing content.
			FileWriter fw = new FileWriter(filePath,true);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(content);
			} finally {
				bw.close();
				fw.close();
			}
		}
	}

	/**
	 * 从文件中读取字符串
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String getString(String filePath) throws IOException {
		String result = null;
		if (filePath != null) {
			File file = new File(filePath);
			// A missing file gives null, and an empty file gives "".
			if (file.exists()) {
				FileReader fw = new FileReader(file);
				BufferedReader br = new BufferedReader(fw);
				StringBuffer sb = new StringBuffer();
				try {
					char[] buf = new char[1024];
					int len;
					// The text is read in 1024-character chunks until read() returns -1.
					while ((len = br.read(buf)) != -1) {
						sb.append(buf, 0, len);
					}
				} finally {
					br.close();
					fw.close();
				}

				result = sb.toString();
			}
		}

		return result;
	}

	/**
	 * 源文件拷贝到目标文件
	 * @param srcFile
	 * @param targFile
	 * @throws IOException
	 */
	public static void copyFile(String srcFile, String targFile) throws IOException {
		if (srcFile == null || targFile == null) {
			return;
		}

		File src = new File(srcFile);
		File targ = new File(targFile);
		if (src.exists()) {
			// An existing target is truncated when the output stream opens, so the copy overwrites
			// it; a missing source file does nothing.
			if (!targ.exists()) {
				targ.createNewFile();
			}

			FileInputStream fis = new FileInputStream(src);
			try {
				FileOutputStream fos = new FileOutputStream(targ);
				// The nested try blocks close the output stream before the input stream, even if
				// opening the output or writing fails.
				try {
					byte[] bys = new byte[1024 * 2];
					int len = 0;
					while ((len = fis.read(bys, 0, bys.length)) > 0) {
						fos.write(bys,0, len);
					}
					fos.flush();
				} finally {
					fos.close();
				}
			} finally {
				fis.close();
			}
		}
	}
	
	/**
	 * 创建文件夹
	 * @param dirPath
	 */
	public static void createDir(String dirPath){
		if(dirPath == null){
			return;
		}
		
		File file = new File(dirPath);
		// mkdirs also creates missing parent folders; a path that already exists does nothing.
		if(!file.isFile() && !file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * 删除文件夹
	 * @param dirPath
	 */
	public static void deleteDir(String dirPath){
		if(dirPath == null){
			return;
		}
			
		File file = new java.io.File(dirPath);
		deleteRecursive(file);
	}

	private static void deleteRecursive(File file){
		// listFiles returns null for a regular file, so this recursion deletes files directly and
		// empties directories depth-first before deleting them.
		File[] children = file.listFiles();
		if(children != null){
			for(File child : children){
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * 例如：http://www.baidu.com/getfile/goodweather.mp3
	 * 返回的是：goodweather
	 */
	public static final String getFilenameFromUrl(String url) {

		if (url == null)
			return null;

		// A path ending in "/" gives "", and one with no "/" comes back unchanged, extension
		// included. "a/b/song.mp3" gives "song".
		int i = url.lastIndexOf('/');
		if (i >= 0) {
			if (i == url.length() - 1)
				url = "";
			else {
				int pos = url.lastIndexOf('.');
				// A dot at or before the last slash belongs to a folder name, so "a/b.c/file"
				// gives "file".
				if (pos <= i)
					url = url.substring(i + 1);
				else
					url = url.substring(i + 1, pos);
			}
		}

		return url;
	}
	
	/**
	 * 例如：http://www.baidu.com/getfile/goodweather.mp3
	 * 返回的是：.mp3
	 */
	public static final String getExtnameFromUrl(String url){
		if (url == null)
			return null;
		int index = url.lastIndexOf('.');
		// A dot must come after the last slash; otherwise, or if the dot is the last character,
		// the result is "". "a/song.mp3" gives ".mp3".
		if (index > url.lastIndexOf('/')) {
			if (index == url.length() - 1)
				url = "";
			else {
				url = url.substring(index);
			}
		} else {
			url = "";
		}

		return url;
	}
	
	/**
	 * 例如 http://www.baidu.com/getfile/goodweather.mp3
	 * 返回 http://www.baidu.com/getfile
	 * @param url
	 * @return
	 */
	public static final String getUrlPath(String url){
		if (url == null)
			return null;

		int i = url.lastIndexOf('/');
		if (i >= 0) {
			// Everything before the last slash is kept, without the slash: "a/b/c.mp3" gives
			// "a/b", and a string with no slash comes back unchanged.
			url = url.substring(0,i);
		}

		return url;
	}
	
	
	/**
	  * 根据远程文件获取本地保存的路径
	  * @param url 例如http://www.baidu.com/getfile/goodweather.mp3
	  * @param localDirPath 本地文件夹路径
	  * @return
	  */
	 public static String getLocalFileNameFromUrl(String url,String localDirPath){
		 String fullname = null;
		 if(url != null && localDirPath != null){
			 String extname = FileUtil.getExtnameFromUrl(url);
			 // The name is the 32-character MD5 hex of the full URL plus its extension, so
			 // different URLs with the same file name still map to different local files.
			 String filename = CommonUtil.md5(url) + extname;
			 // The folder and name are always joined with "/", so a folder path ending in "/"
			 // gives a doubled slash.
			 fullname = String.format("%s/%s", localDirPath,filename);
		 }
		 
		 return fullname;
	 }
	 
	 /**
	  * 判断文件是否存在
	  * @param url 远程文件url(例如：http://www.baidu.com/getfile/goodweather.mp3)
	  * @param localDirPath 本地文件夹路径
	  * @return 本地是否存在
	  */
	 public static boolean isExistFile(String url, String localDirPath){
		 boolean result = false;
		 if(url != null && localDirPath != null){
			 // This checks the path that getLocalFileNameFromUrl produces, so the check only finds
			 // files saved under that naming rule.
			 String fullname = getLocalFileNameFromUrl(url, localDirPath);
			 if(fullname != null){
				 File file = new File(fullname);
				 if(file.exists()){
					 result = true;
				 }
			 }
		 }
		 
		return result;
	 }
	 
	 /**
	  * 判断文件是否存在
	  * @param filePath 文件路径
	  * @return
	  */
	 public static boolean isExistFile(String filePath){
		 boolean result = false;
		 if(filePath != null){
			 File file = new File(filePath);
			 if(file.exists()){
				 result = true;
			 }
		 }
		 
		return result;
	 }
}
