/*
 * Loads bitmaps for URLs through three tiers: a map of weak references in memory, then a file in
 * the download directory, and finally a download through the shared DownloadController. Results go
 * to a single Callback together with the caller's object that identifies the request. While a
 * download runs, mHashHistory maps its URL to that object, and onDownloadStatusChange removes the
 * entry to pass the object back. release recycles the cached bitmaps and sets the memory map to
 * null; a later loadBitmap creates a new map.
 */
package com.torrono.ott.base.common.util;

import android.graphics.Bitmap;

import com.torrono.ott.base.common.comm.download.DownloadController;
import com.torrono.ott.base.common.comm.download.DownloadThread;
import com.torrono.ott.base.common.comm.interfaces.IOnDownLoadStatusChangeListener;
import com.torrono.ott.base.common.entity.download.DownloadMessage;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AsyncLoadImage implements IOnProgressChangeListener, IOnDownLoadStatusChangeListener{
	private String mDirPath; //图片下载目录
	/**
	 * Weak references let the garbage collector reclaim bitmaps, so a map hit can still yield
	 * null.
	 */
	private HashMap<String, WeakReference<Bitmap>> mHashImages = new HashMap<String, WeakReference<Bitmap>>(); //缓存的图片位图
	/**
	 * Maps each URL to the caller's object for downloads that are still in progress.
	 */
	private HashMap<String, Object> mHashHistory = new HashMap<String, Object>(); //图片正在下载缓存信息
	private Callback mCallback;
	
	/**
	 * 定义callback接口，加载成功之后回调
	 */
	public interface Callback {
        void onload(Bitmap bitmap, Object object);
        void onError(Object object);//url下载错误时回调失败信息给外界
    }
	
	public AsyncLoadImage(){
		
	}
	
	public AsyncLoadImage(String dirPath){
		mDirPath = dirPath;
	}
	
	public AsyncLoadImage(String dirPath, Callback callback){
		mDirPath = dirPath;
		mCallback = callback;
	}
	
	public void setDirPath(String dirPath){
		mDirPath = dirPath;
	}
	
	public void setCallback(Callback callback){
		mCallback = callback;
	}
	
	/**
	 * 加载位图
	 * @param httpUrl
	 * @param object
	 */
	public void loadBitmap(String httpUrl, Object object){
		// Empty strings and the literal text "null" are rejected along with null, and no callback
		// is made for them.
		if(httpUrl == null || "".equals(httpUrl) || "null".equalsIgnoreCase(httpUrl)){ //若url不合法，则返回
			return;
		}
		boolean isFound = false;
		//查看内存中是否有缓存下来位图，若有，则直接返回
		Bitmap bitmap = null;
		WeakReference<Bitmap> reference = null;
		// Recreates the map after release has set it to null.
		if(mHashImages == null){
			mHashImages = new HashMap<String, WeakReference<Bitmap>>();
		}
		synchronized (mHashImages) {
			reference = mHashImages.get(httpUrl);
		}
		if(reference != null){
			bitmap = reference.get();
		}
		// A bitmap that was collected or recycled is treated as a cache miss.
		if(bitmap != null && !bitmap.isRecycled()){
			isFound = true;
			if(mCallback != null){
				mCallback.onload(bitmap, object);
			}
		}
		
		//若内存中没有缓存，则查看本地是否存在
		if(!isFound){
			String fileName = FileUtil.getLocalFileNameFromUrl(httpUrl, mDirPath);
			if(FileUtil.isExistFile(httpUrl, mDirPath)){
				bitmap = BitmapUtil.getLocalBitmapFromUrl(httpUrl, mDirPath);
			    // A decode that returns null is not cached, and the callback gets onError instead.
			    saveRefrenceBitmap(httpUrl, bitmap); //将图片保存于缓存
				if(mCallback != null){
					if(bitmap != null){
						mCallback.onload(bitmap, object);
					}else{
						mCallback.onError(object);
					}
				}
			}else{ //若都没有，则需要重新下载
				DownloadController controller = DownloadController.getInstance();
				// The history entry is written before the download starts, so the status callback
				// can find it.
				putHistory(httpUrl, object); //保存下载信息以便回调
				// The file name from FileUtil is the save target, so on later calls a finished
				// download is found by the disk check.
				controller.startDownload(httpUrl, fileName, 0, 0, DownloadMessage.KEY_DOWNLOAD_TYPE_IMAGE, object, this, this);
			}
		}
	}
	
	/**
	 * 停止一个图片的下载
	 * @param httpUrl
	 */
	public void cancelOneLoad(String httpUrl){
		DownloadController controller = DownloadController.getInstance();
		controller.stopDownload(httpUrl);
	}
	
	/**
	 * 停止图片下载
	 */
	public void cancelLoad(){
		if(mHashHistory != null){
			DownloadController controller = DownloadController.getInstance();
			Set<String> keys = mHashHistory.keySet();
			// This only stops the downloads; the history entries remain until a status callback
			// removes them.
			for(String key : keys){
				controller.stopDownload(key);
			}
		}
	}
	
	/**
	 * 释放空间
	 */
	public void release(){
		if(mHashImages != null){
			cancelLoad();
			synchronized (mHashImages) {
				Collection<WeakReference<Bitmap>> values = mHashImages.values();
				WeakReference<Bitmap> ref1 = null;
				Bitmap bitmap1 = null;
				for(Iterator<WeakReference<Bitmap>> iterator1 = values.iterator(); iterator1.hasNext();){
					ref1 = iterator1.next();
					if(ref1 != null){
						bitmap1 = ref1.get();
						if(bitmap1 != null && !bitmap1.isRecycled()){
							// Recycling frees the pixel memory of these bitmaps even if other code
							// still holds them.
							bitmap1.recycle();
							bitmap1 = null;
						}
					}
				}
				mHashImages.clear();
				mHashImages = null;
			}
		}
	}
	
	private void putHistory(String url, Object object){
		synchronized (mHashHistory) {
			if(mHashHistory == null){
				mHashHistory = new HashMap<String, Object>();
			}
			mHashHistory.put(url, object);
		}
	}
	
	private Object removeHistory(String url){
		Object object = null;
		synchronized (mHashHistory) {
			if(mHashHistory != null){
				object = mHashHistory.remove(url);
			}
		}
		return object;
	}
	
	@Override
	public void onDownloadStatusChange(String httpUrl, int statusCode) {
		// Nothing is done and the history is left untouched when no callback is set; status codes
		// other than done and fail are ignored.
		if(httpUrl != null && mHashHistory != null && mCallback != null && statusCode == DownloadThread.STATUS_DONE){
			Object object = removeHistory(httpUrl);
			Bitmap bitmap = BitmapUtil.getLocalBitmapFromUrl(httpUrl, mDirPath);
			// If decoding the finished file returns null, no callback is made.
			if(bitmap != null){
				saveRefrenceBitmap(httpUrl, bitmap); //将图片保存于缓存
				mCallback.onload(bitmap, object);
			}
		}else if(httpUrl != null && mHashHistory != null && mCallback != null && statusCode == DownloadThread.STATUS_FAIL){
			//若下载失败，则回调当前错误，且删除下载错误的异常文件
			Object object = removeHistory(httpUrl);
			mCallback.onError(object);
			String filePath = FileUtil.getLocalFileNameFromUrl(httpUrl, mDirPath);
			// The failed file is deleted so that the next loadBitmap does not find it on disk and
			// downloads again.
			FileUtil.deleteFile(filePath);
		}
	}
	
	@Override
	public void onProgressChange(long offset, long count) {
		
	}
	
	/**
	 * 将图片位图保存于缓存中
	 * @param httpUrl
	 * @param bitmap
	 */
	private void saveRefrenceBitmap(String httpUrl, Bitmap bitmap){
		if(httpUrl != null && bitmap != null && mHashImages != null){
			synchronized (mHashImages) {
				mHashImages.put(httpUrl, new WeakReference<Bitmap>(bitmap));
			}
		}
	}
}
