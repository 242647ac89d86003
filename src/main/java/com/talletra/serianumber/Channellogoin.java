/*
 * Runs one channel login and reports the outcome to a single GetUserInfofromChannel listener,
 * together with the caller's map. getLogin stores the context, listener and map in fields that
 * every later step reads. It then registers a receiver for the login broadcasts that LoginManger
 * sends and either opens LoginActivity, refreshes user info or fails at once. The other paths get
 * a token from AuthClient or a phone from the login class and post it as JSON with OkHttpUtils.
 * They then copy the parsed UserLoginBean into AppPreference before calling the listener. After
 * the first result, the common receiver is unregistered and its field is set to null.
 */
package com.talletra.serianumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talletra.serianumber.login.HaierLogingActivity;
import com.talletra.serianumber.login.LoginActivity;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.authclient.AuthClient;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;
import com.brarimex.AppConstant;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.brarimex.bean.UserLoginBean;
import com.lidroid.xutils.util.LogUtils;
import com.yoyo.trdparty.user.login;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class Channellogoin {

	private GetUserInfofromChannel listener;
	
	private Context mContext;
	
	/**
	 * This is the caller's map, handed back with every listener call. goToJiangSuLogin adds a
	 * pay_province entry to it, and callers see that entry.
	 */
	private HashMap<String, String> mMap;
	
	private String  url = "http://m.edu.example/client/interface/userLogin";
	private String  test_url = "http://203.0.113.10:9100/client/interface/userLogin";
	/**
	 * islogin posts to thirdUrl, and goToOurLogin posts to jiangsuUrl below.
	 */
	private String  thirdUrl="http://m.edu.example/client/interface/thirdAccountLoginForOTT";//调用接口的地址
	private String  jiangsuUrl="http://m.edu.example/client/interface/partnerAuthenticate";//调用接口的地址
	private String  jiangsuTestUrl="http://m.edu.example/client/interface/partnerAuthenticate?test=true";//调用接口的地址
	
	/**
	 * These are filled by goToHaierLogin from the login class's JSON, and they stay null if that
	 * parse fails on the first call.
	 */
	private String mLoginState,mLoginPhone;
	/**
	 * This handler is bound to the main looper and is used to show a toast from the AuthClient
	 * callback, whose thread is not known here.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());
	private boolean  isHaier=false;
	private boolean  isNeedDialog = false;

	
	/**
	 * This must run before the other paths, because they read mContext, mMap and listener from the
	 * fields set here. If needs is "true" and no user_id is stored, the user is sent to
	 * LoginActivity. If needs is "true" and a user_id is stored, LoginManger.refreshUserInfo is
	 * called instead. Any other needs value, or none, ends in loginFailure(273), which comes back
	 * through the receiver as listener.onError(273, map).
	 */
	public void getLogin(final Context context,
			HashMap<String, String> map, final GetUserInfofromChannel listener){
		 mContext = context;
		 this.listener = listener;
		 mMap=map;
		 
		 AppPreference.getString(context, "channel_code_key", "");//获取存放渠道号
		
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("planB_login_success");
		 filter.addAction("planB_login_fail");
		 // The receiver is registered before any request starts, so even the immediate
		 // loginFailure broadcast below is received.
		 mContext.registerReceiver(mCommonLoginReceiver, filter);
		
		 if ("true".equals(map.get("needs"))) {//需要登录交互
			if (TextUtils.isEmpty(AppPreference.getString(mContext, "user_id"))) {
				Intent intent=new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				LoginManger.refreshUserInfo();
			}
			
		 }else{
			LoginManger.loginFailure(273);
		 }
	}

	/**
	 * Turns LoginManger's success or fail broadcast into one listener call, then unregisters
	 * itself through destoryBroadcast(true).
	 */
	private BroadcastReceiver mCommonLoginReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// LoginManger stamps its intents with a random token that is created once per process.
			// Intents without that token are ignored, even when they use the same action strings.
			if (!LoginManger.BROADCAST_TOKEN.equals(intent.getStringExtra("broadcastToken"))) {
				return;
			}
			if (intent.getAction().equals("planB_login_success")) {//登录成功
				String resultJson = intent.getStringExtra("resultJson");
				listener.onSuccess(resultJson, mMap);
				destoryBroadcast(true);
			}else if (intent.getAction().equals("planB_login_fail")) {//登录失败
				
				// A fail intent with no requestId reads as -1, and then the listener is not
				// called. The receiver is still unregistered, because only the onError line sits
				// under the if.
				int requestId=intent.getIntExtra("requestId", -1);
				if(requestId!=-1)
				listener.onError(requestId, mMap);
				destoryBroadcast(true);
			}
			
		}
	};

	/**
	 * Both actions reach the listener through onError: the success action passes cause 1 and the
	 * failure action passes cause 0.
	 */
	BroadcastReceiver mLoginReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("haier_login_success".equals(intent.getAction())) {//海尔登录成功
				Log.e("zbj", "====海尔登录成功广播");
				listener.onError(1, mMap);
				destoryBroadcast(true);
			}else if ("haier_login_failure".equals(intent.getAction())) {//海尔登录失败
				Log.e("zbj", "====海尔登录失败广播");
				listener.onError(0, mMap);
				destoryBroadcast(true);
			}
		}
	};
	
	/**
	 * 调用江苏移动的SDK进行登录。
	 * @param context
	 */
	private void goToJiangSuLogin(final Context context,final GetUserInfofromChannel listener) {
		// mMap must already have been set by getLogin, since this writes to it. AuthClient answers
		// with JSON. ResultCode 1000 carries a Token, which is saved as login_token and passed on
		// through goToOurLogin. Each other listed code clears login_token and calls onError: 1005
		// gives 11, 1004 gives 12, 1002 gives 13, 1003 gives 14, 1001 gives 15, 99 gives 16, and a
		// missing field gives 17. A code that is not listed leaves the token as it was and calls
		// nothing.
		mMap.put("pay_province", "jiang_su_province");
		final AuthClient authClient = AuthClient.getIntance(context);
		authClient.getToken(new AuthClient.CallBack() {
			@Override
			public void onResult(JSONObject result) {
				try {
					int resultCode = result.getInt("ResultCode");
					if(resultCode==1000){
						String tokenID = result.getString("Token");
						LogUtils.i("tokenID=="+tokenID);
						AppPreference.putString(mContext,"login_token",tokenID);
						goToOurLogin(mContext,mMap,listener);
					}else if(resultCode==1005){//Aidl远程调用异常
						LogUtils.e("Aidl远程调用异常,resultCode=="+resultCode);
						AppPreference.putString(mContext,"login_token","");
						listener.onError(11, mMap);
					}else if(resultCode==1004){//数据解析异常
						AppPreference.putString(mContext,"login_token","");
						LogUtils.e("数据解析异常,resultCode=="+resultCode);
						listener.onError(12, mMap);
					}else if(resultCode==1002){//没有权限调用
						AppPreference.putString(mContext,"login_token","");
						LogUtils.e("没有权限调用,resultCode=="+resultCode);
						listener.onError(13, mMap);
					}else if(resultCode==1003){//未登录
						AppPreference.putString(mContext,"login_token","");
						LogUtils.e("未登陆,resultCode=="+resultCode);
						// Only this case shows a toast, so it is posted to the main-looper
						// handler, and onError 14 is raised there right after the toast.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showToast(mContext, "您还未登录");
								listener.onError(14, mMap);
							}
						});
					}else if(resultCode==1001){//服务未连接
						AppPreference.putString(mContext,"login_token","");
						LogUtils.e("服务未连接,resultCode=="+resultCode);
						listener.onError(15, mMap);
					}else if(resultCode==99){//未知错误
						AppPreference.putString(mContext,"login_token","");
						LogUtils.e("未知错误,resultCode=="+resultCode);
						listener.onError(16, mMap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError(17, mMap);
				}
			}


		});
	}
    /**
     * 调用海尔的SDK进行登录。
     * @param context
     */
    private void goToHaierLogin(final Context context, final GetUserInfofromChannel listener) {
        try {
            // querylogin and queryPhone return JSON strings. A failed parse skips the rest of the
            // try, so mLoginState and mLoginPhone can hold null or earlier values, and the two
            // preferences are not written.
            mLoginState = new JSONObject(login.querylogin(context)).getString("state");
			mLoginPhone = new JSONObject(login.queryPhone(context)).getString("phone");
            Log.e("zbj","mLoginState=="+mLoginState+"------mLoginPhone=="+mLoginPhone);
            AppPreference.putString(context, AppConstant.HAIER_QUERY_PHONE, mLoginPhone);
            AppPreference.putString(context, AppConstant.HAIER_QUERY_LOGIN, mLoginState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		if(mMap.containsKey("needs")&&mMap.get("needs").equals("true")){//需要提示海尔登录
			isNeedDialog = true;
			// A login is needed when the state is null or does not end in 0 and no phone is known.
			// For example, state "1" with phone "" opens HaierLogingActivity, while state "0" goes
			// to islogin even with no phone.
			if((mLoginState==null||!mLoginState.endsWith("0"))&&(mLoginPhone==null||mLoginPhone.equals(""))) {//需要登录
				Intent intent = new Intent(context,HaierLogingActivity.class);
				intent.putExtra(AppConstant.HAIER_LOGIN_URL, AppConstant.HAIER_LOGIN_WEBVIEW+login.getdeviceId(context));
				context.startActivity(intent);
			}else{
				Log.e("zbj", "islogin start()");
				islogin(mContext, listener, mMap);
			}
			
		}else{
			isNeedDialog = false;
			// Without needs, the common receiver is dropped first, so the outcome comes only from
			// the calls below, and a needed login ends as onError(0).
			destoryBroadcast(true);
			if((mLoginState==null||!mLoginState.endsWith("0"))&&(mLoginPhone==null||mLoginPhone.equals(""))) {//需要登录
				listener.onError(0, mMap);//取消
			}else{
				Log.e("zbj", "islogin start()");
				islogin(mContext, listener, mMap);
			}
		}
    }
    /**
     * 海尔登录后回调。
     * @param context
     */
    public void islogin(final Context context,final GetUserInfofromChannel listener,final HashMap<String, String> map){
        // This acts only when the HAIER_QUERY_PHONE preference holds a non-empty phone. With none
        // stored, nothing is posted and the listener gets no call at all.
        if (AppPreference.getString(context, AppConstant.HAIER_QUERY_PHONE) != null && !AppPreference.getString(context,AppConstant.HAIER_QUERY_PHONE).equals("")) {
        	Log.e("zbj", " islogin mLoginPhone_"+mLoginPhone);
        	// The common receiver is unregistered before the post, so the result reaches the
        	// listener only through the callbacks below.
        	destoryBroadcast(true);
        	try {
				// The body comes from getChannleJson. If building or starting the request throws,
				// the listener gets onError(1).
				OkHttpUtils.postString().url(thirdUrl).content(getChannleJson(context).toString())
						.mediaType(MediaType.parse("application/json; charset=utf-8")).build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								Log.e("zbj", "回调函数复制 id" + id);
								listener.onError(id, map);
							}
							@Override
							public void onResponse(String response, int id) {
								Log.e("zbj", "回调函数复制" + response);
								// No result code is checked here, so any body that parses is
								// stored and reported through onSuccess. Only an exception turns
								// it into onError with the request id, including a body without
								// user info, which throws at the last line of
								// handleLoginSuccessCommon.
								try {
									UserLoginBean transition = GetJsonToJavaBean.getInstance().transition(response, UserLoginBean.class);
									handleLoginSuccessCommon(transition);
								} catch (Exception e) {
									e.printStackTrace();
									listener.onError(id, map);
									return;
								}
								listener.onSuccess(response, map);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				listener.onError(1, map);
			}
        	
        }
    }
    
    /**
     * 调用第三方的登录接口。
     * @param context
     */
    private void goToOurLogin(final Context context,final HashMap<String, String> map, final GetUserInfofromChannel listener) {
    	try {
			// This follows the same flow as islogin, but it sends the saved login_token to
			// jiangsuUrl, and its callbacks hand back the mMap field rather than the map argument.
			OkHttpUtils.postString().url(jiangsuUrl).content(getJiangSuChannleJson(context).toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							Log.e("zbj", "回调函数复制 id" + id);
							listener.onError(id, mMap);
						}
						@Override
						public void onResponse(String response, int id) {
							Log.e("zbj", "回调函数复制" + response);
							try {
								UserLoginBean transition = GetJsonToJavaBean.getInstance().transition(response,
										UserLoginBean.class);
								handleLoginSuccessCommon(transition);

							} catch (Exception e) {
								e.printStackTrace();
								listener.onError(id, mMap);
								return;
							}
							listener.onSuccess(response, mMap);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(1, map);
		}
    }
    /**
     * 获取第三方登陆JSON
     * @return
     */
    private JSONObject getChannleJson(Context context) {
		// The stored phone is sent twice, as thirdAccountKey and as msisdn, and source is fixed at
		// "15". A JSONException is only printed, so a partly filled object can be returned.
		JSONObject jsonObject = new JSONObject();
		Log.e("zbj", "mLoginPhone_"+AppPreference.getString(context, AppConstant.HAIER_QUERY_PHONE));
		try {
			jsonObject.put("thirdAccountKey", AppPreference.getString(context, AppConstant.HAIER_QUERY_PHONE));
			jsonObject.put("source", "15");
			jsonObject.put("msisdn", AppPreference.getString(context, AppConstant.HAIER_QUERY_PHONE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
    /**
     * 获取对方服务器登陆JSON
     * @return
     */
    private JSONObject getJiangSuChannleJson(Context context) {
		// The body is {"token": saved login_token}, a value that goToJiangSuLogin writes on
		// ResultCode 1000.
		JSONObject jsonObject = new JSONObject();
		Log.e("zbj", "江苏Login_token=="+AppPreference.getString(context, "login_token"));
		try {
			jsonObject.put("token", AppPreference.getString(context,"login_token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
    /**
     * 处理登陆成功
     * @param userLoginBean
     */
	private void handleLoginSuccessCommon(UserLoginBean userLoginBean) {
		// Copies the response into preferences without checking its result code. payMsisdn is
		// always written, as an empty string when absent, so an older value is cleared. The phone
		// goes to channel_sn_key rather than the msisdn key that LoginManger uses.
		if (userLoginBean != null && userLoginBean.getUserInfo() != null
				&& userLoginBean.getUserInfo().getUserId() != null) {
			AppPreference.putString(mContext, "user_id", userLoginBean.getUserInfo().getUserId());// 用户ID
		}
		
		if (userLoginBean != null && userLoginBean.getUserInfo() != null
				&& userLoginBean.getUserInfo().getPayMsisdn() != null) {
			AppPreference.putString(mContext, "payMsisdn", userLoginBean.getUserInfo().getPayMsisdn());// 用户主账号
		}else{
			AppPreference.putString(mContext, "payMsisdn", "");// 用户主账号
		}
		if (userLoginBean != null && userLoginBean.getTokenId() != null) {
			AppPreference.putString(mContext, "tokenId", userLoginBean.getTokenId());// token
		}
		if (userLoginBean != null &&userLoginBean.getUserInfo().getMsisdn() != null) {
			AppPreference.putString(mContext, "channel_sn_key", userLoginBean.getUserInfo().getMsisdn());// 用户手机Msisdn
		}
		Log.e("jsx=","msisdn=="+userLoginBean.getUserInfo().getMsisdn());
	}
    /**
     * 用户成功后返回信息
     * @param data
     */
    private void userLoginSuccess(String data) {
		// This runs only for a non-null bean with user info and result code "200". The user id is
		// stored under both user_id and user_mobile, and the token under both tokenId and
		// user_token. Optional fields that are absent keep their earlier values, except payMsisdn,
		// which is reset to empty.
		UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
		if (bean != null && bean.getUserInfo() != null && bean.getResultInfo().getResultCode().equals("200")) {
			if (bean.getUserInfo().getUserId() != null) {
				AppPreference.putString(mContext, "user_id", bean.getUserInfo().getUserId());// 用户ID
				AppPreference.putString(mContext, "user_mobile", bean.getUserInfo().getUserId());// 用户手机
			}
			if (bean.getUserInfo().getPayMsisdn() != null) {
				AppPreference.putString(mContext, "payMsisdn", bean.getUserInfo().getPayMsisdn());// 用户主账号
			} else {
				AppPreference.putString(mContext, "payMsisdn", "");// 用户主账号
			}
			if (bean.getTokenId() != null) {
				AppPreference.putString(mContext, "tokenId", bean.getTokenId());// token
				AppPreference.putString(mContext, "user_token", bean.getTokenId());
			}
			if (bean.getTId() != null) {
				AppPreference.putString(mContext, "tid", bean.getTId());
			}

			if (bean.getUserInfo().getMsisdn() != null) {
				AppPreference.putString(mContext, "msisdn", bean.getUserInfo().getMsisdn());// 用户手机Msisdn
			}
			

			if (bean.getUserInfo().getHeadPicUrl() != null) {
				AppPreference.putString(mContext, "headPic", bean.getUserInfo().getHeadPicUrl());// 头像
			}
			if (bean.getUserInfo().getNickname() != null) {
				AppPreference.putString(mContext, "nickname", bean.getUserInfo().getNickname());// 昵称
			}

		}

	}
	/**
	 * true unregisters the common receiver and false unregisters mLoginReciver. The field is set
	 * to null, so a repeat call does nothing, and an exception from unregistering a receiver that
	 * was never registered is only printed.
	 */
	private void destoryBroadcast(boolean isPlanB) {
		if (isPlanB) {
			try {
				if (mCommonLoginReceiver != null) {
					mContext.unregisterReceiver(mCommonLoginReceiver);
					mCommonLoginReceiver = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if (mLoginReciver != null) {
				try {
					mContext.unregisterReceiver(mLoginReciver);
					mLoginReciver = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
