/*
 * Activity that runs a channel login, a payment, or a content lookup followed by a payment, chosen
 * by the "id", "type" and "login" Intent extras. It reports back to its caller with RESULT_OK or
 * RESULT_CANCELED and then finishes. For type "0" it first posts the id to a content-detail
 * endpoint, then pays using the name and fee from the reply. For type "1" it pays directly with
 * the id. The shared LoadingDialog is shown before login or the lookup and dismissed in their
 * callbacks.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartTransferActivity extends FragmentActivity{

	private LoadingDialog mDialog;
	private String mId;
	private String mType;
	private boolean mLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdpart_transfer_layout);
		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		mType = intent.getStringExtra("type");
		// When the extra is absent, login is off.
		mLogin = intent.getBooleanExtra("login", false);
		// The dialog is created before initData, because initData may show it at once.
		mDialog = new LoadingDialog(this);
		initData();
	}

	private void initData() {
		// This branch does not return, so a type of "0" or "1" still goes on to its own request
		// after login starts.
		if(mLogin){
			mDialog.show();
			goToLogin();
		}
		// Any other type, including null, starts no request here.
		if("0".equals(mType)){
			mDialog.show();
			fetchContentInfo();
		} else if("1".equals(mType)){
			ChannelPay pay = new ChannelPay();
			HashMap<String, String> mMap = new HashMap<>();
			mMap.put("pay_type",mType);
			mMap.put("nid",mId);
			goToPay(pay,mMap);
		}
	}

	/**
	 * Sends needs=true to Channellogoin. Each callback dismisses the dialog, shows a toast, sets
	 * the result and finishes.
	 */
	private void goToLogin(){
		HashMap<String, String> loginMap = new HashMap<>();
		loginMap.put("needs", "true");
		Channellogoin channellogoin = new Channellogoin();
		channellogoin.getLogin(this, loginMap, new GetUserInfofromChannel() {
			@Override
			public void onSuccess(String data, HashMap<String, String> map) {
				mDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "登录成功");
				setResult(RESULT_OK);
				finish();
			}
			@Override
			public void onError(int failcode, HashMap<String, String> map) {
				mDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "登录失败");
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Leaves the dialog alone: on the type "0" path onResponse has already dismissed it, and on
	 * the type "1" path it was never shown for payment.
	 */
	private void goToPay(ChannelPay pay,HashMap<String, String> mMap) {
		pay.getChannelpay(this, mMap, new GetPayInfofromChannel() {
			@Override
			public void onSuccess(String data, HashMap<String, String> map) {
				ToastUtil.showToast(getApplicationContext(),"支付成功");
				setResult(RESULT_OK);
				finish();
			}
			@Override
			public void onError(int failcode, HashMap<String, String> map) {
				ToastUtil.showToast(getApplicationContext(),"支付失败");
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Posts a JSON body to the endpoint and branches on the reply's result code. For "200",
	 * payment gets contentId, catalogName and order_price from the bean, where type "1" sends only
	 * nid. The codes "32002" and "32003" get their own toasts. Any other code, or a network error,
	 * cancels with a generic failure toast.
	 */
	private void fetchContentInfo(){
		OkHttpUtils.postString().url("http://m.learning.example/client/interface/getContentDetailInfo")
				.content(getContentInfoJson().toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
				mDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(),"获取课程信息失败");
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onResponse(String response, int i) {
				mDialog.dismiss();
				ContentDetailInfoBean infoBean = GetJsonToJavaBean.getInstance().transition(response,ContentDetailInfoBean.class);
				String resultCode = infoBean.getResultInfo().getResultCode();
				if("200".equals(resultCode)) {
					ChannelPay pay = new ChannelPay();
					HashMap<String, String> mMap = new HashMap<>();
					mMap.put("pay_type", mType);
					mMap.put("contentId", mId);
					mMap.put("catalogName",infoBean.getContentInfo().getContentName());
					mMap.put("order_price",infoBean.getContentInfo().getContentExtInfo().getInfoFee());
					goToPay(pay,mMap);
				}else if("32002".equals(resultCode)){
					ToastUtil.showToast(getApplicationContext(),"课程ID非法");
					setResult(RESULT_CANCELED);
					finish();
				}else if("32003".equals(resultCode)){
					ToastUtil.showToast(getApplicationContext(),"课程不存在");
					setResult(RESULT_CANCELED);
					finish();
				}else{
					ToastUtil.showToast(getApplicationContext(),"获取课程信息失败");
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
	}

	/**
	 * Builds a body like {"contentId": "<id>"}. If put throws, the error is only logged and the
	 * object goes out without the field.
	 */
	private JSONObject getContentInfoJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
