/*
 * Runs QR-code payment and permission checks against a server and reports each outcome through the
 * static OrderCallback. checkPermisson posts command 700001, and its reply sets the ordered flag.
 * orderProduct posts 700002 for an order number; that reply makes order() draw the QR code in a
 * dialog and start polling. The handler then posts 700003 at growing intervals until the status
 * reads paid or failed, which stops polling and closes the dialog. The flags mIsChecking and
 * mIsOrdering guard these flows, and reset() clears them along with the cached order data.
 */
package com.torrono.ott.base.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.base.common.comm.http.HttpController;
import com.torrono.ott.base.common.comm.interfaces.IOnResponseListener;
import com.torrono.ott.base.common.entity.http.HttpMessage;
import com.torrono.ott.base.common.util.HttpMessageUtil;
import com.chinamobile.hestudy.utils.QRCodeUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderUtil extends OrderUtil implements IOnResponseListener {
	
	/**
	 * One instance exists until release() clears this field; getInstance builds it on the first
	 * call.
	 */
	private static AlipayOrderUtil mInstance;
	
	/**
	 * Static, so a later getInstance or setCallback changes the receiver for the live instance,
	 * including for replies to requests already sent.
	 */
	private static OrderCallback mOrderCallback;
	
	private QrCodeDialog mQrDialog;
	
	private Activity mAct;
	
	/**
	 * True from a permission request until its reply arrives; a second checkPermisson in that
	 * window fails with code 101.
	 */
	private boolean mIsChecking;
	
	/**
	 * True while an order number is fetched, shown or polled; the poll handler does nothing once
	 * this is false.
	 */
	private boolean mIsOrdering;
	
	private boolean mIsOrdered;
	
	private String mUserId;
	
	private String mProductID;
	
	private String mChannelID;
	
	private String mQrCode;
	
	private String mOrderId;
	
	private String mPayStatus;
	
	// 轮询支付状态
	private Handler mQrCodeHandler = new Handler(){

		// Handler() binds to the looper of the thread that constructs the instance, so every poll
		// runs there. A queued message 102 sends a status query only while an order is in
		// progress, so stale messages are ignored.
		@Override
		public void handleMessage(Message msg) {
			
			if (mIsOrdering) {
				getOrderStatus();
			}
			
		}
		
	};
	
	/**
	 * Selects the poll delay tier in sendQrCodeRefreshRequest; it starts at 0, which gives the
	 * 1.5-second tier.
	 */
	private int mOrdingRefreshCount;
	
	private AlipayOrderUtil(Context con, OrderCallback callback, String productID, String channelID){

		mOrderCallback = callback;
		
		mProductID = productID;
		
		mChannelID = channelID;
		
		init(con);
		
	}

	private void init(Context con) {
		
	}
	
	/**
	 * productID and channelID take effect only on the first call. While an instance exists, later
	 * calls only replace the callback, so a different product or channel needs release() first.
	 */
	public static AlipayOrderUtil getInstance(Context con, OrderCallback callback, String productID, String channelID){
		
		if (mInstance == null) {
			
			mInstance = new AlipayOrderUtil(con, callback, productID, channelID);
			
		} else {
			mOrderCallback = callback;
		}
		
		return mInstance;
	}
	
	@Override
	public void setCallback(OrderCallback callback){
		mOrderCallback = callback;
	}
	
	/**
	 * Clears the flags and the cached order data; a poll message still queued then finds
	 * mIsOrdering false and sends nothing.
	 */
	@Override
	public void reset(){
		mIsChecking = false;
		mIsOrdering = false;
		mIsOrdered = false;
		mUserId = null;
		mQrCode = null;
		mOrderId = null;
		mPayStatus = null;
	}
	
	/**
	 * Closes the permission and order-number requests by their command ids and drops the
	 * singleton, so the next getInstance builds a new instance.
	 */
	@Override
	public void release(){
		HttpController.getInstance().close(700001);
		HttpController.getInstance().close(700002);
		mInstance = null;
	}
	
	
	/**
	 * True only when the last permission reply had code 0 and userId equals the stored id.
	 * orderProduct and getOrderList also overwrite that id, so a check for user A followed by an
	 * order for user B makes isOrdered(A) false.
	 */
	@Override
	public boolean isOrdered(String userId) {
		return (mIsOrdered && mUserId != null && mUserId.equals(userId)) ? true : false;
	}

	/**
	 * Any busy state or null id fails at once with code 101; otherwise the check stays busy until
	 * onHttpResponse handles 700001.
	 */
	@Override
	public void checkPermisson(String userId) {
		
		if (mIsChecking) {
			callbackException(101, new Exception("check permission is doing !"));
			return;
		}
		
		if (userId == null) {
			callbackException(101, new Exception("user id is null"));
			return;
		}
		
		if (mProductID == null) {
			callbackException(101, new Exception("product id is null"));
			return;
		}

		if (mChannelID == null) {
			callbackException(101, new Exception("channel id is null"));
			return;
		}
				
		mIsChecking = true;
		mUserId = userId;
		JSONObject object = new JSONObject();
		
		try {
			
			object.put("userId", userId);
			object.put("channelId", mChannelID);
			object.put("productId", mProductID);
			object.put("contentId", "");
			
			HttpController.getInstance().httpPostCustom(700001, object.toString(), null, this);
			
		} catch (JSONException e) {
			callbackException(101, e);
			e.printStackTrace();
			// The busy flag is cleared here because no reply will arrive to clear it.
			mIsChecking = false;
		}
		
	}
	
	/**
	 * Returns the reply's code field, or -255 for null or unparsable text; org.json's optInt gives
	 * 0 when the field is absent, so such a reply reads as success.
	 */
	public int processCheckPermisson(String responseContent){

		int code = -255;
		
		if (responseContent != null) {

			try {
				
				JSONObject object = new JSONObject(responseContent);
				code = object.optInt("code");
				
			} catch (JSONException e) {
				code = -255;
				e.printStackTrace();
			}
		}
		
		return code;

	}

	@Override
	public void orderProduct(Activity act, String userId, String orderParams, int orderCount) {
		
		if (act == null) {
			callbackException(102, new Exception("context is null"));
			return;
		}
		
		if (userId == null) {
			callbackException(102, new Exception("user id is null"));
			return;
		}
		
		if (orderParams == null) {
			callbackException(102, new Exception("order params is null"));
			return;
		}
		
		if (orderCount <= 0) {
			orderCount = 1;
		}
		
		// Drops the previous order's pending poll before this order's id replaces mOrderId.
		if (mQrCodeHandler != null) {
			mQrCodeHandler.removeMessages(102);
		}
		
		mIsOrdering = true;
		mAct = act;
		mUserId = userId;
		getOrderNum(userId, orderParams, orderCount);
		
	}
	
	
	
	/**
	 * Builds the 700002 body from orderParams in one of three ways: as a parsed JSON object, as
	 * orderType when OrderConstants.isOrderType accepts it, or otherwise as orderConfigId. For
	 * example, {"pageName":"home"} keeps pageName and gains the fields set below.
	 */
	public void getOrderNum(String userId, String orderParams, int orderCount) {
		
		if (userId == null) {
			mIsOrdering = false;
			callbackException(102, new Exception("user id is null"));
			return;
		}
		
		if (mProductID == null) {
			callbackException(102, new Exception("product id is null"));
			return;
		}

		if (mChannelID == null) {
			callbackException(102, new Exception("channel id is null"));
			return;
		}
		
		if (orderCount <= 0) {
			orderCount = 1;
		}
		
		try {
			
			JSONObject object;
			
			if (OrderCommonUtil.isJson(orderParams)) {
				object = new JSONObject(orderParams);
			} else if (OrderConstants.isOrderType(orderParams)) {
				
				object = new JSONObject();
				object.put("orderType", orderParams);
				
			} else {
				
				object = new JSONObject();
				object.put("orderConfigId", orderParams);
				
			}

			// These puts run after parsing, so they overwrite any userId, channelId, productId,
			// orderCount or contentId the caller's JSON carried.
			object.put("userId", userId);
			object.put("channelId", mChannelID);
			object.put("productId", mProductID);
			object.put("orderCount", orderCount);
			object.put("contentId", "");
			
			Log.i("info", "get order num json is " + object.toString());
			
			HttpController.getInstance().httpPostCustom(700002, object.toString(), null, this);
			
		} catch (Exception e) {
			mIsOrdering = false;
			callbackException(102, e);
			e.printStackTrace();
		}
		
	}
	
	private void packageOrderNumberRequestParams(String jsonString, JSONObject object) throws JSONException{
		
		if (object != null) {

			JSONObject json = new JSONObject(jsonString);

			String orderType = json.optString("orderType");
			String pageName = json.optString("pageName");
			String pageType = json.optString("pageType");
			String eleName = json.optString("eleName");
			String eleType = json.optString("eleType");
			String videoCode = json.optString("videoCode");
			String appVersion = json.optString("appVersion");
			String epgVersion = json.optString("epgVersion");
			String apkVersion = json.optString("apkVersion");
			boolean renewal = json.optBoolean("renewal");
			int ds = json.optInt("ds");
			String sign = json.optString("sign");
			
			object.put("orderType", orderType);
			object.put("pageName", pageName);
			object.put("pageType", pageType);
			object.put("eleName", eleName);
			object.put("eleType", eleType);
			object.put("videoCode", videoCode);
			object.put("appVersion", appVersion);
			object.put("epgVersion", epgVersion);
			object.put("apkVersion", apkVersion);
			object.put("renewal", renewal);
			object.put("ds", ds);
			object.put("sign", sign);
			
		}
		
	}
	
	/**
	 * A code of 0 stores the QR text and the order id. If either is then empty, the result becomes
	 * -255 and all cached order fields are cleared; for example, {"code":0,"qrCode":"abc"} without
	 * an orderId gives -255.
	 */
	public int processOrderNumber(String responseContent){
		
		int code = -255;
		
		if (responseContent != null) {
			
			try {
				
				JSONObject object = new JSONObject(responseContent);
				code = object.optInt("code");

				if (code == 0) {
					mQrCode = object.optString("qrCode");
					mOrderId = object.optString("orderId");
				}

				if (TextUtils.isEmpty(mQrCode) || TextUtils.isEmpty(mOrderId)) {
					code = -255;
					mQrCode = null;
					mOrderId = null;
					mPayStatus = null;
				}
				
			} catch (JSONException e) {
				code = -255;
				e.printStackTrace();
			}
		}
		
		return code;

	}
	
	/**
	 * Renders mQrCode as a 200 by 200 bitmap, shows it and schedules the first status poll. A null
	 * bitmap or a missing Activity or user ends the order with code 102.
	 */
	public void order(){
		
		if (mUserId != null && mAct != null) {
			
			mIsOrdering = true;
			int width = 200;
			int height = 200;
			Bitmap bitmap = QRCodeUtil.createQRImage(mQrCode, width, height, null, false);
			int result = showQrDialog(bitmap);
			if (result == 0) {
				sendQrCodeRefreshRequest();
			} else {
				mIsOrdering = false;
				callbackException(102, new Exception("can not show qrCode view"));
				return;
			}
			
		} else {
			mIsOrdering = false;
			callbackException(102, new Exception("user id is null"));
			return;
		}
	}
	
	/**
	 * Returns 0 once a dialog shows the bitmap and -1 when the bitmap or Activity is missing. Any
	 * earlier dialog is closed first, so only one stays open.
	 */
	private int showQrDialog(Bitmap bitmap) {
		
		int result = -1;
		if (bitmap != null && mAct != null) {
			hideQrDialog();
			mQrDialog = new QrCodeDialog(mAct, true);
			mQrDialog.setCancelable(true);
			mQrDialog.show();
			mQrDialog.setQrCodeBitmap(bitmap);
			result = 0;
		} 
		return result;
		
	}
	
	/**
	 * Hides, releases and forgets the dialog; does nothing when none exists.
	 */
	private void hideQrDialog(){
		
		if (mQrDialog != null) {
			mQrDialog.hide();
			mQrDialog.realse();
			mQrDialog = null;
		}
		
	}
	
	
	/**
	 * Delay tiers by refresh count: under 50 waits 1.5 s, under 150 waits 5 s, under 500 waits 20
	 * s, under 1000 waits 60 s, and anything higher waits 30 minutes. For example, a count of 120
	 * waits 5000 ms.
	 */
	private void sendQrCodeRefreshRequest(){
		
		if (mQrCodeHandler != null) {
			
			// Removing first keeps at most one poll message queued.
			mQrCodeHandler.removeMessages(102);
			
			if (mOrdingRefreshCount < 50) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 1500L);
			} else if (mOrdingRefreshCount < 150) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 5000L);
			} else if (mOrdingRefreshCount < 500) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 20000L);
			} else if (mOrdingRefreshCount < 1000) {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 60000L);
			} else {
				mQrCodeHandler.sendEmptyMessageDelayed(102, 1800000L);
			}
			
		}
	}
	
	/**
	 * Without an order id nothing is sent, and polling stops, because only the 700003 reply
	 * schedules the next poll.
	 */
	private void getOrderStatus(){
		
		if (mOrderId != null) {
			
			JSONObject object = new JSONObject();
			
			try {
				
				object.put("orderId", mOrderId);
				
				HttpController.getInstance().httpPostCustom(700003, object.toString(), null, this);
				
			} catch (Exception e) {
				
				mIsOrdering = false;
				callbackException(102, e);
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Caches the status field; optString yields an empty string when it is absent, which the
	 * 700003 branch treats as still pending.
	 */
	private int processGetOrderStatus(String responseContent) {
		
		int code = -255;
		
		if (responseContent != null) {
			
			try {
				
				JSONObject object = new JSONObject(responseContent);
				code = object.optInt("code");
				mPayStatus = object.optString("status");
				
			} catch (JSONException e) {
				code = -255;
				mPayStatus = null;
				e.printStackTrace();
			}
			
		}
		return code;
		
	}
	
	/**
	 * Routes each reply by the command id passed to httpPostCustom. Callbacks use 101 for
	 * permission, 102 for order outcomes and 104 for order lists, and a successful order-number
	 * reply is reported under 700002 itself.
	 */
	@Override
	public void onHttpResponse(int command, HttpMessage message) {
		
		if (command == 700001) {

			mIsChecking = false;
			try {
				String content = HttpMessageUtil.getString(message);
				int result = processCheckPermisson(content);
				if (result == 0) {
					mIsOrdered = true;
				} else {
					mIsOrdered = false;
				}
				callbackHttpResult(101, result, content);
			} catch (IOException e) {
				e.printStackTrace();
				callbackException(101, e);
			}
			
			
		} else if (command == 700002) {
			
			try {
				
				String content = HttpMessageUtil.getString(message);
				Log.i("info", "get order num response " + content);
				int result = processOrderNumber(content);
				
				// order() runs first, so by the time the receiver gets 700002 the dialog is
				// already shown, or the order has already failed with 102.
				if (result == 0) {
					order();
					callbackHttpResult(700002, result, content);
				} else {
					mIsOrdering = false;
					callbackException(102, new Exception("get order number exception, response code is " + result + " ! content: " + content));
				}

			} catch (IOException e) {
				mIsOrdering = false;
				e.printStackTrace();
				callbackException(102, e);
			}
			
		}else if (command == 700003) {

				try {
					
					String content = HttpMessageUtil.getString(message);
					int result = processGetOrderStatus(content);

					// Polling ends only on code 0 with status paid or failed; paid reports 0 and
					// failed reports 1 under command 102. Any other status, a nonzero code or a
					// read failure schedules the next poll.
					if (result == 0 && 
						mPayStatus != null && 
						(mPayStatus.equals("paid") || 
						 mPayStatus.equals("failed"))) {
						
						mIsOrdering = false;

						int resultCode;
						if (mPayStatus.equals("paid")) {
							resultCode = 0;
						} else if (mPayStatus.equals("failed")) {
							resultCode = 1;
						} else {
							resultCode = 255;
						}
						
						callbackHttpResult(102, resultCode, content);
						hideQrDialog();
						
					} else {
						sendQrCodeRefreshRequest();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					sendQrCodeRefreshRequest();
				}
			} else if (command == 10001) {
				
				// Order-list replies with code 0 reach the callback under 104; nonzero codes
				// become an exception that carries the raw content.
				try {
					
					String content = HttpMessageUtil.getString(message);
					int result = processOrderStatus(content);
					
					if (result == 0) {
						callbackHttpResult(104, result, content);
					} else {
						callbackException(104, new Exception("get order status exception, response code is " + result + " content: " + content));
					}
					
				} catch (IOException e) {
					mIsOrdering = false;
					e.printStackTrace();
					callbackException(104, e);
				}
		}
		
	}

	/**
	 * Results are dropped when no callback is set.
	 */
	private void callbackHttpResult(int command, int responseCode, String content) {
Log.i("info", "call result " + command + "  response " + responseCode + "  content " + content);
		if (mOrderCallback != null) {
			mOrderCallback.onHttpResponse(command, responseCode, content);
		}
	}
	
	private void callbackException(int command, Exception e){
		if (mOrderCallback != null) {
			mOrderCallback.onHttpException(command, e);
		}
	}

	@Override
	public void cancelOrder(Activity act, String userId) {
	}

	/**
	 * Posts the ids with the paging values current and pageSize as command 10001; no busy flag is
	 * set, so overlapping calls each send a request.
	 */
	@Override
	public void getOrderList(Activity act, String userId, int current, int pageSize) {
		
		if (userId == null) {
			callbackException(104, new Exception("user id is null"));
			return;
		}
		
		if (mProductID == null) {
			callbackException(104, new Exception("product id is null"));
			return;
		}

		if (mChannelID == null) {
			callbackException(104, new Exception("channel id is null"));
			return;
		}
		
		mUserId = userId;
		
		JSONObject object = new JSONObject();
		
		try {
			
			object.put("userId", userId);
			object.put("channelId", mChannelID);
			object.put("productId", mProductID);
			
			object.put("current", current);
			object.put("pageSize", pageSize);
			
			HttpController.getInstance().httpPostCustom(10001, object.toString(), null, this);

		} catch (JSONException e) {
			
			callbackException(104, e);
			e.printStackTrace();
			
		}

	}

	/**
	 * Parses like processCheckPermisson: the code field, or -255 for null or unparsable text.
	 */
	public int processOrderStatus(String responseContent) {
		
		int code = -255;
		
		if (responseContent != null) {
			
			try {
				
				JSONObject object = new JSONObject(responseContent);
				code = object.optInt("code");
				
			} catch (JSONException e) {
				code = -255;
				e.printStackTrace();
			}
		}
		
		return code;
		
	}
	
}
