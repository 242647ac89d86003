/*
 * Runs the purchase flow for an order screen and is usable only after setView, which creates the
 * OuterPay instance and sets the types every request reads. createOrder submits an order to the
 * server and stores the returned orderId in phonePayNo. It then passes the order fields to
 * OuterPay.getPayPolicy, which reports to the view and saves orderType. The view next requests an
 * SMS code, through the SDK or the server, and calls pay. A successful SDK pay starts a two-second
 * Timer that polls the server with phonePayNo until the trade result is "2" or the activity is
 * finishing. Separately, Ali and WX QR images are fetched, and their trade numbers are kept for
 * the matching check methods.
 */
package com.chinamobile.hestudy.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.contract.UserContract;
import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.TwoCodeInfo;
import com.chinamobile.hestudy.model.result.OrderInfoBean;
import com.chinamobile.hestudy.ui.activity.OrderActivity;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;
import com.cyvevo.library.OuterPay;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPresenter implements UserContract.Payment {


	/**
	 * Created in setView, so every SDK call (getPayPolicy, pay, getSmsCode) needs setView to have
	 * run first.
	 */
	private OuterPay outerPay;
	private UserContract.payView mView;
	/**
	 * payType "1" together with any monthType other than "3" selects the monthly order path;
	 * monthType "3" also makes submitOrder send the id as catalogId.
	 */
	private String payType;
	private String monthType;
	/**
	 * Written only by the getPayPolicy callback and read by pay, where "1" leaves out the verify
	 * code; while it is still null the code is sent.
	 */
	private String orderType;
	/**
	 * Shared by startCheckResultTimer, the polling callback and destroyParams; both fields are
	 * nulled after cancel so a later destroyParams call finds nothing to stop.
	 */
	private Timer mCheckPayResultTimer;
	private TimerTask mCheckPayResultTask;
	private OrderActivity activity;
	private LoadingDialog loadingDialog;
	// 支付宝和微信参数
	private String AliPayNo;
	private String WXPayNo;
	/**
	 * Set from info.orderId on a "200" order response and sent by checkPhonePayResult; it is null
	 * until an order has succeeded.
	 */
	private String phonePayNo;
	// 流水号初始值
	private String sdkSeq = "abcde0123456789abcde0123456789";
	private String feeRequestSeq = "abcde0123456789abcde0123456789";


	/**
	 * Each call replaces the view, activity and types and builds a new OuterPay bound to the given
	 * activity.
	 */
	public void setView(UserContract.payView view, OrderActivity activity, String type, String monthType) {
		this.mView = view;
		this.activity = activity;
		this.payType = type;
		this.monthType = monthType;
		outerPay = new OuterPay(activity);
	}



	// 手机号解除绑定接口
	@Override
	public void unBindPhone() {
		JsonObject params = Params.call().toJson();
		NetManager.majorApi().unbindPayPhone(params).enqueue(new retrofit2.Callback<BaseModel>() {
			@Override
			public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
				// Only result code "200" counts as success; any other code shows a toast and logs
				// the server's info text.
				if ("200".equals(response.body().resultInfo.code))
					mView.notifyView(18);
				else {
					UtilsPlus.showToast("手机号解除绑定失败，请稍候重试");
					System.out.println("unbind = " + response.body().resultInfo.info);
				}
			}

			@Override
			public void onFailure(Call<BaseModel> call, Throwable t) {
				UtilsPlus.showToast("手机号解绑失败，请退出重试");
			}
		});
	}

	// 手机号绑定接口
	@Override
	public void bindingPhone(final String phone, String verifyCode, final TextView phoneHint) {
		// On a "200" reply the phone is stored under "payMsisdn", the same key getPayPolicy later
		// sends as "phone".
		JsonObject params = Params.call().add("payMsisdn", phone).add("verifyCode", verifyCode).toJson();
		NetManager.majorApi().bindPayPhone(params).enqueue(new Callback<BaseModel>() {
			@Override
			public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
				if (Utils.checkNotNull(response) && response.body() != null) {
					if ("200".equals(response.body().resultInfo.code)) {
						PreferenceUtils.add("payMsisdn", phone);
						mView.notifyView(17);
					} else {
						// A failure message is shown twice, as a toast and in the hint TextView,
						// which is made visible.
						UtilsPlus.showToast(response.body().resultInfo.info);
						phoneHint.setVisibility(View.VISIBLE);
						phoneHint.setText(response.body().resultInfo.info);
					}
				}
			}

			@Override
			public void onFailure(Call<BaseModel> call, Throwable t) {
				UtilsPlus.showToast("绑定手机号失败，请退出重试");
			}
		});
	}

	@Override
	public void createOrder(String id, View payContain) {
		// Example: payType "1" with monthType "2" goes to submitBaoYueOrder; payType "1" with
		// monthType "3", or any other payType, goes to submitOrder.
		if ("1".equals(payType) && !"3".equals(monthType)) {
			// 包月订单
			submitBaoYueOrder(id, payContain);
		} else {
			submitOrder(id);
		}
	}

	@Override
	public void createAliQRCode(String id) {
		// The QR type sent is "2" when payType is "1" and "1" otherwise.
		String payWay = "1".equals(payType) ? "2" : "1";
		JsonObject params = Params.call().add("objectId", id).add("type", payWay).toJson();
		NetManager.majorApi().getAliQRCode(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				TwoCodeInfo codeInfo = Utils.json2obj(response.body(), TwoCodeInfo.class);
				if (codeInfo != null && "200".equals(codeInfo.resultInfo.code)) {
					// The trade number is kept so checkAliPayResult can query it; without a "200"
					// reply it stays empty and the check sends nothing.
					AliPayNo = codeInfo.tradeNo;
					// The image arrives Base64-encoded; flag 0 is Base64.DEFAULT, and the decoded
					// bytes become the Bitmap handed to the view.
					byte[] iconByte = Base64.decode(codeInfo.bitmapByte, 0);
					Bitmap bitmap = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
					mView.updateAliQRCode(bitmap);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}

	// 微信二维码生成
	@Override
	public void createWXQRCode(String id) {
		// Same type mapping as the Ali QR request: payType "1" sends "2", anything else sends "1".
		String payWay = "1".equals(payType) ? "2" : "1";
		JsonObject params = Params.call().add("objectId", id).add("type", payWay).toJson();
		NetManager.majorApi().getWXQRCode(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				TwoCodeInfo codeInfo = Utils.json2obj(response.body(), TwoCodeInfo.class);
				if (codeInfo != null && "200".equals(codeInfo.resultInfo.code)) {
					WXPayNo = codeInfo.tradeNo;
					byte[] iconByte = Base64.decode(codeInfo.bitmapByte, 0);
					Bitmap bitmap = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
					mView.updateWXQRCode(bitmap);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}

	// 查询支付宝支付结果
	@Override
	public void checkAliPayResult() {
		// No request is made until a QR code reply has supplied a trade number.
		if (!TextUtils.isEmpty(AliPayNo)) {
			JsonObject params = Params.call().add("tradeNo", AliPayNo).toJson();
			NetManager.majorApi().checkAliPayResult(params).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					TwoCodeInfo codeInfo = Utils.json2obj(response.body(), TwoCodeInfo.class);
					if ("200".equals(codeInfo.resultInfo.code)) {
						System.out.println("支付宝返回码 = " + codeInfo.tradeResult);
						// Only tradeResult "2" is reported as paid; any other value leaves the
						// screen unchanged, so the caller can check again.
						if ("2".equals(codeInfo.tradeResult))
							activity.getPaySuccess(true);
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {
				}
			});
		}
	}

	// 查询微信支付结果
	@Override
	public void checkWXPayResult() {
		// Skipped until createWXQRCode has stored a trade number.
		if (!TextUtils.isEmpty(WXPayNo)) {
			JsonObject params = Params.call().add("tradeNo", WXPayNo).toJson();
			NetManager.majorApi().checkAliPayResult(params).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					TwoCodeInfo codeInfo = Utils.json2obj(response.body(), TwoCodeInfo.class);
					if ("200".equals(codeInfo.resultInfo.code)) {
						System.out.println("微信支付返回码 = " + codeInfo.tradeResult);
						if ("2".equals(codeInfo.tradeResult))
							activity.getPaySuccess(true);
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
		}
	}

	// 查询手机支付结果
	@Override
	public void checkPhonePayResult() {
		// Runs on every timer tick with the orderId saved by the last successful order submission.
		JsonObject params = Params.call().add("tradeNo", phonePayNo).toJson();
		NetManager.majorApi().checkAliPayResult(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				TwoCodeInfo codeInfo = Utils.json2obj(response.body(), TwoCodeInfo.class);
				if ("200".equals(codeInfo.resultInfo.code)) {
					System.out.println("手机支付返回码 = " + codeInfo.tradeResult);
					// On success the loading dialog is closed, success is reported, and
					// destroyParams stops the timer so polling ends.
					if ("2".equals(codeInfo.tradeResult)) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						activity.getPaySuccess(true);
						destroyParams();
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}

	// 获取支付策略
	private void getPayPolicy(OrderInfoBean orderInfoBean) {
		// The request mixes the server's order info with presenter state; "phone" comes from the
		// number saved by a successful bindingPhone.
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("orderId", orderInfoBean.info.orderId);
		paramsMap.put("fee", orderInfoBean.info.fee);
		paramsMap.put("monthType", monthType);
		paramsMap.put("phone", PreferenceUtils.get("payMsisdn"));
		paramsMap.put("cpID", orderInfoBean.info.cpID);
		paramsMap.put("payType", payType);
		paramsMap.put("productID", orderInfoBean.info.productID);
		paramsMap.put("vasType", orderInfoBean.info.vasType);
		paramsMap.put("saleType", orderInfoBean.info.saleType);
		paramsMap.put("spCode", orderInfoBean.info.spCode);
		paramsMap.put("prefix", orderInfoBean.info.prefix);
		paramsMap.put("spServCode", orderInfoBean.info.spServCode);
		paramsMap.put("contentId", orderInfoBean.info.contentId);
		paramsMap.put("channelCode", AnalyticsConfig.getChannel(App.context));
		outerPay.getPayPolicy(paramsMap, (resultMap) -> {
			// Integer.valueOf throws NumberFormatException if the SDK result has no numeric
			// resultCode.
			int resultCode = Integer.valueOf(resultMap.get("resultCode"));
			String stateCode = resultMap.get("stateCode");
			// Kept for pay, where it decides whether the verify code is sent.
			orderType = resultMap.get("orderType"); // 商品类型
			mView.getPayPolicyResult(resultCode, stateCode, orderType);
		});
	}

	// 获取短信验证码
	@Override
	public void getVerifyCode(String phone, boolean isBindView) {
		// 新版支付且非绑定页面时走sdk获取短信验证码
		if (ChannelPay.isNewPay && !isBindView) {
			// The SDK is used only when ChannelPay.isNewPay is set and the caller is not the bind
			// view; every other case uses the server endpoint.
			Log.d("PayPresenter", "获取SDK 短信验证码");
			getSmsCodeFromSdk(phone);
		} else {// 其余情况走接口获取短信验证码
			Log.d("PayPresenter", "获取接口 短信验证码");
			getSmsCode(phone, isBindView);
		}
	}

	// pay
	@Override
	public void pay(String phone, String verifyCode) {
		// The SDK is given only the phone and, unless orderType is "1", the verify code.
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("phone", phone);
		// orderType为1时不传验证码
		if (!"1".equals(orderType)) {
			paramsMap.put("verifyCode", verifyCode);
		}
		outerPay.pay(paramsMap, (resultMap) -> {
			int resultCode = Integer.valueOf(resultMap.get("resultCode"));
			String stateCode = resultMap.get("stateCode");
			String resultMsg = resultMap.get("resultMsg");
			// The checks run in order, so stateCode "9999" wins first and is reported as paid
			// without polling, even when resultCode is 1. resultCode 1 starts polling. "D20001"
			// shows a fixed balance message, "Q4104" or "A5011" report failure, and anything else
			// only shows resultMsg.
			if ("9999".equals(stateCode)) {
				UtilsPlus.showToast("测试App,不计费!");
				activity.getPaySuccess(true);
			} else if (resultCode == 1) {
				// 定时查询支付结果
				startCheckResultTimer();
			} else if ("D20001".equals(stateCode)) {
				UtilsPlus.showToast("余额不足!");
			} else if ("Q4104".equals(stateCode) || "A5011".equals(stateCode)) {
				UtilsPlus.showToast(resultMsg);
				activity.getPaySuccess(false);
			} else {
				// 错误显示
				UtilsPlus.showToast(resultMsg);
			}
		});
	}

	// 定时查询支付结果,sdk计费
	private void startCheckResultTimer() {
		// Any earlier timer is stopped and any showing dialog is closed first, so a repeated pay
		// never leaves two pollers or two dialogs.
		destroyParams();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();
		/** 指定延迟多长时间后开始执行timertask */
		long delay = 0;
		/** 指定每隔多长时间执行一次timertask */
		long intevalPeriod = 2 * 1000;
		/** 使用timer.schedule方法执行timertask **/
		mCheckPayResultTimer = new Timer();
		// run executes on the Timer's background thread, which is why the dialog is dismissed
		// through runOnUiThread; checkPhonePayResult itself only enqueues a request.
		mCheckPayResultTask = new TimerTask() {
			@Override
			public void run() {
				// Polling stops by itself once the activity is finishing, even without a result.
				if (activity.isFinishing()) {
					destroyParams();
					activity.runOnUiThread(() -> {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					});
					return;
				}
				checkPhonePayResult();
			}
		};
		// Delay 0 and period 2000 ms give checks at 0 s, 2 s, 4 s and so on, until success or the
		// activity finishes.
		mCheckPayResultTimer.schedule(mCheckPayResultTask, delay, intevalPeriod);
	}

	/**
	 * Cancels and clears the timer and task; with nothing scheduled it does nothing.
	 */
	private void destroyParams() {
		if (mCheckPayResultTimer != null) {
			mCheckPayResultTimer.cancel();
			mCheckPayResultTimer = null;
		}
		if (mCheckPayResultTask != null) {
			mCheckPayResultTask.cancel();
			mCheckPayResultTask = null;
		}
	}

	// 提交订单
	private void submitOrder(String id) {
		JsonObject params;
		// monthType "3" sends the id as catalogId, and any other value sends it as contentId; both
		// mark the order for SDK charging.
		if ("3".equals(monthType)) {
			params = Params.call().add("catalogId", id).add("isSdkCharge", "1")
					.add("sdkVersion", "2.0").toJson();
		} else {
			params = Params.call().add("contentId", id).add("isSdkCharge", "1")
					.add("sdkVersion", "2.0").toJson();
		}
		NetManager.majorApi().submitOrder(params).enqueue(new Callback<OrderInfoBean>() {
			@Override
			public void onResponse(Call<OrderInfoBean> call, Response<OrderInfoBean> response) {
				if (response.body() == null) {
					UtilsPlus.showToast("购买课程失败，请退出重试");
					return;
				}
				if ("200".equals(response.body().resultInfo.code)) {
					OrderInfoBean orderInfoBean = response.body();
					// The saved orderId is what the result polling later sends as tradeNo.
					phonePayNo = response.body().info.orderId; // 查询支付结果使用
					// A non-empty mcpId overwrites cpID before the policy call, so the SDK
					// receives mcpId under the "cpID" key.
					if (!TextUtils.isEmpty(orderInfoBean.info.mcpId)) {
						// 如果有mcpID,使用mcpID替换
						orderInfoBean.info.cpID = orderInfoBean.info.mcpId;
					}
					getPayPolicy(orderInfoBean);
				} else if ("32019".equals(response.body().resultInfo.code)) {
					activity.getPaySuccess(false);
					activity.finish();
					UtilsPlus.showToast(response.body().resultInfo.info);
				} else {
					UtilsPlus.showToast(response.body().resultInfo.info);
				}
				System.out.println("submitOrder info  = " + String.valueOf(response.body()));
			}

			@Override
			public void onFailure(Call<OrderInfoBean> call, Throwable t) {
				UtilsPlus.showToast(t.getMessage());
			}
		});
	}

	// 提交包月订单
	private void submitBaoYueOrder(String id, View payContain) {
		JsonObject params = Params.call()
				.add("catalogId", id)
				.add("type", monthType)
				.toJson();
		NetManager.majorApi().submitMonthOrder(params).enqueue(new Callback<OrderInfoBean>() {
			@Override
			public void onResponse(Call<OrderInfoBean> call, Response<OrderInfoBean> response) {
				if (response.body() == null) {
					UtilsPlus.showToast("购买课程失败，请退出重试");
					return;
				}
				// The monthly order uses the same success and "32019" handling as submitOrder,
				// without the mcpId substitution.
				System.out.println("sdk 提交订单返回码---" + response.body().resultInfo.code);
				if ("200".equals(response.body().resultInfo.code)) {
					phonePayNo = response.body().info.orderId; // 查询支付结果使用
					getPayPolicy(response.body());
				} else if ("32019".equals(response.body().resultInfo.code)) {
					activity.getPaySuccess(false);
					activity.finish();
					UtilsPlus.showToast(response.body().resultInfo.info);
				} else {
					// For any other code the payment container passed into createOrder is hidden.
					payContain.setVisibility(View.GONE);
					UtilsPlus.showToast(response.body().resultInfo.info);
				}
			}

			@Override
			public void onFailure(Call<OrderInfoBean> call, Throwable t) {
				UtilsPlus.showToast("购买课程失败，请退出重试");
			}
		});
	}

	//------------------------------以下是获取短信验证码功能----from sdk
	private void getSmsCodeFromSdk(String phone) {
		// Two fresh 30-character random sequences are drawn for each SDK code request.
		String tempStr1 = Utils.getRandomStr(30);
		String tempStr2 = Utils.getRandomStr(30);
		if (tempStr1.length() == 30) sdkSeq = tempStr1;
		if (tempStr2.length() == 30) feeRequestSeq = tempStr2;

		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("phone", phone);
		paramsMap.put("sdkSeq", sdkSeq); // 随机30位字符
		paramsMap.put("feeRequestSeq", feeRequestSeq);
		outerPay.getSmsCode(paramsMap, (resultMap) -> {
			int resultCode = Integer.valueOf(resultMap.get("resultCode"));
			String resultMsg = resultMap.get("resultMsg");
			mView.getSmsCode(resultCode, resultMsg);
		});
	}

	// 通过接口获取短信验证码
	private void getSmsCode(String phone, boolean isBindView) {
		// verifyType is "3" on the bind view and "4" elsewhere.
		String verifyType = isBindView ? "3" : "4";
		JsonObject params = Params.call().add("msisdn", phone).add("verifyType", verifyType).toJson();
		NetManager.majorApi().getVerifyCode(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				BaseModel model = Utils.json2obj(response.body(), BaseModel.class);
				if ("200".equals(model.resultInfo.code)) {
					// notifyView(19) is sent only on a "200" reply; any other code only shows the
					// server's message.
					mView.notifyView(19);
					UtilsPlus.showToast("验证码已发出，请注意查收");
				} else {
					UtilsPlus.showToast(model.resultInfo.info);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				UtilsPlus.showToast("获取验证码失败，请检查网络或稍后再试");
			}
		});
	}

}
