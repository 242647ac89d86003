/*
 * Runs a phone-billed checkout screen: it logs in through the channel login on a background
 * thread, checks whether a payment phone number is already stored, lets the user bind or change
 * that number with an SMS code, then submits a single-content order or a monthly subscription.
 * Payment goes either through the server purchase endpoints or through the payment SDK, depending
 * on the ChannelConstant flags. Login results arrive through GetUserInfofromChannel and are moved
 * onto the UI thread by mHandler, where ch_type 0, 1 and 2 select the start-up, bind and pay
 * continuations. State is shared through fields: the login and order beans, the pay number kept in
 * AppPreference, and isBindView and isUnBind, which decide what the pay button does. Outcomes
 * leave the screen as broadcasts or an activity result, followed by finish().
 */
package com.talletra.serianumber.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletra.R;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.talletra.serianumber.bean.ResultBean;
import com.talletra.serianumber.bean.SubmitOrderBean;
import com.talletra.serianumber.bean.UserLoginBean;
import com.talletra.serianumber.ui.RoundBgButton;
import com.talletra.serianumber.ui.RoundBgEditText;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;
import com.brarimex.ChannelConstant;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.brarimex.bean.SubmitMonthOrderBean;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;
import com.zendarel.sdk.api.VerifyInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the result dialog's callback target and as the channel login
 * callback, so the activity itself is handed to each of them.
 */
public class OrderActivity extends Activity implements View.OnClickListener,
		PayResultDialog.OnClickResultPay, GetUserInfofromChannel {

	/**
	 * Digit count of a full phone number; the number watcher validates only at exactly this
	 * length, and initView caps the input box at the same 11 characters.
	 */
	private final int PhoneNum = 11;

	private LoadingDialog mLoadingD;
	private TextView mTitleTV;// 书名
	private TextView mPriceTV;// 格式：价格：x.xx元
	private TextView mBaoYueXmMonthTV;// 包月限免n个月，到期自动退订
	private LinearLayout mContentLL;// 包含金额字段在内的所有字段标签，用于控制显示
	private TextView mPhoneTV; // 支付手机号--》输入手机号
	private TextView mPayHitTV1; // 提示
	private TextView mPayHitTV2; // 提示
	private TextView mYzmTV; // 验证码
	private RoundBgEditText mEtNum; // 输入支付手机号
	private RoundBgEditText mYzmET;// 输入验证码
	private LinearLayout mYzmLayout;
	private RoundBgButton mRoundBB1; // 解绑
	private RoundBgButton mRoundBB2; // 验证码
	private RoundBgButton mPayBB; // 支付
	private RelativeLayout mAgreementRL;// 协议标签布局
	private ImageView mAgreementIV;
	private LinearLayout mAgreeContentLL;// 协议描述,用于控制显示
	private ScrollView mAgreeContentSV;
	private TextView mPayTitleDesTv;
	private TextView mPriceDesTv;// 原金额描述（*元）
	private String mPass2ToSuccessPrice;
	private TextView mPayTypeTv;// 支付类型
	private ImageView mPhoneIv;
	private LinearLayout mPayTypeLl;
	private TextView mBindTv;
	/**
	 * what codes for mHandler. Login and timer callbacks can arrive off the UI thread, and each
	 * code maps to one continuation in handleMessage, so the values only need to differ from each
	 * other.
	 */
	private static final int BANGDING_VERIFY = 107;
	private static final int GET_BIND_VEFIRY_CODE_AFTER_ONE_MINUTE = 108;
	private static final int LOGIN_SUCCESS = 105;
	private static final int BIND_LOGIN_SUCCESS = 109;
	private static final int PAY_LOGIN_SUCCESS = 110;
	private static final int LOGIN_FAILURE = 106;
	/**
	 * Activity kept as a Context for use inside anonymous callbacks, where this would refer to the
	 * callback object instead.
	 */
	private Context that;
	private static final int VERTITY_TIME = 60;
	private String contentId = "";
	private String chapterId = "";
	private String contentName = "";
	private String originalPrice = "";
	private String freePrice = "";
	private String mNid;
	private String mProductId;
	private String mDesBaoyue;
	/**
	 * Set in onDestroy; handleMessage drops every message once it is true, so a late timer tick or
	 * login result does not touch the views of a finished screen.
	 */
	private boolean isDestory = false;
	/**
	 * True while the screen asks for a new number plus SMS code, so the pay button binds; false
	 * once a number is shown as bound, so the button pays. It also picks verifyType in
	 * fetchVerifyCode and decides whether the number box is enabled again after a code request.
	 */
	private boolean isBindView = true;
	/**
	 * True when the user chose to replace an existing number; bindLoginSuccess then unbinds before
	 * binding, and the number watcher refuses the number that is already stored.
	 */
	private boolean isUnBind = false;
	/**
	 * Filled by submitOrder or getPrice and read later by mGSdkQuery and purchaseOrderSure, which
	 * expect it to hold a successful order response.
	 */
	private SubmitOrderBean submitOrderBean;
	/**
	 * Filled by submitBaoyueOrder; mGSdkQuery and miGuGoToPay read its order info for monthly
	 * purchases.
	 */
	private SubmitMonthOrderBean submitMonthBean;
	/**
	 * Countdown shown on the code button. handleVertify decrements it on each timer tick, and
	 * clickYzm sets it to 60 before every new countdown.
	 */
	private int mTimeLeft = VERTITY_TIME - 10;// 验证码计时
	/**
	 * Non-null only while a countdown runs; the number watcher checks timer for null before it
	 * enables the code button.
	 */
	private Timer timer;
	private TimerTask task;

	/**
	 * Matched against the whole input by Pattern.matches. Both alternatives need exactly 11 digits
	 * starting with 1: one lists allowed three-digit prefixes followed by eight digits, the other
	 * is 1705 followed by seven digits, so it agrees with the 11-character check in the watcher.
	 */
	private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";

	/**
	 * Number captured when a code was requested. handelBindClick refuses to bind if the box no
	 * longer holds it, and bindCellPhoneSure sends this value rather than the box contents.
	 */
	private String mCuPhoneNum;
	private UserLoginBean userLoginBean;
	private int mLoginType = 0;// 0登陆 1绑定 2购买验证
	private boolean mIsFromWeb = false;// 是否是从网页过来变更支付手机号
	private boolean mIsOnlyBind = false;// 单纯的允许绑定
	private boolean mIsBaoyue = false;// 是否为包月支付
	private boolean mIsBaoyueFree = false;// 包月是否免费？
	/**
	 * Appended unchanged to every request URL, so whatever the caller passes becomes part of the
	 * address; it stays empty when the extra is absent.
	 */
	private String datadotting = "";// 用于数据统计
	public static final boolean isDebugPay = false;// 是否是测试接口？

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both mode flags are read before init because init uses them to pick the title and hide
		// the price. With order_type the screen only changes the pay number; with only_bind it
		// only binds one.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_activity_pay);
		that = this;
		mIsFromWeb = getIntent().getBooleanExtra("order_type", false);// true为允许变换手机号
		mIsOnlyBind = getIntent().getBooleanExtra("only_bind", false);// true允许点击单纯的绑定而不变更
		init();
	}

	private void init() {
		// The loading dialog shows at once and stays up until the login started by initData
		// decides which layout to show.
		mLoadingD = new LoadingDialog(that);
		mLoadingD.show();
		Intent intent = getIntent();
		if (intent != null) {
			// All extras are copied into fields before the views are built, because initView,
			// initAction, initData and the price text below all depend on them.
			contentId = intent.getStringExtra("content_id");
			if (intent.getStringExtra("datadotting") != null) {
				datadotting = intent.getStringExtra("datadotting");
			}
			Log.e("xk", "--------datadottig==" + datadotting);
			contentName = intent.getStringExtra("content_name");
			originalPrice = intent.getStringExtra("order_price");
			mNid = intent.getStringExtra("nid");
			mDesBaoyue = intent.getStringExtra("description");
			mIsBaoyue = intent.getBooleanExtra("pay_type_baoyue", false);
			freePrice = intent.getStringExtra("pay_type_baoyue_freeprice");
			mProductId = intent.getStringExtra("productId");
			String baoyueType = intent.getStringExtra("pay_type_baoyue_type");
			// Defaults to "1". mGSdkQuery treats "1" as a plain charge and any other value as a
			// monthly subscription with a service code; submitBaoyueOrder sends it as the order
			// type.
			monthlyType = intent.getStringExtra("monthlyType");
			if (StringTools.isEmpty(monthlyType))
				monthlyType = "1";
			// Only "1" marks the monthly product as free; a missing value leaves mIsBaoyueFree
			// false.
			if (StringTools.isNotEmpty(baoyueType)) {
				if (baoyueType.equals("1")) {
					mIsBaoyueFree = true;
				} else {
					mIsBaoyueFree = false;
				}
			}
		}
		// initView has to run first, because initAction attaches listeners to the views it looks
		// up and initData starts the login whose result shows those views.
		initView();
		initAction();
		initData();
		if (StringTools.isNotEmpty(contentName)) {
			mTitleTV.setText(contentName + "");
		}
		String monthC = getIntent().getStringExtra("pay_type_baoyue_month");
		String monthXmMsg = getIntent().getStringExtra("pay_xm_msg");
		// The ready-made message takes precedence; the month count is used to build the text only
		// when no message was passed.
		if (mIsBaoyue) {
			if (StringTools.isNotEmpty(monthXmMsg)) {
				mBaoYueXmMonthTV.setText(monthXmMsg);
			} else if (StringTools.isNotEmpty(monthC)) {
				mBaoYueXmMonthTV.setText("限免" + monthC + "个月，到期自动退订");
			}
		}
		// In change-number and bind-only modes nothing is bought, so the price line is hidden.
		if (mIsFromWeb || mIsOnlyBind) {
			mPriceTV.setVisibility(View.INVISIBLE);
		} else {
			if (mIsBaoyue) {
				// Monthly prices are shown exactly as passed, with no cent conversion, unlike the
				// single-content branch below.
				String priceV;
				if (mIsBaoyueFree) {
					priceV = freePrice;
					mPriceDesTv.setVisibility(View.VISIBLE);
					mPriceDesTv.setText(originalPrice + "元");
					mPriceDesTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					mPriceDesTv.setVisibility(View.GONE);
					priceV = originalPrice;
				}
				String price = "价格：" + priceV + "元";
				mPriceTV.setText("" + price);
				// Text later passed to the success dialog by showPurchaseSuccess.
				mPass2ToSuccessPrice = "已成为" + contentName + "(" + priceV
						+ "元)";
				// 免费时原价加删除线显示
			} else if (StringTools.isNotEmpty(originalPrice)) {
				try {
					// Single-content prices arrive in cents: "1990" becomes 1990 / 100 = 19.9, and
					// setScale(2) gives "价格：19.90元". A non-numeric value makes Long.valueOf throw,
					// the catch below handles it, and the price line stays unset.
					BigDecimal priceBig = BigDecimal.valueOf(
							Long.valueOf(originalPrice)).divide(
							new BigDecimal(100));
					mPass2ToSuccessPrice = contentName + "("
							+ priceBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							+ "元)";
					String price = "价格：" + priceBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "元";
					mPriceTV.setText("" + price);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Set after contentName so these modes override the content title.
		if (mIsFromWeb) {
			mTitleTV.setText("变更支付手机号");
		}
		if (mIsOnlyBind) {
			mTitleTV.setText("绑定支付手机号");
		}
	}

	private void initAction() {
		// Every button and the agreement icon go to onClick, which tells them apart by view id.
		mRoundBB1.setOnClickListener(this);
		mRoundBB2.setOnClickListener(this);
		mPayBB.setOnClickListener(this);
		mAgreementIV.setOnClickListener(this);

		mYzmET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int arg1,
					int arg2, int arg3) {

			}

			// Two or more characters enable the pay button; one or none disables it and greys it
			// out again.
			@Override
			public void afterTextChanged(Editable editable) {
				String ts = editable.toString();
				int len = ts.length();
				if (len > 1) {
						setViewEnabled(mPayBB, true);
						mPayBB.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ch_pay_btn));
				} else {
					setViewEnabled(mPayBB, false);
					mPayBB.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ch_pay_btn_gray));
				}
			}
		});

		mEtNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int arg1,
					int arg2, int arg3) {

			}

			// Runs on every edit. At 11 characters the number is checked against the pattern;
			// below 11 the code button is disabled. Longer input cannot occur because of the
			// length filter set in initView.
			@Override
			public void afterTextChanged(Editable editable) {
				String ts = editable.toString();
				int len = ts.length();
					if (len == PhoneNum) {
						if (isMobile(ts)) {
							// Hides the keyboard once a complete valid number has been typed.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	                        imm.hideSoftInputFromWindow(mEtNum.getWindowToken(), 0); 
							// When changing the number, entering the stored one shows a hint and
							// returns early, so the code button is not enabled for it.
							if (isUnBind) {
								// 如果和当前号码一致，需要提示并退出
								String exPhone = AppPreference.getString(that, "payMsisdn");
								String cuPhone = ts.replace(" ", "");
								if (exPhone.equals(cuPhone)) {
									mPayHitTV1.setVisibility(View.VISIBLE);
									mPayHitTV1.setText("当前手机号已绑定，请更换新手机号");
									return;
								} else {
									mPayHitTV1.setVisibility(View.INVISIBLE);
								}
							}
							// While a countdown runs the code button stays disabled, so retyping
							// the number cannot send another code request before the countdown
							// ends.
							if (timer == null) {
								setViewEnabled(mRoundBB2, true);
								mRoundBB2.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.ch_pay_btn));
								mRoundBB2.requestFocus();
							}
						} else {
							// 如果不正确，提示
							mPayHitTV1.setVisibility(View.VISIBLE);
							// A full-length number that fails the pattern only gets a hint; the
							// code button keeps its previous state.
							mPayHitTV1.setText("非中国移动手机号，请更换！");
						}
					} else if (len < PhoneNum) {
						mPayHitTV1.setVisibility(View.INVISIBLE);
						setViewEnabled(mRoundBB2, false);
						mRoundBB2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ch_pay_btn_gray));
					}
			}
		});
	}

	private void initData() {
		// Type 0 is the start-up login; its result goes to loginSuccess, which picks the first
		// layout.
		goToLogin(0);
	}

	private void goToLogin(final int loginType) {
		// Runs the channel login on a new thread and tags the request with ch_type. onSuccess
		// reads the tag back from the callback map to send the matching message: 0 for start-up, 1
		// for bind, 2 for pay.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Channellogoin logoin = new Channellogoin();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ch_type", "" + loginType);
				map.put("needs", "true");
				logoin.getLogin(that, map, OrderActivity.this);
			}
		}).start();
	}

	private void initView() {
		mEtNum = (RoundBgEditText) findViewById(R.id.etNum);
		// Caps input at 11 characters to match PhoneNum and the pattern.
		mEtNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		mTitleTV = (TextView) findViewById(R.id.tvPayT);
		mPriceTV = (TextView) findViewById(R.id.tvPayPrice);
		mBaoYueXmMonthTV = (TextView) findViewById(R.id.tvBaoyueDes);
		mContentLL = (LinearLayout) findViewById(R.id.llPayContent);
		mYzmLayout = (LinearLayout) findViewById(R.id.llYzm);
		mPhoneTV = (TextView) findViewById(R.id.tvPayNum);
		mPayHitTV1 = (TextView) findViewById(R.id.tvPayHit1);
		mPayHitTV2 = (TextView) findViewById(R.id.tvPayHit2);
		mYzmTV = (TextView) findViewById(R.id.tvPayYzm);
		mYzmET = (RoundBgEditText) findViewById(R.id.etYzm);
		mRoundBB1 = (RoundBgButton) findViewById(R.id.btnJiebang);
		mRoundBB2 = (RoundBgButton) findViewById(R.id.btnYzm);
		mPayBB = (RoundBgButton) findViewById(R.id.btnZf);

		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		mAgreementIV = (ImageView) findViewById(R.id.ivAgreementChoice);
		mAgreementRL = (RelativeLayout) findViewById(R.id.rlPayAgreement);
		mAgreeContentLL = (LinearLayout) findViewById(R.id.llXy);
		mAgreeContentSV = (ScrollView) findViewById(R.id.slvXy);
		// The content and agreement rows start hidden and appear only after login has decided
		// between the bound and unbound layouts.
		mAgreementRL.setVisibility(View.INVISIBLE);
		mContentLL.setVisibility(View.INVISIBLE);
		mAgreeContentLL.setVisibility(View.GONE);
		mPayTitleDesTv = (TextView) findViewById(R.id.tvPayTDes);
		mPriceDesTv = (TextView) findViewById(R.id.tvPayPriceDes);
		mPayTypeTv = (TextView) findViewById(R.id.tvPayTypePhone);
		mPhoneIv = (ImageView) findViewById(R.id.ivSj);
		mPayTypeLl = (LinearLayout) findViewById(R.id.llType);
		mBindTv = (TextView) findViewById(R.id.tvBindT);

		// Both input boxes get the smaller hint text.
		setHintTextSize(mEtNum);
		setHintTextSize(mYzmET);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the timer stops so that any tick already queued is ignored by handleMessage.
		isDestory = true;
		destoryTimer();
	}

	@Override
	public void onClick(View view) {
		// The change-number button switches to the unbound layout with isUnBind set, so the later
		// bind first unbinds the old number.
		if (view.getId() == R.id.btnJiebang) {
			isUnBind = true;
			initViewUnBind();
		} else if (view.getId() == R.id.btnYzm) {
				clickYzm();
		} else if (view.getId() == R.id.btnZf) {
			// The pay button is shared: in bind view it binds the typed number; otherwise it pays
			// for the monthly product or the single item.
			if (isBindView) {
				handelBindClick();
			} else {
				if (mIsBaoyue) {
					handelBaoyuePayClick();
				} else {
					handelPayClick();
				}
			}
		} else if (view.getId() == R.id.ivAgreementChoice) {
			// Shows the agreement text and moves focus into its scroll view so it can be scrolled;
			// onKeyDown hides it again on back.
			mAgreeContentLL.setVisibility(View.VISIBLE);
			mAgreeContentSV.requestFocus();
		}
	}

	private void handelBaoyuePayClick() {
		// Logs in again with an inline callback instead of goToLogin, then continues on the UI
		// thread through mHandler.post: the SDK payment when isNewBYType is set, otherwise the
		// server monthSubscribe request. It is also re-entered after a successful bind and on code
		// 71001 from handelBaoyuePayClick2.
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		if (!mLoadingD.isShowing()) {
			mLoadingD.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Channellogoin logoin = new Channellogoin();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("needs", "true");
				logoin.getLogin(that, map, new GetUserInfofromChannel() {
					@Override
					public void onSuccess(String logoinData, HashMap<String, String> map) {
						if (StringTools.isNotEmpty(logoinData)) {
							userLoginBean = GetJsonToJavaBean
									.getInstance().transition(logoinData,
											UserLoginBean.class);
							handleLoginSuccessCommon();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (ChannelConstant.isNewBYType) {
										miGuGoToPay();
									} else {
										handelBaoyuePayClick2();
									}
								}
							});
						} else {
							mHandler.sendEmptyMessage(LOGIN_FAILURE);
						}
					}

					@Override
					public void onError(int errorCode, HashMap<String, String> map) {
						mHandler.sendEmptyMessage(LOGIN_FAILURE);
					}
				});
			}
		}).start();
	}

	/**
	 * Counts the code-71001 re-logins in handelBaoyuePayClick2; it lives as long as the activity.
	 */
	private int tempCount = 0;// 包月鉴权返回错误时的尝试次数

	private void handelBaoyuePayClick2() {

		// joinActivity is "1" for the free monthly offer and "0" otherwise; a JSON failure stops
		// before any request is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("catalogId", mNid);
			json.put("productId", mProductId);
			if (mIsBaoyueFree) {
				json.put("joinActivity", "1");
			} else {
				json.put("joinActivity", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(that, "购买包月失败，请退出重试");
			return;
		}
		try {
			String urlS = "http://m.miguxue.com/client/interface/monthSubscribe";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							if (mLoadingD != null) {
								mLoadingD.cancel();
							}
							ToastUtil.showToast(that, "购买包月失败，请退出重试");
						}

						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=unbindCellPhoneSure", "" + response);
							if (mLoadingD != null) {
								mLoadingD.cancel();
							}
							// The pay button is enabled again before the response is parsed, so
							// the user can retry whatever the result.
							setViewEnabled(mPayBB, true);
							mPayBB.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ch_pay_btn));
							mPayBB.requestFocus();
							try {
								ResultBean purchaseSuccessResutlInfoBean = GetJsonToJavaBean
										.getInstance().transition(response,
												ResultBean.class);
								// Result handling: 200 opens the success dialog; 32019 broadcasts
								// pay_type 1 with pay_result 4 and finishes; 32017, 32016 and
								// 32014 show the server message; 51002 opens the failure dialog;
								// 71001 logs in and retries; any other code shows an error that
								// includes the code.
								if (purchaseSuccessResutlInfoBean != null
										&& purchaseSuccessResutlInfoBean
												.getResultInfo().getResultCode() != null) {
									String resultCode = purchaseSuccessResutlInfoBean.getResultInfo().getResultCode();
									if (purchaseSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("200")) {
										// 支付成功，需要弹出框
										showPurchaseSuccess();
									} else if (purchaseSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("32019")) {
										Intent intent = new Intent();
										intent.setAction("pay_channel_result");
										intent.putExtra("pay_type", "1");
										intent.putExtra("pay_result", "4");
										sendBroadcast(intent);
										ToastUtil
												.showToast(
														that,
														""
																+ purchaseSuccessResutlInfoBean
																		.getResultInfo()
																		.getResultMsg());
										finish();
									} else if (resultCode.equals("32017") || resultCode.equals("32016") || resultCode.equals("32014")) {
										ToastUtil
												.showToast(
														that,
														""
																+ purchaseSuccessResutlInfoBean
																		.getResultInfo()
																		.getResultMsg());
										mPayHitTV1.setVisibility(View.VISIBLE);
										mPayHitTV1
												.setText("" + purchaseSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
									} else if (purchaseSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("51002")) {
										showPurchaseFailure();
									} else if (resultCode.equals("71001")) {//登陆已失效，重新登陆
										Log.e("jsx==paybaoyue", "包月鉴权次数="+tempCount);
										// Trace: the first 71001 raises tempCount to 1 and
										// retries, and so on; the fourth makes it 4, which is more
										// than 3, so a toast is shown. This allows at most three
										// retries.
										tempCount++;
										if(tempCount >3){
											ToastUtil.showToast(that, "购买包月失败，请退出重试");
										}else{
											handelBaoyuePayClick();
										}
									} else {
										ToastUtil
												.showToast(
														that,
														"系统出错，请稍候再试"
																+ purchaseSuccessResutlInfoBean
																		.getResultInfo()
																		.getResultCode());
										mPayHitTV1.setVisibility(View.VISIBLE);
										mPayHitTV1
												.setText("系统出错，请稍候再试"
														+ purchaseSuccessResutlInfoBean
																.getResultInfo()
																.getResultCode());
									}
								} else {
									ToastUtil.showToast(that, "购买包月失败，请退出重试");
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handelPayClick() {
		// Clears old hints and logs in with type 2, whose PAY_LOGIN_SUCCESS handler performs the
		// actual purchase.
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		mLoadingD.show();
		goToLogin(2);
	}

	private void handelBindClick() {
		// Spaces are stripped before the number is compared with mCuPhoneNum. If the box was
		// edited after the code was requested, the code is cleared and both the code box and the
		// pay button are disabled, so the user must request a new code.
		String etS = mEtNum.getEditableText().toString().replace(" ", "");
		if (StringTools.isEmpty(etS) || !etS.equals(mCuPhoneNum)) {
			ToastUtil.showLongToast(that, "当前输入框手机号与验证码不符，请重新获取验证码");
			mPayHitTV1.setVisibility(View.VISIBLE);
			mPayHitTV1.setText("当前输入框手机号与验证码不符，请重新获取验证码");
			setViewEnabled(mPayBB, false);
			setViewEnabled(mYzmET, false);
			mYzmET.setText("");
		} else {
			mLoadingD.show();
			mPayHitTV1.setVisibility(View.INVISIBLE);
			mPayHitTV2.setVisibility(View.INVISIBLE);
			// Type 1 login leads to bindLoginSuccess, which binds, or unbinds and then binds.
			goToLogin(1);

			return;
		}
	}

	private void clickYzm() {
		// The number box is locked while a code is pending, so the number that mCuPhoneNum
		// captures cannot change afterwards. Any earlier timer is cancelled before a new one
		// starts, so only one countdown ticks.
		mYzmET.setText("");
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		setViewEnabled(mEtNum, false);
		mRoundBB2.setEnabled(false);
		destoryTimer();
		mTimeLeft = 60;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(GET_BIND_VEFIRY_CODE_AFTER_ONE_MINUTE);
			}
		};
		// The first tick comes after one second and then one per second; each tick only posts a
		// message, so the views are updated on the UI thread.
		timer.schedule(task, 1000, 1000);
		fetchVerifyCode();
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * creates the activity. It is the only path by which login and timer results from background
	 * threads reach the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isDestory) {
				switch (msg.what) {
				case GET_BIND_VEFIRY_CODE_AFTER_ONE_MINUTE:
					handleVertify();
					break;
				case LOGIN_SUCCESS:
					loginSuccess();
					break;
				case LOGIN_FAILURE:
					loginFail();
					break;
				case BIND_LOGIN_SUCCESS:
					bindLoginSuccess();
					break;
				case PAY_LOGIN_SUCCESS:
					// Pay login: the preferences are refreshed, then payment goes through the SDK
					// when isNewPayType is set and through the server purchase endpoint otherwise.
					handleLoginSuccessCommon();
					if (ChannelConstant.isNewPayType) {
						miGuGoToPay();
					} else
						purchaseOrderSure();
					break;
				default:
					break;
				}
			}
		}
	};

	private void bindLoginSuccess() {
		// Continues the bind started in handelBindClick after login; a number change unbinds
		// first, and unbindCellPhoneSure then calls bindCellPhoneSure itself.
		handleLoginSuccessCommon();
		if (isUnBind) {
			unbindCellPhoneSure();
		} else {
			bindCellPhoneSure();
		}
	}

	private void handleLoginSuccessCommon() {
		// Copies the user id, pay number and token from the last login into AppPreference, each
		// only when present. If no pay number is stored afterwards but the saved userName passes
		// isMobile, userName is stored as the pay number.
		if (userLoginBean != null && userLoginBean.getUserInfo() != null
				&& userLoginBean.getUserInfo().getUserId() != null) {
			AppPreference.putString(that, "user_id", userLoginBean
					.getUserInfo().getUserId());
		}
		if (userLoginBean != null && userLoginBean.getUserInfo() != null
				&& StringTools.isNotEmpty(userLoginBean.getUserInfo().getPayMsisdn())) {
			AppPreference.putString(that, "payMsisdn", userLoginBean.getUserInfo().getPayMsisdn());
		} else {
			if (isFirst) {
				isFirst = false;
			}
		}
		if (userLoginBean != null && userLoginBean.getTokenId() != null) {
			AppPreference.putString(that, "tokenId", userLoginBean.getTokenId());
		}
		String payPhone = AppPreference.getString(that, "payMsisdn");
		String userName = AppPreference.getString(that, "userName");
		if (StringTools.isEmpty(payPhone) && isMobile(userName)) {
			Log.e("jsx==handleLoginS", "" + userName);
			AppPreference.putString(that, "payMsisdn", userName);
		}
	}

	private boolean isFirst = true;

	/**
	 * Runs the common step, then repeats the userName fallback locally so that payPhone holds the
	 * value it chose. With no number it shows the bind layout; a web caller always goes to the
	 * change layout; otherwise the number is shown as bound.
	 */
	private void loginSuccess() {
		handleLoginSuccessCommon();
		String payPhone = AppPreference.getString(that, "payMsisdn");
		String userName = AppPreference.getString(that, "userName");
		if (StringTools.isEmpty(payPhone) && isMobile(userName)) {
			Log.e("jsx==loginSuccess", "" + userName);
			payPhone = userName;
			AppPreference.putString(that, "payMsisdn", userName);
		}
		if (payPhone == null || payPhone.length() == 0) {
			mLoadingD.cancel();
			mContentLL.setVisibility(View.VISIBLE);
			mAgreementRL.setVisibility(View.VISIBLE);
			initViewUnBind();
		} else {
			if (mIsFromWeb) {
				isUnBind = true;
				initViewUnBind();
			} else {
				initViewBind(payPhone);
			}
		}
	}

	private void initViewBind(String payPhone) {
		// Bound layout: the stored number is shown read-only, and the change and code buttons are
		// enabled. The pay button stays disabled until a later step enables it.
		isUnBind = false;
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		isBindView = false;
		mPhoneTV.setText("支付手机号");
		mEtNum.setText(payPhone);
		mYzmET.setText("");
		setViewEnabled(mEtNum, false);
		setViewEnabled(mYzmET, false);
		setViewEnabled(mRoundBB1, true);
		mRoundBB1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn));
		mRoundBB1.setVisibility(View.VISIBLE);
		setViewEnabled(mRoundBB2, true);
		mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn));
		setViewEnabled(mPayBB, false);
		mPayBB.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn_gray));
		mRoundBB2.requestFocus();
		// With the SDK monthly path, the order is created first and mGSdkQuery decides between
		// one-step and SMS payment. The older monthly path needs no code and enables pay at once.
		// Single content submits the order without paying yet.
		if (mIsBaoyue) {
			if (ChannelConstant.isNewBYType) {
				mPayBB.setText("马上抢购");
				mYzmLayout.setVisibility(View.VISIBLE);
				submitBaoyueOrder();
			} else {
				mContentLL.setVisibility(View.VISIBLE);
				mAgreementRL.setVisibility(View.VISIBLE);
				mLoadingD.cancel();
				Log.e("jsx=initViewBind", "马上抢购");
				mPayBB.setText("马上抢购");
				mYzmLayout.setVisibility(View.INVISIBLE);
				setViewEnabled(mPayBB, true);
				mPayBB.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ch_pay_btn));
				mPayBB.requestFocus();
			}
		} else {
			mPayBB.setText("确定支付");
			mYzmLayout.setVisibility(View.VISIBLE);
			submitOrder(false);
		}
	}

	/**
	 * Sets focusable together with enabled so focus navigation skips disabled controls.
	 */
	private void setViewEnabled(View v, boolean b) {
		v.setEnabled(b);
		v.setFocusable(b);
	}

	private void initViewUnBind() {
		// The bind text replaces the pay-type row when the SDK path applies to this kind of
		// purchase, meaning isNewBYType for monthly and isNewPayType for single content.
		if ((ChannelConstant.isNewBYType && mIsBaoyue) || (ChannelConstant.isNewPayType && !mIsBaoyue)) {
			mPayTypeLl.setVisibility(View.INVISIBLE);
			mBindTv.setVisibility(View.VISIBLE);
		} else {
			mPayTypeLl.setVisibility(View.VISIBLE);
			mBindTv.setVisibility(View.INVISIBLE);
		}
		// Stops any countdown so the code button can show its idle label again.
		destoryTimer();
		mRoundBB2.setText("获取验证码");
		mYzmLayout.setVisibility(View.VISIBLE);
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		isBindView = true;
		mEtNum.setText("");
		mYzmET.setText("");
		mPhoneTV.setText("输入手机号");
		setViewEnabled(mEtNum, true);
		setViewEnabled(mYzmET, false);
		setViewEnabled(mRoundBB2, false);
		setViewEnabled(mPayBB, false);
		mRoundBB1.setVisibility(View.INVISIBLE);
		mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn_gray));
		mRoundBB1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn_gray));
		mPayBB.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn_gray));
		// Label choice: on the SDK paths the button binds ("立即变更" when replacing a number); on the
		// older paths it keeps the purchase wording, because purchase continues right after the
		// bind.
		if (mIsBaoyue) {
			if (ChannelConstant.isNewBYType) {
				if(isUnBind){
					mPayBB.setText("立即变更");
				}else{
				mPayBB.setText("确定绑定");
				}
			} else {
				mPayBB.setText("马上抢购");
			}
		} else {
			if (ChannelConstant.isNewPayType) {
				if(isUnBind){
					mPayBB.setText("立即变更");
				}else{
				mPayBB.setText("确定绑定");
				}
			} else {
				mPayBB.setText("确定支付");
			}
		}
		mLoadingD.cancel();
		mAgreementRL.setVisibility(View.VISIBLE);
		mContentLL.setVisibility(View.VISIBLE);
		mEtNum.requestFocus();
	}

	private void loginFail() {
		// Only the loading dialog is dismissed; views and flags stay as they were, so the user can
		// try again.
		mLoadingD.cancel();
	}

	private void initResultView() {
	}

	private void handleVertify() {
		// Trace after clickYzm: tick 1 shows "60s后重新获取" and leaves 59, and so on, until tick 61
		// finds 0, restores the label, stops the timer and enables the button only if the box
		// holds 11 characters. The final decrement leaves -1, which is unused until clickYzm
		// resets the value.
		if (mTimeLeft == 0) {
			mRoundBB2.setText("获取验证码");
			destoryTimer();
			String etS = mEtNum.getEditableText().toString().replace(" ", "");
			if (etS.length() == PhoneNum) {
				setViewEnabled(mRoundBB2, true);
				mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ch_pay_btn));
			} else {
				setViewEnabled(mRoundBB2, false);
				mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ch_pay_btn_gray));
			}
		} else {
			mRoundBB2.setText(mTimeLeft + "s后重新获取");
			mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ch_pay_btn_gray));
		}
		mTimeLeft--;
	}

	private void fetchVerifyCode() {
		// The number is captured here for the bind check and the bind request. When a number is
		// already bound and the matching SDK flag is set, the code comes from the SDK; bind view
		// always uses the server endpoint.
		mCuPhoneNum = mEtNum.getEditableText().toString().replace(" ", "");
		if (ChannelConstant.isNewPayType && !mIsBaoyue &&  !isBindView) {
			mGSmsCode();
		} else if(ChannelConstant.isNewBYType && mIsBaoyue && !isBindView){
			mGSmsCode();
		}else{
		JSONObject json = new JSONObject();
		try {
			json.put("msisdn", mCuPhoneNum);
			// verifyType "3" requests a code for binding and "4" a code for other requests.
			if (isBindView) {
				json.put("verifyType", "3");
			} else {
				json.put("verifyType", "4");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String urlS = "http://m.miguxue.com/client/interface/getVerifyCode";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							handelRequestYzmFail();
						}

						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=fetchVerifyCode=", "" + response);
							// The code button is disabled whatever the outcome; it comes back only
							// when the countdown reaches zero.
							setViewEnabled(mRoundBB2, false);
							if (isBindView) {
								setViewEnabled(mEtNum, true);
							}
							try {
								ResultBean bean = GetJsonToJavaBean.getInstance().transition(response,
												ResultBean.class);
								// A null bean or result info throws, and the catch below treats
								// that like a failed request.
								if (bean.getResultInfo().getResultCode().equals("200")) {
									ToastUtil.showToast(that, "获取验证码成功，请注意查看！");
									setViewEnabled(mYzmET, true);
									mYzmET.requestFocus();
								} else if(StringTools.isNotEmpty(bean.getResultInfo().getResultMsg())){
									ToastUtil.showLongToast(that, bean.getResultInfo().getResultMsg());
									mPayHitTV1.setVisibility(View.VISIBLE);
									mPayHitTV1.setText(bean.getResultInfo().getResultMsg());
									setViewEnabled(mYzmET, false);
									if (isBindView) {
										mEtNum.requestFocus();
									}
								}else {
									handelRequestYzmFail();
								}
							} catch (Exception e) {
								e.printStackTrace();
								handelRequestYzmFail();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * Sequence strings passed to the SDK code request and later to the SDK payment; mGSmsCode
	 * replaces them with fresh random 30-character strings before each code request.
	 */
	String SDKSeq = "abcde0123456789abcde0123456789";// 30位，由字母、数字组成
	String FeeRequestSeq = "abcde0123456789abcde0123456789";// 30位，由字母、数字组成
	/**
	 * Policy answer from queryPolicy: "1" means paying without a code, so miGuGoToPay sends no
	 * VerifyInfo; any other value, including this initial one, takes the SMS code path.
	 */
	private String mPayType = "8";
	/**
	 * Token returned by a successful SDK code request and sent back with the code in miGuGoToPay.
	 */
	private String mMiguSmsToken = "";

	/** 咪咕查询支付策略 */
	private void mGSdkQuery() {
		// Builds the order summary and a single PayInfo from the current order bean and asks the
		// SDK for the payment policy; the answer sets the layout. Monthly orders split on
		// monthlyType: "1" is charged as a plain order, and any other value as a subscription with
		// operType "0", a service code and vasType forced to "2". Single content uses fixed type
		// values and a content id made of prefix plus id.
		if (mLoadingD != null && !mLoadingD.isShowing()) {
			mLoadingD.show();
		}
		CommonInfo commonInfo = new CommonInfo();
		if (mIsBaoyue) {
			if("1".equals(monthlyType)){
			commonInfo.setOrderId(submitMonthBean.getMonthOrderInfo().getOrderId());
			commonInfo.setPrice(submitMonthBean.getMonthOrderInfo().getFee());
			commonInfo.setMonthly(false);
			Log.e("jsx=common.setOrderId", "" + commonInfo.getOrderId());
			Log.e("jsx=common.setPrice", "" + commonInfo.getPrice());
			}else{
				commonInfo.setOrderId(submitMonthBean.getMonthOrderInfo().getOrderId());
				commonInfo.setPrice(submitMonthBean.getMonthOrderInfo().getFee());
				commonInfo.setMonthly(true);
				commonInfo.setOperType("0");
				Log.e("jsx=common2.setOrderId", "" + commonInfo.getOrderId());
				Log.e("jsx=common2.setPrice", "" + commonInfo.getPrice());
			}
		} else {
			commonInfo
					.setOrderId(submitOrderBean.getOrderInfo().getOrderNo());
			commonInfo
					.setPrice(submitOrderBean.getOrderInfo().getOrderFee());
			commonInfo.setMonthly(false);
		}
		// The stored pay number is used, so binding must have saved it before this query runs.
		commonInfo.setTel(AppPreference.getString(that, "payMsisdn"));
		commonInfo.setcType("2");
		Log.e("jsx==commonInfo.getTel", commonInfo.getTel() + "");
		PayInfo ps[] = new PayInfo[1];
		ps[0] = new PayInfo();
		if (mIsBaoyue) {
			if("1".equals(monthlyType)){
			ps[0]
			.setOrderId(submitMonthBean.getMonthOrderInfo()
					.getOrderId());// 客户订单
			ps[0].setPrice(submitMonthBean.getMonthOrderInfo().getFee());
			ps[0].setCpId(submitMonthBean.getMonthOrderInfo().getCpID());// 分配CP
			ps[0]
			.setProductId(submitMonthBean.getMonthOrderInfo()
					.getProductID());// 业务ID
			ps[0].setVasType(submitMonthBean.getMonthOrderInfo()
					.getVasType());// 业务分类
			ps[0]
			.setOrderType(submitMonthBean.getMonthOrderInfo()
					.getSaleType());// 定购类型
			ps[0].setSpCode(submitMonthBean.getMonthOrderInfo().getSpCode());// 分配SPCODE
			Log.e("jsx=ps[0].setOrderId", ps[0].getOrderId() + "");
			Log.e("jsx=ps[0].setPrice", ps[0].getPrice() + "");
			Log.e("jsx=ps[0].setCpId", ps[0].getCpId() + "");
			Log.e("jsx=ps[0].setProductId", ps[0].getProductId() + "");
			Log.e("jsx=ps[0].setVasType", ps[0].getVasType() + "");
			Log.e("jsx=ps[0].setOrderType", ps[0].getOrderType() + "");
			Log.e("jsx=ps[0].setSpCode", ps[0].getSpCode() + "");
			}else{
				ps[0].setOrderId(submitMonthBean.getMonthOrderInfo()
						.getOrderId());// 客户订单
				ps[0].setPrice(submitMonthBean.getMonthOrderInfo().getFee());
				ps[0].setCpId(submitMonthBean.getMonthOrderInfo().getCpID());// 分配CP
				ps[0]
				.setProductId(submitMonthBean.getMonthOrderInfo()
						.getProductID());// 业务ID
				Log.e("jsx==setProductId", ps[0].getProductId() + "=" + mProductId + "="
						+ submitMonthBean.getMonthOrderInfo().getProductID());
				ps[0].setOrderType(submitMonthBean.getMonthOrderInfo()
						.getSaleType());// 定购类型
				ps[0].setSpCode(submitMonthBean.getMonthOrderInfo().getSpCode());// 分配SPCODE
				ps[0].setVasType(submitMonthBean.getMonthOrderInfo()
						.getVasType());// 业务分类
				ps[0].setServCode(submitMonthBean.getMonthOrderInfo().getSpServCode());
				ps[0].setVasType("2");
				Log.e("jsx=ps[1].setOrderId", ps[0].getOrderId() + "");
				Log.e("jsx=ps[1].setPrice", ps[0].getPrice() + "");
				Log.e("jsx=ps[1].setCpId", ps[0].getCpId() + "");
				Log.e("jsx=ps[1].setProductId", ps[0].getProductId() + "");
				Log.e("jsx=ps[1].setVasType", ps[0].getVasType() + "");
				Log.e("jsx=ps[1].setOrderType", ps[0].getOrderType() + "");
				Log.e("jsx=ps[1].setSpCode", ps[0].getSpCode() + "");
			}
		} else {
			ps[0].setOrderId(submitOrderBean.getOrderInfo().getOrderNo());// 客户订单
			ps[0].setPrice(submitOrderBean.getOrderInfo().getOrderFee());
			ps[0].setCpId(submitOrderBean.getOrderInfo().getMcpId());// 分配CP
			ps[0].setContentId(submitOrderBean.getOrderInfo().getPrefix()
					+ submitOrderBean.getOrderInfo().getContentId());
			Log.e("jsx=mGSdkQuery", "cpid="
					+ submitOrderBean.getOrderInfo().getMcpId());
			ps[0].setVasType("2");
			ps[0].setOrderType("201");
			ps[0].setSpCode("698041");
		}
		// Channel id comes from preferences for every order kind.
		ps[0].setChannelId(AppPreference.getString(this, "channel_code_key"));
		Log.e("jsx=mGSdkQuery", "channelid=" + ps[0].getChannelId());
		Log.e("jsx=mGSdkQuery", "contid=" + ps[0].getContentId());
		MiguSdk.queryPolicy(that, commonInfo, ps,
				new CallBack.IPolicyCallback() {
					@Override
					public void onResult(int result, String statusCode,
							String message, boolean flag) {
						if (mLoadingD != null) {
							mLoadingD.cancel();
						}
						// Overwritten on every callback, including failures, with whatever message
						// the SDK returns.
						mPayType = message;
						if (result == 1) { // 接口调用成功
							Log.e("jsx=1queryPolicy", statusCode + "=" + message);
							mContentLL.setVisibility(View.VISIBLE);
							mAgreementRL.setVisibility(View.VISIBLE);
							// One-step payment hides the code row and enables pay at once;
							// otherwise the code button is enabled and pay waits for the code
							// watcher.
							if(mPayType.equals("1")){
								Log.e("jsx=1queryPolicy", "一键支付");
								mYzmLayout.setVisibility(View.INVISIBLE);
								if (mIsBaoyue) {
									mPayBB.setText("马上抢购");
								} else {
									mPayBB.setText("确定支付");
								}
								setViewEnabled(mPayBB, true);
								mPayBB.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.ch_pay_btn));
								mPayBB.requestFocus();
							}else{
								Log.e("jsx=1queryPolicy", "短信验证");
								mYzmLayout.setVisibility(View.VISIBLE);
								mRoundBB2.setText("获取验证码");
								if (mIsBaoyue) {
									mPayBB.setText("马上抢购");
								} else {
									mPayBB.setText("确定支付");
								}
								setViewEnabled(mPayBB, false);
								setViewEnabled(mYzmET, false);
								setViewEnabled(mRoundBB2, true);
								mPayBB.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.ch_pay_btn_gray));
								mRoundBB2.requestFocus();
							}
						} else if (result == 2) { // 接口调用失败
							miGuSmsFail(statusCode, message);
							Log.e("jsx=2queryPolicy", statusCode + "=" + message);
						}
					}
				});
	}

	private void testMgQuery() {
		// Policy query built from fixed literal price, channel, CP and content values instead of
		// the order's own, except the order number. On success it goes straight to the SDK code
		// request.
		CommonInfo commonInfo = new CommonInfo();
		commonInfo.setOrderId(submitOrderBean.getOrderInfo().getOrderNo());
		commonInfo.setPrice(submitOrderBean.getOrderInfo().getOrderFee());
		commonInfo.setTel(AppPreference.getString(that, "payMsisdn"));
		commonInfo.setcType("2");
		commonInfo.setMonthly(false);
		PayInfo ps[] = new PayInfo[1];
		ps[0] = new PayInfo();
		ps[0].setOrderId(submitOrderBean.getOrderInfo().getOrderNo());// 客户订单
		ps[0].setPrice("200");
		ps[0].setChannelId("SMQD001");
		ps[0].setCpId("examplecp");// 分配CP
		Log.e("jsx=mGSdkQuery", "cpid="
				+ submitOrderBean.getOrderInfo().getMcpId());
		ps[0].setContentId("jynrx1001002");
		Log.e("jsx=mGSdkQuery", "contid=" + ps[0].getContentId());
		ps[0].setVasType("2");
		ps[0].setOrderType("201");// 定购类型
		ps[0].setSpCode("698041");
		MiguSdk.queryPolicy(that, commonInfo, ps,
				new CallBack.IPolicyCallback() {
					@Override
					public void onResult(int result, String statusCode,
							String message, boolean flag) {
						if (result == 1) { // 接口调用成功
							Log.e("jsx=1queryPolicy", statusCode + "=" + message);
							mGSmsCode();
						} else if (result == 2) { // 接口调用失败
							if (mLoadingD != null) {
								mLoadingD.cancel();
							}
							miGuSmsFail(statusCode, message);
							Log.e("jsx=2queryPolicy", statusCode + "=" + message);
						}
					}
				});
	}

	/** 咪咕取得验证码 */
	private void mGSmsCode() {
		// Both sequences are replaced only when the generator returned exactly 30 characters, so
		// the earlier values remain otherwise. They are kept in fields because miGuGoToPay must
		// send the same pair.
		if (mLoadingD != null && !mLoadingD.isShowing()) {
			mLoadingD.show();
		}
		String sdkS1 = getRandomString(30);// 30位随机字母、数字
		String sdkS2 = getRandomString(30);// 30位随机字母、数字
		if (!StringTools.isEmpty(sdkS1) && sdkS1.length() == 30) {
			SDKSeq = sdkS1;
		}
		if (!StringTools.isEmpty(sdkS2) && sdkS2.length() == 30) {
			FeeRequestSeq = sdkS2;
		}
		Log.e("jsx=mGSmsCode", "" + AppPreference.getString(that, "payMsisdn"));
		MiguSdk.querySmsCode(that, false, AppPreference.getString(that,
				"payMsisdn"), SDKSeq, FeeRequestSeq,
				new CallBack.ISmsCallBack() {

					@Override
					public void onResult(int result, String statusCode,
							String message) {
						if (mLoadingD != null) {
							mLoadingD.cancel();
						}
						// The code button is disabled on either result; the countdown started in
						// clickYzm enables it again.
						setViewEnabled(mRoundBB2, false);
						if (result == 1) { // 接口调用成功
							mMiguSmsToken = message;
							Log.e("jsx=1mGSmsCode", "" + statusCode);
							ToastUtil.showToast(that, "获取验证码成功，请注意查看！");
							setViewEnabled(mYzmET, true);
							mYzmET.requestFocus();
						} else if (result == 2) { // 接口调用失败
							miGuSmsFail(statusCode, message);
							Log.e("jsx=2mGSmsCode", statusCode + "=" + message);
						}
					}
				});
	}

	private void miGuSmsFail(String statusCode, String message) {
		// Shows the SDK's own message when there is one, in a toast and the hint line, and locks
		// the code box; with no message it uses the generic code-failure handling.
		if (StringTools.isNotEmpty(message)) {
			ToastUtil.showLongToast(that, message);
			mPayHitTV1.setVisibility(View.VISIBLE);
			mPayHitTV1.setText(message);
			setViewEnabled(mYzmET, false);
		} else {
			handelRequestYzmFail();
		}
	}

	private void miGuGoToPay() {
		// For one-step payment no VerifyInfo is sent. Otherwise the token from mGSmsCode, the
		// typed code and the two sequences used for that code request are sent together.
		VerifyInfo vInfo = new VerifyInfo();
		if (mPayType.equals("1")) {
			vInfo = null;
		} else {
			vInfo.setSmsToken(mMiguSmsToken);
			vInfo.setSmsCode(mYzmET.getText().toString().trim());
			vInfo.setSdkSeq(SDKSeq);
			vInfo.setFeeRequestSeq(FeeRequestSeq);
			Log.e("jsx=setSdkSeq", vInfo.getSdkSeq() + "=" + vInfo.getFeeRequestSeq());
			if(mIsBaoyue){
				Log.e("jsx=orderid=m", submitMonthBean.getMonthOrderInfo().getOrderId() + "");
			}else {
				Log.e("jsx=orderid=", submitOrderBean.getOrderInfo().getOrderNo() + "");
			}
		}
			Log.e("jsx=miGuGoToPay", AppPreference.getString(that, "payMsisdn") + "tt");
			MiguSdk.pay(that, false, AppPreference.getString(that, "payMsisdn"), mPayType,
					vInfo,  "", "" ,
					new CallBack.IPayCallback() {
						@Override
						public void onResult(int result, String statusCode,
								String message) {
							if (mLoadingD != null) {
								mLoadingD.cancel();
							}
							// Success opens the result dialog, whose callbacks broadcast and
							// finish; failure shows the SDK message and status code in the second
							// hint line.
							if (result == 1) { // 接口调用成功
								showPurchaseSuccess();
								Log.e("jsx=1queryPolicy", statusCode + "=" + message);
							} else if (result == 2) { // 接口调用失败
								Log.e("jsx=2queryPolicy", statusCode + "=" + message);
								ToastUtil.showToast(that, message + " " + statusCode);
								mPayHitTV2.setVisibility(View.VISIBLE);
								mPayHitTV2.setText(message + " " + statusCode);
							}
						}
					});
	}

	private void handelRequestYzmFail() {
		// The number box is unlocked again only in bind view, where the user may need to fix the
		// number.
		if (isBindView) {
			setViewEnabled(mEtNum, true);
		}
		setViewEnabled(mRoundBB2, false);
		ToastUtil.showLongToast(that, "获取验证码失败，请检查网络或稍后再试");
	}

	private void bindCellPhoneSure() {
		// Sends the number captured when the code was requested, together with the trimmed code.
		// Every failure path sends LOGIN_FAILURE only to dismiss the loading dialog.
		JSONObject json = new JSONObject();
		try {
			json.put("payMsisdn", mCuPhoneNum);
			json.put("verifyCode", mYzmET.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String urlS = "http://m.miguxue.com/client/interface/bindPayMsisdn";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8")).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							mHandler.sendEmptyMessage(LOGIN_FAILURE);
							ToastUtil.showToast(that, "绑定手机号失败，请退出重试");
						}

						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=bindCellPhoneSure=", "" + response);
							try {
								ResultBean bindSuccessResutlInfoBean = GetJsonToJavaBean
										.getInstance().transition(response, ResultBean.class);
								if (bindSuccessResutlInfoBean != null && bindSuccessResutlInfoBean.getResultInfo().getResultCode() != null) {
									if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("200")) {
										// The new number is stored before any mode branch, so
										// later SDK calls and purchaseOrderSure use it.
										AppPreference.putString(that,
												"payMsisdn", mCuPhoneNum);
										Log.e("jsx=bindCellPhoneSure=", "绑定成功");
										// A web caller gets result 91 with isRefrsh; bind-only
										// mode broadcasts bind_channel_result with pay_result 1.
										// Both finish.
										if (mIsFromWeb) {
											Intent intent = new Intent();
											intent.putExtra("isRefrsh", true);
											setResult(91, intent);
											finish();
										} else if (mIsOnlyBind) {
											Intent intent = new Intent();
											intent.setAction("bind_channel_result");
											intent.putExtra("pay_type", "1");
											intent.putExtra("pay_result", "1");
											sendBroadcast(intent);
											finish();
										} else {
											// Normal mode switches to the bound layout and
											// continues the purchase: the monthly order or login,
											// or submitOrder(true), which on the older path pays
											// without another click.
											destoryTimer();
											initUnBindPhone();
											if (mIsBaoyue) {
												if(ChannelConstant.isNewBYType){
													submitBaoyueOrder();
												}else
												handelBaoyuePayClick();
											} else {
												mContentLL.setVisibility(View.INVISIBLE);
												mAgreementRL.setVisibility(View.INVISIBLE);
												submitOrder(true);
											}
										}
									} else if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("71001")) {
										Log.e("jsx=bindCellPhoneSure=", "未登录？");
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, "绑定手机号失败，请退出重试");
									} else if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("21007")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, "绑定手机号失败，请退出重试");
									} else if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("21008")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										mPayHitTV1.setVisibility(View.VISIBLE);
										mPayHitTV1
												.setText(""
														+ bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
										ToastUtil
												.showToast(
														that,
														bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
									} else if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("21009")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										mPayHitTV1.setVisibility(View.VISIBLE);
										mPayHitTV1
												.setText(""
														+ bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
										ToastUtil
												.showToast(
														that,
														bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
									} else if (bindSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("21002")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										// Code 21002 goes to the second hint line, next to the
										// code box, unlike the number-related codes above.
										mPayHitTV2.setVisibility(View.VISIBLE);
										mPayHitTV2
												.setText(""
														+ bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
										ToastUtil
												.showToast(
														that,
														bindSuccessResutlInfoBean
																.getResultInfo()
																.getResultMsg());
									} else {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil
												.showToast(
														that,
														""
																+ bindSuccessResutlInfoBean
																		.getResultInfo()
																		.getResultMsg());
									}
								} else {
									mHandler.sendEmptyMessage(LOGIN_FAILURE);
									ToastUtil.showToast(that, "绑定手机号失败，请退出重试");
								}
							} catch (Exception e) {
								mHandler.sendEmptyMessage(LOGIN_FAILURE);
								e.printStackTrace();
								ToastUtil.showToast(that, "绑定手机号失败，请退出重试");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Monthly order type; init sets it from the monthlyType extra or defaults it to "1".
	 */
	private String monthlyType = "1";

	private void submitBaoyueOrder() {
		// Creates the monthly order on the server. On 200 it stores the bean and runs mGSdkQuery,
		// which needs that bean. 32019 broadcasts pay_type 1 with pay_result 4 and finishes; an
		// unrecognised code shows its message and exits through onExit; the other failures hide
		// the content rows.
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		if (!mLoadingD.isShowing()) {
			mLoadingD.show();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("catalogId", mNid);
			json.put("type", monthlyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String urlS = "http://m.miguxue.com/client/interface/submitMonthOrder";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							mLoadingD.cancel();
							ToastUtil.showToast(that, "购买课程失败，请退出重试");
						}

						@Override
						public void onResponse(String response, int id) {
							// The rows are shown before parsing; every failure branch below hides
							// them again.
							mContentLL.setVisibility(View.VISIBLE);
							mAgreementRL.setVisibility(View.VISIBLE);
							try {
								submitMonthBean = GetJsonToJavaBean
										.getInstance().transition(response, SubmitMonthOrderBean.class);
								if (submitMonthBean != null && submitMonthBean.getResultInfo() != null) {
									if (submitMonthBean.getResultInfo().getResultCode().equals("200")) {
										// 调用咪咕
										mGSdkQuery();
									} else if (submitMonthBean.getResultInfo().getResultCode().equals("71001")) {
										mLoadingD.cancel();
										mContentLL.setVisibility(View.GONE);
										mAgreementRL.setVisibility(View.GONE);
										ToastUtil.showToast(that, "购买课程失败，请退出重试");
									} else if (submitMonthBean.getResultInfo().getResultCode().equals("51001")) {
										mLoadingD.cancel();
										mContentLL.setVisibility(View.GONE);
										mAgreementRL.setVisibility(View.GONE);
										ToastUtil.showToast(that, "购买课程失败，请退出重试");
									} else if (submitMonthBean.getResultInfo().getResultCode().equals("32019")) {
										mLoadingD.cancel();
										Intent intent = new Intent();
										intent.setAction("pay_channel_result");
										intent.putExtra("pay_type", "1");
										intent.putExtra("pay_result", "4");
										sendBroadcast(intent);
										ToastUtil.showToast(that, "" + submitMonthBean.getResultInfo().getResultMsg());
										finish();
									} else {
										mLoadingD.cancel();
										mContentLL.setVisibility(View.GONE);
										mAgreementRL.setVisibility(View.GONE);
										if (StringTools.isNotEmpty(submitMonthBean.getResultInfo().getResultMsg())) {
											ToastUtil.showToast(that, "" + submitMonthBean.getResultInfo().getResultMsg());
										}
										onExit();
									}
								} else {
									mLoadingD.cancel();
									mContentLL.setVisibility(View.GONE);
									mAgreementRL.setVisibility(View.GONE);
									ToastUtil.showToast(that, "购买课程失败，请退出重试");
								}
							} catch (Exception e) {
								mLoadingD.cancel();
								mContentLL.setVisibility(View.GONE);
								mAgreementRL.setVisibility(View.GONE);
								e.printStackTrace();
								ToastUtil.showToast(that, "购买课程失败，请退出重试");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUnBindPhone() {
		// Bound layout used right after a bind: unlike initViewBind it keeps the typed number,
		// enables the pay button and hides the code row.
		mPayTypeLl.setVisibility(View.VISIBLE);
		mBindTv.setVisibility(View.GONE);
		isUnBind = false;
		mPayHitTV1.setVisibility(View.INVISIBLE);
		mPayHitTV2.setVisibility(View.INVISIBLE);
		isBindView = false;
		mPhoneTV.setText("支付手机号");
		mYzmET.setText("");
		setViewEnabled(mEtNum, false);
		setViewEnabled(mYzmET, false);
		setViewEnabled(mRoundBB1, true);
		mRoundBB1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn));
		mRoundBB1.setVisibility(View.VISIBLE);
		setViewEnabled(mRoundBB2, true);
		mRoundBB2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn));
		setViewEnabled(mPayBB, true);
		mPayBB.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_pay_btn));
		mYzmLayout.setVisibility(View.INVISIBLE);
	}

	private void getPrice() {
		// Fetches the order only to refresh the title and price text in yuan, sent without the SDK
		// fields. 32019 shows its message and finishes; 71001 and 51001 are left without action.
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", contentId);
			json.put("chapterId", chapterId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			OkHttpUtils.postString().url("http://m.miguxue.com/client/interface/submitOrder" + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							Log.e("jsx=getPrice=", "onError");
						}
						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=getPrice=", "" + response);
							try {
								submitOrderBean = GetJsonToJavaBean
										.getInstance().transition(response, SubmitOrderBean.class);
								if (submitOrderBean != null && submitOrderBean.getResultInfo() != null) {
									if (submitOrderBean.getResultInfo().getResultCode().equals("200")) {
										mTitleTV.setText(""+ submitOrderBean.getOrderInfo().getContentName());
										mPriceTV.setText("" + submitOrderBean.getOrderInfo().getOrderFee());
										if(submitOrderBean.getOrderInfo().getOrderFee() != null){
											BigDecimal priceBig = BigDecimal
													.valueOf(
															Long.valueOf(submitOrderBean.getOrderInfo().getOrderFee())).divide(
																	new BigDecimal(100));
											mPass2ToSuccessPrice = submitOrderBean.getOrderInfo().getContentName() + "("
													+ priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元)";
											String price = "价格：" + priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元";
											mPriceTV.setText("" + price);
										}
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("71001")) {
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("51001")) {
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("32019")) {
										ToastUtil.showToast(that,
														""
																+ submitOrderBean
																		.getResultInfo()
																		.getResultMsg());
										finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitOrder(final boolean isToRequestPay) {
		// With isNewPayType the request marks SDK charging, and a 200 reply leads to mGSdkQuery.
		// On the older path, isToRequestPay true continues straight into handelPayClick after a
		// bind, and false only enables the pay button.
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", contentId);
			json.put("chapterId", chapterId);
			if (ChannelConstant.isNewPayType) {
				json.put("isSdkCharge", "1");
				json.put("sdkVersion", "2.0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String urlS = "http://m.miguxue.com/client/interface/submitOrder";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							mLoadingD.cancel();
							ToastUtil.showToast(that, "购买课程失败，请退出重试");
						}

						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=submitOrder=", "" + response);
							mLoadingD.cancel();
							// On the older path the rows appear at once; on the SDK path they wait
							// until mGSdkQuery has chosen the layout.
							if(!ChannelConstant.isNewPayType){
								mContentLL.setVisibility(View.VISIBLE);
								mAgreementRL.setVisibility(View.VISIBLE);
							}
							try {
								submitOrderBean = GetJsonToJavaBean
										.getInstance().transition(response, SubmitOrderBean.class);
								if (submitOrderBean != null && submitOrderBean.getResultInfo() != null) {
									if (submitOrderBean.getResultInfo().getResultCode().equals("200")) {
										mTitleTV.setText(""+ submitOrderBean.getOrderInfo().getContentName());
										// The raw fee is shown first and replaced by the formatted
										// yuan text below when it parses, for example 500 cents
										// giving "价格：5.00元".
										mPriceTV.setText("" + submitOrderBean.getOrderInfo().getOrderFee());
										if(submitOrderBean.getOrderInfo().getOrderFee() != null){
											BigDecimal priceBig = BigDecimal
													.valueOf(Long.valueOf(submitOrderBean.getOrderInfo().getOrderFee())).divide(
																	new BigDecimal(100));
											mPass2ToSuccessPrice = submitOrderBean.getOrderInfo().getContentName() + "("
													+ priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元)";
											String price = "价格：" +priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元";
											mPriceTV.setText("" + price);
										}
										if(ChannelConstant.isNewPayType){
											mGSdkQuery();
										}else{
										if (isToRequestPay) {
											setViewEnabled(mPayBB, true);
											mPayBB.setBackgroundDrawable(getResources().getDrawable(
															R.drawable.ch_pay_btn));
											mPayBB.requestFocus();
											handelPayClick();
										} else {
											mYzmLayout.setVisibility(View.INVISIBLE);
											setViewEnabled(mPayBB, true);
											mPayBB.setBackgroundDrawable(getResources()
															.getDrawable(R.drawable.ch_pay_btn));
											mPayBB.requestFocus();
										}
										}
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("71001")) {
										mContentLL.setVisibility(View.GONE);
										mAgreementRL.setVisibility(View.GONE);
										ToastUtil.showToast(that, "购买课程失败，请退出重试");
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("51001")) {
										mContentLL.setVisibility(View.GONE);
										mAgreementRL.setVisibility(View.GONE);
										ToastUtil.showToast(that, "购买课程失败，请退出重试");
									} else if (submitOrderBean.getResultInfo().getResultCode().equals("32019")) {
										// Intent返回到支付页
										Intent intent = new Intent();
										// Same result code as the monthly flow, but reported with
										// pay_type "0" for single content.
										intent.setAction("pay_channel_result");
										intent.putExtra("pay_type", "0");
										intent.putExtra("pay_result", "4");
										sendBroadcast(intent);
										ToastUtil.showToast(that,
														""
																+ submitOrderBean
																		.getResultInfo()
																		.getResultMsg());
										finish();
									} else if (StringTools.isNotEmpty(submitOrderBean.getResultInfo().getResultMsg())) {
										ToastUtil.showToast(that,
														""
																+ submitOrderBean
																		.getResultInfo()
																		.getResultMsg());
									}
								} else {
									ToastUtil.showToast(that, "购买课程失败，请退出重试");
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showToast(that, "购买课程失败，请退出重试");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unbindCellPhoneSure() {
		// Sends an empty JSON body. Codes 200 and 21011 both continue into bindCellPhoneSure, so a
		// missing old binding does not block the change; every other code dismisses the loading
		// dialog.
		JSONObject json = new JSONObject();
		try {
			String urlS = "http://m.miguxue.com/client/interface/unbindPayMsisdn";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							mHandler.sendEmptyMessage(LOGIN_FAILURE);
							ToastUtil.showToast(that, "变更手机号码失败，请稍后重试");
						}
						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=unbindCellPhoneSure", "" + response);
							try {
								ResultBean unBindResutlInfoBean = GetJsonToJavaBean
										.getInstance().transition(response, ResultBean.class);
								if (unBindResutlInfoBean != null
										&& unBindResutlInfoBean.getResultInfo().getResultCode() != null) {
									if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("200")) {
										Log.e( "jsx=unbindCellPhoneSure", "解绑成功,下面执行绑定操作");
										bindCellPhoneSure();
									} else if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("21011")) {
										Log.e( "jsx=unbindCellPhoneSure", "未绑定手机号，不需要解绑,下面执行绑定操作");
										bindCellPhoneSure();
									} else if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("71001")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
									} else if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("21008")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, unBindResutlInfoBean.getResultInfo().getResultMsg());
									} else if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("21009")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, unBindResutlInfoBean.getResultInfo().getResultMsg());
									} else if (unBindResutlInfoBean.getResultInfo().getResultCode().equals("21002")) {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, unBindResutlInfoBean.getResultInfo().getResultMsg());
									} else {
										mHandler.sendEmptyMessage(LOGIN_FAILURE);
										ToastUtil.showToast(that, "变更手机号码失败，请稍后重试");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(LOGIN_FAILURE);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void purchaseOrderSure() {
		// Needs the order number and subscribe token from the last submitOrder response plus the
		// stored pay number. If building the body throws, for example because no order bean
		// exists, a toast is shown and no request is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo", submitOrderBean.getOrderInfo().getOrderNo());
			json.put("subscribeTokenId", submitOrderBean.getSubscribeTokenId());
			json.put("payMsisdn", AppPreference.getString(that, "payMsisdn"));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(that, "购买课程失败，请退出重试");
			return;
		}
		try {
			String urlS = "http://m.miguxue.com/client/interface/purchase";
			OkHttpUtils.postString().url(urlS + datadotting)
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							mHandler.sendEmptyMessage(LOGIN_FAILURE);
							ToastUtil.showToast(that, "购买课程失败，请退出重试");
						}

						@Override
						public void onResponse(String response, int id) {
							Log.e("jsx=unbindCellPhoneSure", "" + response);
							if (mLoadingD != null) {
								mLoadingD.cancel();
							}
							try {
								ResultBean purchaseSuccessResutlInfoBean = GetJsonToJavaBean
										.getInstance().transition(response, ResultBean.class);
								if (purchaseSuccessResutlInfoBean != null
										&& purchaseSuccessResutlInfoBean.getResultInfo().getResultCode() != null) {
									// 200 opens the success dialog; 11001 shows the server
									// message; 21002 asks for a new code in the second hint line;
									// 51002 opens the failure dialog; 71001 does nothing; other
									// codes show an error including the code.
									if (purchaseSuccessResutlInfoBean.getResultInfo().getResultCode().equals("200")) {
										// 支付成功，需要弹出框
										showPurchaseSuccess();
									} else if (purchaseSuccessResutlInfoBean.getResultInfo().getResultCode().equals("11001")) {
										ToastUtil.showToast( that, ""+ purchaseSuccessResutlInfoBean.getResultInfo().getResultMsg());
									} else if (purchaseSuccessResutlInfoBean.getResultInfo().getResultCode().equals("21002")) {
										ToastUtil.showToast( that,  "验证码无效或者已过期，请重新获取");
										mPayHitTV2.setVisibility(View.VISIBLE);
										mPayHitTV2.setText("验证码无效或者已过期，请重新获取");
									}else if (purchaseSuccessResutlInfoBean
											.getResultInfo().getResultCode()
											.equals("51002")) {
										showPurchaseFailure();
									}else if (purchaseSuccessResutlInfoBean.getResultInfo().getResultCode().equals("71001")) {
									} else {
										ToastUtil
												.showToast(
														that,
														"系统出错，请稍候再试"
																+ purchaseSuccessResutlInfoBean
																		.getResultInfo()
																		.getResultCode());
										mPayHitTV2.setVisibility(View.VISIBLE);
										mPayHitTV2
												.setText("系统出错，请稍候再试"
														+ purchaseSuccessResutlInfoBean
																.getResultInfo()
																.getResultCode());
									}
								} else {
									ToastUtil.showToast(that, "购买课程失败，请退出重试");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPurchaseSuccess() {
		// The dialog shows the text prepared in init or after the order response; its buttons call
		// back into onPaySuccess, onExit or onChangePhone.
		mPayResultDialog = new PayResultDialog(that, R.style.pay_result_dialog_style);
		mPayResultDialog.initViewSuccess(this, mPass2ToSuccessPrice, mIsBaoyue);
		mPayResultDialog.show();
	}

	private void showPurchaseFailure() {
		mPayResultDialog = new PayResultDialog(that, R.style.pay_result_dialog_style);
		// The failure text is built from the number in the input box.
		mPayResultDialog.initViewFail(this, mEtNum.getEditableText()
				.toString()
				+ "（手机号）余额不足！");
		mPayResultDialog.show();
	}

	private void destoryTimer() {
		// Both references are cleared so that timer == null reliably means no countdown, which the
		// number watcher relies on.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	private PayResultDialog mPayResultDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the agreement text if it is open; otherwise it opens the exit
		// confirmation instead of leaving, except for web callers, who get the default behaviour.
		boolean doKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mAgreeContentLL.getVisibility() == View.VISIBLE) {
			mAgreeContentLL.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mIsFromWeb) {
				mPayResultDialog = new PayResultDialog(that,
						R.style.pay_result_dialog_style);
				mPayResultDialog.initViewExit(this);
				mPayResultDialog.show();
		} else {
			doKeyDown = super.onKeyDown(keyCode, event);
		}
		return doKeyDown;
	}

	@Override
	public void onExit() {
		// Exit reports pay_result "2": bind-only mode on the bind action, the purchase modes on
		// the pay action with pay_type 1 for monthly and 0 for single content. Web callers get no
		// broadcast, and every mode finishes.
		if (mIsOnlyBind) {
			Intent intent = new Intent();
			intent.setAction("bind_channel_result");
			intent.putExtra("pay_type", "1");
			intent.putExtra("pay_result", "2");
			sendBroadcast(intent);
		} else if (!mIsFromWeb) {
			Intent intent = new Intent();
			intent.setAction("pay_channel_result");
			if (mIsBaoyue) {
				intent.putExtra("pay_type", "1");
			} else {
				intent.putExtra("pay_type", "0");
			}
			intent.putExtra("pay_result", "2");
			sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onNoExit() {
	}

	@Override
	public void onPaySuccess() {
		// Reports pay_result "1" on the pay action unless the caller is the web page, then closes
		// the screen.
		if (!mIsFromWeb) {
			Intent intent = new Intent();
			intent.setAction("pay_channel_result");
			if (mIsBaoyue) {
				intent.putExtra("pay_type", "1");
			} else {
				intent.putExtra("pay_type", "0");
			}
			intent.putExtra("pay_result", "1");
			sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onChangePhone() {
		// From the result dialog: switches to entering a replacement number, the same as the
		// change button.
		Log.e("jsx=orderac", "onChangePhone");
		isUnBind = true;
		initViewUnBind();
	}
	
	@Override
	public void onSuccess(String logoinData, HashMap<String, String> map) {
		// Reads the ch_type tag back from the callback map to choose the continuation. Empty login
		// data or a missing tag counts as failure, and an unknown tag sends nothing.
		String loginType = map.get("ch_type");
		Log.e("jsx=loginType=", ""+loginType);
		if (StringTools.isNotEmpty(logoinData) && StringTools.isNotEmpty(loginType)) {
			userLoginBean = GetJsonToJavaBean.getInstance().transition(
					logoinData, UserLoginBean.class);
			if(loginType.equals("0")){
				mHandler.sendEmptyMessage(LOGIN_SUCCESS);
			}else if(loginType.equals("1")){
				mHandler.sendEmptyMessage(BIND_LOGIN_SUCCESS);
			}else if(loginType.equals("2")){
				mHandler.sendEmptyMessage(PAY_LOGIN_SUCCESS);
			}
		} else {
			mHandler.sendEmptyMessage(LOGIN_FAILURE);
		}
	}

	@Override
	public void onError(int errorCode, HashMap<String, String> map) {
		// Any login error only dismisses the loading dialog through LOGIN_FAILURE.
		mHandler.sendEmptyMessage(LOGIN_FAILURE);
	}
	
	/**
	 * 36 characters: lowercase letters then digits.
	 */
	private static String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";

	private static int getRandom(int count) {
		// Returns 0 to count inclusive; with count 35 every index of ALPHABET can be returned.
		return (int) Math.round(Math.random() * (count));
	}

	private static String getRandomString(int length) {
		StringBuffer sb = new StringBuffer();
		int len = ALPHABET.length();
		// Builds exactly length characters, for example 30 for the SDK sequences, each taken from
		// ALPHABET.
		for (int i = 0; i < length; i++) {
			sb.append(ALPHABET.charAt(getRandom(len - 1)));
		}
		return sb.toString();
	}
	
	/** 验证手机号码是否OK */
	boolean isMobile(String text) {
		// Null or blank text returns false without running the regex; otherwise the whole string
		// must match the pattern, so embedded spaces make it fail.
		boolean result = false;
		boolean matched = false;
		
		if (!(text == null || text.trim().equals("")))
			matched = match(CHINA_MOBILE_PATTERN, text);
		if (matched) {
			Log.e("jsx=isMobile", "是移动号");
			result = true;
		} else {
			Log.e("jsx=isMobile", "不是移动号");
		}
		return result;
	}
	
	private static boolean match(String regex, String input) {
		// Compiles the regex on every call and requires the entire input to match.
		return Pattern.matches(regex, input);
	}
	
	public void setHintTextSize(EditText editText) {
		// 新建一个可以添加属性的文本对象
		SpannableString ss = null;
		// 设置hint
		String res = "按确认键输入";
		// Applies a 15 dip size span over the whole hint, so the hint is drawn smaller than typed
		// text without changing the box's own text size.
		ss = new SpannableString(res);
		// 新建一个属性对象,设置文字的大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
		// 附加属性到文本
		ss.setSpan(ass, 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置hint
		editText.setHint(new SpannedString(ss));
	}

}
