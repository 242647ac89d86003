/*
 * Runs the order screen for one catalog item passed in the launching intent, offering phone
 * billing plus two QR-code channels (the Ali and WX tabs). initView reads the extras, hands
 * payType and monthType to the PayPresenter, binds the views, fills the price and term text, then
 * picks a pay phone from preferences and shows either a bind-number form or the order form. The
 * presenter reports back through the payView callbacks (notifyView, getPayPolicyResult,
 * getSmsCode, the QR updates, getPaySuccess), which switch buttons, focus and the phone panel.
 * Three timers run beside this: a 60-second countdown that regenerates both QR codes, a 3-second
 * Timer that polls both QR payments, and a 60-second lockout on the get-code button; onPause stops
 * the first two and onResume restarts them. Input is built for a D-pad: onKey and onFocusChange
 * move focus and switch panels, and digits arrive from a popup keypad instead of the system
 * keyboard.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.contract.UserContract;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.presenter.PayPresenter;
import com.chinamobile.hestudy.ui.custom.KeyboardWindow;
import com.chinamobile.hestudy.ui.custom.PayResultDialog;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * @des 支付界面
 */

public class OrderActivity extends BaseActivity implements View.OnClickListener, UserContract.payView, View.OnFocusChangeListener, View.OnKeyListener {

    //支付方式
    private LinearLayout payTypePhone;
    /**
     * Content panels for the two QR tabs; together with payTypePhone, onFocusChange keeps just one
     * of the three visible, matching the focused tab.
     */
    private RelativeLayout payTypeWx;
    private RelativeLayout payTypeZfb;
    //包月
    private TextView price;
    private TextView baoYueDesc;
    private TextView priceDesc;
    private TextView viewDesc;
    /**
     * Both fields take text only from the popup keypad; whether phoneEt is enabled decides which
     * field a keypad digit goes to, so every setViewEnabled call on these two fields also
     * retargets the keypad.
     */
    private EditText phoneEt;
    private EditText validEt;
    private TextView phoneHint;
    private TextView validCodeHint;
    private Button orderBtn;
    private Button getValidBtn;
    private Button bindPhoneBtn;
    private PayResultDialog payResultDialog;
    private KeyboardWindow popupWindow;
    private Timer timer;
    private PayPresenter presenter;
    private ProgressBar progressBar;
    /**
     * Drives the 60-second QR refresh cycle; onPause cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;
    private TextView mCountDownNum;
    private TextView mCountDownNum2;
    private LinearLayout mTabZFB;
    private LinearLayout mTabWX;
    private LinearLayout mTabPhone;
    private ScrollView scrollingView;
    private LinearLayout ProtocolDetail;
    /**
     * Read from the intent; "1" sets isBaoYue, which chooses the price and term texts in
     * initTopView.
     */
    private String payType;
    /**
     * Overwritten in initView from monthCatalog.monthlyType; "2" sets isBossBao and the
     * "1"/"2"/"3" values pick the term text in initTopView.
     */
    private String monthType = "1";
    private boolean isBaoYue;
    /**
     * Set once an unbind succeeds; with unBoundPhone it makes the phone watcher warn when the
     * number just unbound is typed again.
     */
    private boolean isUnBind;
    private MonthCatalog monthCatalog;
    /**
     * True while the bind form is shown; passed to presenter.getVerifyCode so the code request is
     * tied to binding rather than paying.
     */
    private boolean isBindView;
    private String unBoundPhone;
    private CountDownTimer verifyCodeTimer;
    /**
     * Set only when onPause actually cancelled the polling timer, so onResume restarts QR
     * generation and polling only if they had been running.
     */
    private boolean qrPaused;
    /**
     * Whole-string match of an 11-digit number: "1", one of the listed two-digit prefixes, then 8
     * digits (13812345678 passes: "1", "38", eight digits), or "1705" followed by 7 digits.
     * Partial input never matches, so the watcher reacts only to a complete number.
     */
    private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    /**
     * Result codes that notifyView switches on.
     */
    public static final int BIND_PHONE = 17; // 绑定
    public static final int UNBIND_PHONE = 18; // 解绑
    public static final int GET_SMS_CODE = 19; // 获取验证码
    private TextView title;
    private Timer mAliPayTimer;
    private TimerTask mAliPayTask;
    /**
     * The tab that last took a DPAD_DOWN, initially mTabPhone; pressing UP on the bind button or
     * the protocol icon sends focus back to it.
     */
    private View loseView;// 失去焦点的标签
    private View lineMobile;
    private View lineZFB;
    private View lineWX;
    /**
     * True when monthType is "2": the QR tabs are hidden and only the login number may pay.
     */
    private boolean isBossBao;
    private RelativeLayout validCodeRl;
    private TextView orderTerm;
    /**
     * 优惠信息
     */
    private String discountMsg;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        // The intent must carry a MonthCatalog under "pay_selected_model"; monthType, initTopView
        // and initCenterView all dereference it.
        setContentView(R.layout.activity_order);
        presenter = new PayPresenter();
        ImageView bottomIcon = (ImageView) findViewById(R.id.order_iv_protocol);
        bottomIcon.setOnClickListener(this);
        bottomIcon.setOnKeyListener(this);
        ProtocolDetail = (LinearLayout) findViewById(R.id.order_ll_protocol);
        scrollingView = (ScrollView) findViewById(R.id.order_scroll);
        payResultDialog = new PayResultDialog(this, R.style.pay_result_dialog_style);
        if (getIntent() != null) {
            monthCatalog = (MonthCatalog) getIntent().getSerializableExtra("pay_selected_model");
            payType = getIntent().getStringExtra("pay_type");
            discountMsg = getIntent().getStringExtra("pay_discount_msg");
            monthType = monthCatalog.monthlyType;
            isBaoYue = "1".equals(payType);
            isBossBao = "2".equals(monthType);
        }
        // The presenter gets payType and monthType only after they are read from the intent above,
        // and bindControl runs after isBossBao is set because it hides tabs based on it;
        // initTopView and initCenterView then use the views bindControl looked up.
        presenter.setView(this, this, payType, monthType);
        bindControl();
        initTopView();
        initCenterView();
    }

    private void initPopKeyboard() {
        // A new KeyboardWindow is built on every call; passing this as its listener routes the
        // kb_* key clicks into onClick.
        popupWindow = new KeyboardWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
        popupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.popup_keyboard,null));
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_order,null);
        // Shown along the bottom of the screen and given focus so D-pad presses land on its keys.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        popupWindow.setFocus();
    }

    private void bindControl() {
        validCodeRl = (RelativeLayout) findViewById(R.id.order_rl_valid_code);
        mTabZFB = (LinearLayout) findViewById(R.id.order_tab_zfb);
        // With isBossBao both QR tabs are GONE and the phone tab is not focusable until
        // getPayPolicyResult succeeds and makes it focusable.
        mTabZFB.setVisibility(isBossBao ? View.GONE : View.VISIBLE);
        mTabZFB.setOnFocusChangeListener(this);
        mTabZFB.setOnKeyListener(this);// 标签监听键盘按下
        mTabWX = (LinearLayout) findViewById(R.id.order_tab_wx);
        mTabWX.setVisibility(!isBossBao ? View.VISIBLE : View.GONE);
        mTabWX.setOnFocusChangeListener(this);
        mTabWX.setOnKeyListener(this);
        mTabPhone = (LinearLayout) findViewById(R.id.order_tab_phone);
        mTabPhone.setFocusable(!isBossBao);
        mTabPhone.setOnFocusChangeListener(this);
        mTabPhone.setOnKeyListener(this);
        loseView = mTabPhone;
        // Starts with the phone tab drawn as selected, matching loseView and the phone panel being
        // the default.
        for (int i = 0; i < mTabPhone.getChildCount(); i++) {//设置默认
            View view = mTabPhone.getChildAt(i);
            view.setSelected(true);
        }
        payTypePhone = (LinearLayout) findViewById(R.id.order_pay_contain_phone);
        payTypeZfb = (RelativeLayout) findViewById(R.id.order_pay_contain_zfb);
        payTypeWx = (RelativeLayout) findViewById(R.id.order_pay_contain_wx);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until initBindPhoneView or a getPayPolicyResult callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        bindPhoneBtn = (Button) findViewById(R.id.order_btn_bind_phone);
        getValidBtn = (Button) findViewById(R.id.order_btn_valid_code);
        orderBtn = (Button) findViewById(R.id.order_btn_order);
        bindPhoneBtn.setOnClickListener(this);
        bindPhoneBtn.setOnKeyListener(this);
        getValidBtn.setOnClickListener(this);
        getValidBtn.setOnKeyListener(this);
        orderBtn.setOnClickListener(this);
        phoneHint = (TextView) findViewById(R.id.order_tv_phone_hint);
        validCodeHint = (TextView) findViewById(R.id.order_tv_valid_code_hint);
        title = (TextView) findViewById(R.id.order_tv_title);
        price = (TextView) findViewById(R.id.order_tv_price);
        baoYueDesc = (TextView) findViewById(R.id.order_tv_baoyue_desc);
        priceDesc = (TextView) findViewById(R.id.order_tv_price_desc);
        viewDesc = (TextView) findViewById(R.id.order_tv_pay_phone);
        orderTerm = (TextView) findViewById(R.id.order_tv_order_term);
        phoneEt = (EditText) findViewById(R.id.order_et_phone);
        validEt = (EditText) findViewById(R.id.order_et_valid_code);
        // The caps match the 11 digits the phone pattern needs and the 6 digits the code watcher
        // waits for; keypad appends beyond them are dropped by the filter.
        phoneEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        validEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        validEt.addTextChangedListener(new CustomTextWatcher(validEt));
        phoneEt.addTextChangedListener(new CustomTextWatcher(phoneEt));
        // TYPE_NULL keeps the system keyboard from opening, so input comes only through the popup
        // keypad opened on click.
        validEt.setInputType(InputType.TYPE_NULL);//屏蔽系统键盘
        phoneEt.setInputType(InputType.TYPE_NULL);
        validEt.setOnClickListener(this);
        phoneEt.setOnClickListener(this);
        phoneEt.setOnKeyListener(this);
        validEt.setOnKeyListener(this);
        lineMobile = findViewById(R.id.mobile_line);
        lineZFB = findViewById(R.id.zfb_line);
        lineWX = findViewById(R.id.wx_line);
    }

    private void initTopView() {
        // Price text: for a bao-yue item with an extra, the discount message or a "free N months"
        // text is shown, realFee becomes the price and the list price is shown struck through;
        // otherwise the plain price is shown, formatted through Utils.feeFormat when the item is
        // not bao-yue.
        title.setText(monthCatalog.name);
        boolean baoYueFree;
        baoYueFree = monthCatalog.extra != null;
        if(isBaoYue){
            if (baoYueFree) {
                baoYueDesc.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(discountMsg)) {
                    baoYueDesc.setText(discountMsg);
                } else {
                    baoYueDesc.setText("限免" + monthCatalog.extra.freeMonths + "个月");
                }
                price.setText("价格:" + monthCatalog.realFee);
                priceDesc.setVisibility(View.VISIBLE);
                priceDesc.setText(monthCatalog.price);
                // setFlags replaces every paint flag with just anti-aliasing and strike-through.
                priceDesc.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                priceDesc.setVisibility(View.GONE);
                price.setText("价格:" + monthCatalog.price);
            }
        }else{
            price.setText("价格:" + Utils.feeFormat(monthCatalog.price));
        }
        //包月即时生效,30天有效
        if (isBaoYue) {
            orderTerm.setVisibility(View.VISIBLE);
            if ("1".equals(monthType)) {
                if (Utils.checkNotNull(monthCatalog.chargePeriod)) {
                    orderTerm.setText("即时生效，" + monthCatalog.chargePeriod + "天有效");
                } else {
                    orderTerm.setText("即时生效，30天有效");
                }
            }
            else if ("2".equals(monthType)) {
                orderTerm.setText("即时生效，自动续月");
            }
            else if ("3".equals(monthType)) {
                orderTerm.setText("即时生效，" + monthCatalog.chargePeriod + "天有效");
            }
        }
        //非包月即时生效,chargePeriod天有效
        else {
            orderTerm.setVisibility(View.VISIBLE);
            if (Utils.checkNotNull(monthCatalog.chargePeriod)) {
                orderTerm.setText("即时生效，" + monthCatalog.chargePeriod + "天有效");
            } else {
                orderTerm.setText("即时生效，30天有效");
            }
        }
    }

    private void initCenterView() {
        // "payMsisdn" holds the bound pay number and "msisdn" the login number.
        String bindPhone = PreferenceUtils.get("payMsisdn");
        String userPhone = PreferenceUtils.get("msisdn");
        Log.d(getClass().getSimpleName(),"注册号码："+userPhone+"  已绑定支付："+bindPhone);
        String payPhone;
        // For isBossBao only the login number may pay; if it fails the pattern the dialog is shown
        // and the method returns before any QR code or polling is started.
        if (isBossBao) {
            payPhone = userPhone;
            if (!isMobile(payPhone)) {
                payResultDialog.isUnMobile();
                payResultDialog.show();
                return;
            }
        } else {
            // Otherwise a saved pay number wins. With none saved, a valid login number is used,
            // e.g. payMsisdn "" and msisdn "13812345678" gives the login number; if the login
            // number is invalid too, payPhone stays empty and the bind form opens.
            if (TextUtils.isEmpty(bindPhone)) {
                payPhone = isMobile(userPhone) ? userPhone : bindPhone;
            } else {
                payPhone = bindPhone;
            }
        }
        if (TextUtils.isEmpty(payPhone)) {
            isBindView = true;
            initBindPhoneView();
        } else {
            isBindView = false;
            // A chosen number is saved as the pay number, so the next visit finds it without
            // falling back to the login number.
            PreferenceUtils.add("payMsisdn", payPhone);
            initOrderView(payPhone);
        }
        // Runs on every call, including the one from notifyView after binding; refreshTwoCode and
        // checkQrCodePayResult each cancel their earlier timer first, so a rerun restarts them
        // instead of stacking new ones.
        presenter.createAliQRCode(monthCatalog.catalogId);
        presenter.createWXQRCode(monthCatalog.catalogId);
        refreshTwoCode();
        checkQrCodePayResult();

    }
    /**
     * Turns the phone panel into a bind form; onClick compares the order button text with the
     * exact "确认绑定" label set here to choose bindPayPhone over pay, so both strings must stay the
     * same.
     */
    private void initBindPhoneView() {
        progressBar.setVisibility(View.GONE);
        payTypePhone.setVisibility(View.VISIBLE);
        bindPhoneBtn.setVisibility(View.INVISIBLE);
        validCodeRl.setVisibility(View.VISIBLE);
        viewDesc.setText("绑定支付手机号");
        orderBtn.setText("确认绑定");
        validEt.setText("");
        setViewEnabled(phoneEt, true);
        // Get-code stays disabled until the phone watcher sees a number that matches the pattern.
        setViewEnabled(getValidBtn, false);
        phoneEt.requestFocus();
        updateTabState(mTabPhone);
    }

    /**
     * 绑定支付手机号
     */
    private void bindPayPhone() {
        // Only the number is checked here; the code goes to presenter.bindingPhone as typed, even
        // empty, along with phoneHint.
        String phone = phoneEt.getText().toString().trim();
        String verifyCode = validEt.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && isMobile(phone)) {
            presenter.bindingPhone(phone, verifyCode, phoneHint);
        } else {
            phoneHint.setVisibility(View.VISIBLE);
            phoneHint.setText("请检查手机号是否输出有误!!!");
            return;
        }

    }

    /**
     * 返回异步请求结果
     */
    @Override
    public void notifyView(int resultCode) {
        // BIND_PHONE reruns initCenterView, which re-reads preferences and rebuilds the panel.
        // UNBIND_PHONE saves the old number before clearing the preference, so the watcher can
        // still compare against it. GET_SMS_CODE disables phoneEt, which also sends keypad digits
        // to validEt.
        switch (resultCode) {
            case BIND_PHONE :
                isBindView = false;
                initCenterView();
                break;
            case UNBIND_PHONE :
                isUnBind = true;
                isBindView = true;
                unBoundPhone = PreferenceUtils.get("payMsisdn");
                PreferenceUtils.add("payMsisdn", "");
                initBindPhoneView();
                break;
            case GET_SMS_CODE :
                setViewEnabled(validEt, true);
                setViewEnabled(phoneEt, false);
                validEt.requestFocus();
                break;
        }
    }

    /**
     * 订购成功与否返回的标志
     */
    public void getPaySuccess(boolean success) {
        // Success shows the result dialog; failure broadcasts "app_pay_fail" and closes the screen
        // without a dialog.
        if (success) {
            payResultDialog.paySuccess(monthCatalog.name, isBaoYue);
            payResultDialog.show();
        } else {
            sendBroadcast(new Intent().setAction("app_pay_fail"));
            finish();
        }
    }

    /**
     * 查询计费策略返回的结果
     */
    @Override
    public void getPayPolicyResult(int resultCode, String stateCode, String orderType) {
        // Success makes the phone tab focusable again, which isBossBao needs because bindControl
        // disabled it. With orderType "1" the code row is hidden and focus goes to the order
        // button for isBossBao or to the change-number button otherwise. Any other orderType shows
        // the code row and ends on the get-code button, even after the isBossBao block focused the
        // order button.
        if (resultCode == 1) {
            progressBar.setVisibility(View.GONE);
            mTabPhone.setFocusable(true);
            mTabPhone.requestFocus();
            orderBtn.setText("立即订购");
            if (isBossBao) {
                bindPhoneBtn.setVisibility(View.VISIBLE);
                setViewEnabled(bindPhoneBtn, false);
                setViewEnabled(orderBtn, true);
                updateTabState(mTabPhone);
                orderBtn.requestFocus();
            }
            if ("1".equals(orderType)) {
                validCodeRl.setVisibility(View.INVISIBLE);
                if (!isBossBao) {
                    setViewEnabled(bindPhoneBtn, true);
                    setViewEnabled(orderBtn, true);
                    updateTabState(mTabPhone);
                    bindPhoneBtn.requestFocus();
                }
            } else {
                validCodeRl.setVisibility(View.VISIBLE);
                setViewEnabled(getValidBtn, true);
                updateTabState(mTabPhone);
                getValidBtn.requestFocus();
            }
        } else if ("-2".equals(stateCode)){
            UtilsPlus.showToast("请切换网络连接重试!");
            progressBar.setVisibility(View.GONE);
        } else {
            UtilsPlus.showToast("计费系统异常，请尝试退出应用重试.");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     *  发送验证码返回结果
     */
    @Override
    public void getSmsCode(int resultCode, String msg) {
        // Success does the same focus move as GET_SMS_CODE in notifyView; on failure the message
        // appears both as a toast and under the code field.
        if (resultCode == 1) {
            setViewEnabled(validEt, true);
            setViewEnabled(phoneEt, false);
            validEt.requestFocus();
            UtilsPlus.showToast("验证码发送成功，请注意查看!");
        } else {
            UtilsPlus.showToast(msg);
            validCodeHint.setText(msg);
        }
    }

    private void initOrderView(String payPhone) {
        phoneEt.setText(payPhone);
        phoneHint.setVisibility(View.VISIBLE);
        // isBossBao hides both the change-number button and the code row, so only the order button
        // stays usable.
        if (isBossBao) {
            phoneHint.setText("支付号码默认使用登录账号");
            setViewEnabled(bindPhoneBtn, false);
            bindPhoneBtn.setVisibility(View.INVISIBLE);
            validCodeRl.setVisibility(View.INVISIBLE);
        } else {
            phoneHint.setText("支付号码默认使用登录账号,可手动变更支付号码!");
            bindPhoneBtn.setVisibility(View.VISIBLE);
        }
        setViewEnabled(getValidBtn, true);
        // With ChannelPay.isNewPay set, the order is created at once through the presenter, which
        // also receives the phone panel.
        if (ChannelPay.isNewPay) {
            orderBtn.setText("立即订购");
            presenter.createOrder(monthCatalog.catalogId, payTypePhone);
        }
    }

    /**
     * 更新支付宝二维码
     */
    @Override
    public void updateAliQRCode(Bitmap bitmap) {
        // Views are looked up on each call; the image replaces the loading text each time the QR
        // countdown produces a new code.
        TextView AliQRCodeDesc = (TextView) findViewById(R.id.order_tv_loading);
        AliQRCodeDesc.setVisibility(View.INVISIBLE);
        ImageView AliQRCode = (ImageView) findViewById(R.id.order_iv_two_code);
        AliQRCode.setVisibility(View.VISIBLE);
        AliQRCode.setImageBitmap(bitmap);
    }

    /**
     *更新微信二维码
     */
    @Override
    public void updateWXQRCode(Bitmap bitmap) {
        TextView WXQRCodeDesc = (TextView) findViewById(R.id.order_tv_loading_wx);
        WXQRCodeDesc.setVisibility(View.INVISIBLE);
        ImageView WXQRCode = (ImageView) findViewById(R.id.order_iv_two_code_wx);
        WXQRCode.setVisibility(View.VISIBLE);
        WXQRCode.setImageBitmap(bitmap);
    }

    /**
     *定时器轮询检测二维码支付
     */
    private void checkQrCodePayResult() {
        // Cancelling first keeps repeated calls (after binding or on resume) from leaving several
        // polling timers running.
        if (mAliPayTimer != null) {
            mAliPayTimer.cancel();
        }
        mAliPayTimer = new Timer();//可以多次轮询
        mAliPayTask = new TimerTask() {//方便做处理，停止轮询
            @Override
            public void run() {
                presenter.checkAliPayResult();//查看支付宝支付状态
                presenter.checkWXPayResult();//查看微信支付状态
            }
        };
        // First check runs at once, then every 3000 ms on the Timer's own background thread, so
        // both presenter checks run off the UI thread until onPause cancels the timer.
        mAliPayTimer.schedule(mAliPayTask, 0, 3000);
    }

    private void refreshTwoCode() {
        mCountDownNum = (TextView) findViewById(R.id.order_tv_count_down);
        mCountDownNum2 = (TextView) findViewById(R.id.order_tv_count_down_wx);
        mCountDownNum.setVisibility(View.VISIBLE);
        mCountDownNum2.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts 60 s in 1 s ticks; the label shows whole seconds left by integer division, e.g.
        // 59999 ms gives "59".
        countDownTimer = new CountDownTimer(60000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownNum.setText(String.valueOf(millisUntilFinished / 1000));
                mCountDownNum2.setText(String.valueOf(millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {//计时器结束时需要做的相关操作
                // At zero both QR codes are regenerated and refreshTwoCode starts a fresh
                // countdown, so the cycle repeats until onPause cancels it.
                presenter.createAliQRCode(monthCatalog.catalogId);
                presenter.createWXQRCode(monthCatalog.catalogId);
                if (countDownTimer!=null) {
                    countDownTimer.cancel();
                }
                refreshTwoCode();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // kb_1 to kb_9 type their digit, kb_11 types "0", kb_10 closes the keypad and kb_12
        // deletes. Digits go to phoneEt when it is enabled and to validEt otherwise, whether or
        // not validEt is enabled.
        switch (v.getId()) {
            case R.id.kb_1:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("1");
                } else {
                    validEt.append("1");
                }
                break;
            case R.id.kb_2:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("2");
                } else {
                    validEt.append("2");
                }
                break;
            case R.id.kb_3:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("3");
                } else {
                    validEt.append("3");
                }
                break;
            case R.id.kb_4:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("4");
                } else {
                    validEt.append("4");
                }
                break;
            case R.id.kb_5:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("5");
                } else {
                    validEt.append("5");
                }
                break;
            case R.id.kb_6:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("6");
                } else {
                    validEt.append("6");
                }
                break;
            case R.id.kb_7:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("7");
                } else {
                    validEt.append("7");
                }
                break;
            case R.id.kb_8:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("8");
                } else {
                    validEt.append("8");
                }
                break;
            case R.id.kb_9:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("9");
                } else {
                    validEt.append("9");
                }
                break;
            case R.id.kb_10:
                popupWindow.dismiss();
                break;
            case R.id.kb_11:
                if (phoneEt.isEnabled()) {
                    phoneEt.append("0");
                } else {
                    validEt.append("0");
                }
                break;
            case R.id.kb_12:
                if (phoneEt.isEnabled()) {
                    Editable editable = phoneEt.getText();
                    int len = editable.length();
                    // Empty text is left as is; otherwise only the last character is removed, e.g.
                    // "138" becomes "13".
                    if (len != 0) {// 删除最后一个字符
                        editable.delete(len - 1, len);
                        phoneEt.setText(editable);
                    }
                } else if ( validEt.isEnabled()){
                    Editable editable = validEt.getText();
                    int len = editable.length();
                    if (len != 0) {// 删除最后一个字符
                        editable.delete(len - 1, len);
                        validEt.setText(editable);
                    }
                }
                break;
            case R.id.order_iv_protocol:
                ProtocolDetail.setVisibility(View.VISIBLE);
                scrollingView.requestFocus();
                break;
            case R.id.order_et_valid_code:
            case R.id.order_et_phone:
                initPopKeyboard();
                break;
            case R.id.order_btn_order:
                // Re-enabling get-code here does not stop verifyCodeTimer, whose next tick
                // disables the button again while a countdown is running.
                getValidBtn.setText("获取验证码");
                setViewEnabled(getValidBtn,true);
                if ("确认绑定".equals(orderBtn.getText())) {
                    bindPayPhone();
                } else {
                    String phone = phoneEt.getText().toString().trim();
                    String verityCode = validEt.getText().toString().trim();
                    presenter.pay(phone, verityCode);
                }
                break;
            case R.id.order_btn_bind_phone:
                // Clears and unlocks the number field and asks the presenter to unbind; on success
                // notifyView(UNBIND_PHONE) switches to the bind form.
                setViewEnabled(phoneEt, true);
                setViewEnabled(validEt, false);
                phoneEt.setText("");
                phoneEt.requestFocus();
                presenter.unBindPhone();
                break;
            case R.id.order_btn_valid_code:
                // The old code is cleared before a new request, and the 60-second lockout starts
                // right after the request is made, whatever its outcome.
                String phone = phoneEt.getText().toString().trim();
                Log.d("pay", phone);
                validEt.setText("");
                presenter.getVerifyCode(phone, isBindView);
                refreshVerifyCodeState();
                mTabPhone.requestFocus();
                initPopKeyboard();
                break;
        }
    }

    /**
     * 刷新获取验证码按钮状态
     */
    private void refreshVerifyCodeState() {
        // Cancelling the earlier countdown stops two timers from writing the button label at once.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        verifyCodeTimer = new CountDownTimer(60000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick rewrites the seconds left and disables the button again, so anything
                // that re-enables it mid-countdown lasts at most one second.
                getValidBtn.setText(String.format(getResources().getString(R.string.order_code_count_down), String.valueOf(millisUntilFinished / 1000)));
                setViewEnabled(getValidBtn, false);
            }
            @Override
            public void onFinish() {
                getValidBtn.setText("获取验证码");
                setViewEnabled(getValidBtn, true);
            }
        }.start();
    }

    /**
     * @des OnKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the protocol panel if it is open; otherwise it opens the exit dialog
        // instead of finishing, and consumes the key either way.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理按下事件
            if (keyCode == KeyEvent.KEYCODE_BACK && ProtocolDetail.getVisibility() == View.VISIBLE) {
                ProtocolDetail.setVisibility(View.GONE);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                payResultDialog.initExitView();
                payResultDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 设置控件是否可用及是否可获取焦点
     */
    private void setViewEnabled(View view, boolean enabled) {
        // Enabled and focusable change together, so a disabled view is skipped by D-pad focus
        // moves.
        view.setEnabled(enabled);
        view.setFocusable(enabled);
    }

    /**
     * One watcher class serves both fields and branches on the id of the field it was built with.
     */
    private class CustomTextWatcher implements TextWatcher {
        private EditText editText;
        private CustomTextWatcher(EditText editText) {
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            int len = s.toString().length();
            if (editText.getId() == R.id.order_et_valid_code) {
                // Exactly 6 digits enables the order button and closes the keypad; any other
                // length disables it and shows the hint again.
                if (len == 6) {
                    setViewEnabled(orderBtn, true);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    validCodeHint.setText("请输入正确的验证码");
                    setViewEnabled(orderBtn, false);
                }
            } else {
                // A valid number hides any system keyboard. After an unbind, typing the number that
                // was unbound shows a hint.
                if (isMobile(phone)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (isUnBind) {
                        if (phone.equals(unBoundPhone)) {
                            phoneHint.setVisibility(View.VISIBLE);
                            phoneHint.setText("当前手机号已绑定，请更换新手机号");
                        } else {
                            phoneHint.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (timer == null) {
                        setViewEnabled(getValidBtn, true);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        getValidBtn.requestFocus();
                    }
                } else if (phone.length() == 11) {
                    phoneHint.setVisibility(View.VISIBLE);
                    phoneHint.setText("非中国移动手机号，请更换！");
                } else {
                    phoneHint.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    /**
     * @des 控制键盘焦点监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus changes anything: the focused tab's panel is shown and its first
        // child and underline selected while the other two are hidden and cleared. Losing focus
        // does nothing, so a panel stays until another tab gains focus.
        if (v.getId() == R.id.order_tab_phone) {
            if (hasFocus) {
                payTypePhone.setVisibility(View.VISIBLE);
                mTabPhone.getChildAt(0).setSelected(true);
                mTabPhone.getChildAt(0).setActivated(false);
                lineMobile.setSelected(true);
                lineMobile.setActivated(false);

                payTypeZfb.setVisibility(View.GONE);
                mTabZFB.getChildAt(0).setSelected(false);
                mTabZFB.getChildAt(0).setActivated(false);
                lineZFB.setSelected(false);
                lineZFB.setActivated(false);

                payTypeWx.setVisibility(View.GONE);
                mTabWX.getChildAt(0).setSelected(false);
                mTabWX.getChildAt(0).setActivated(false);
                lineWX.setSelected(false);
                lineWX.setActivated(false);
            }
        } else if (v.getId() == R.id.order_tab_zfb) {
            if (hasFocus) {
                payTypePhone.setVisibility(View.GONE);
                mTabPhone.getChildAt(0).setSelected(false);
                mTabPhone.getChildAt(0).setActivated(false);
                lineMobile.setSelected(false);
                lineMobile.setActivated(false);

                payTypeZfb.setVisibility(View.VISIBLE);
                mTabZFB.getChildAt(0).setSelected(true);
                mTabZFB.getChildAt(0).setActivated(false);
                lineZFB.setSelected(true);

                payTypeWx.setVisibility(View.GONE);
                mTabWX.getChildAt(0).setSelected(false);
                mTabWX.getChildAt(0).setActivated(false);
                lineWX.setSelected(false);
                lineWX.setActivated(false);
            }
        } else if (v.getId() == R.id.order_tab_wx) {
            if (hasFocus) {
                payTypePhone.setVisibility(View.GONE);
                mTabPhone.getChildAt(0).setSelected(false);
                mTabPhone.getChildAt(0).setActivated(false);
                lineMobile.setSelected(false);
                lineMobile.setActivated(false);

                payTypeZfb.setVisibility(View.GONE);
                mTabZFB.getChildAt(0).setSelected(false);
                mTabZFB.getChildAt(0).setActivated(false);
                lineZFB.setSelected(false);
                lineZFB.setActivated(false);

                payTypeWx.setVisibility(View.VISIBLE);
                mTabWX.getChildAt(0).setSelected(true);
                mTabWX.getChildAt(0).setActivated(false);
                lineWX.setSelected(true);
            }
        }
    }

    /**
     * @des 控制控件按下键监听
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; returning true consumes the key and stops the default
        // focus search, while false lets it run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.order_tab_phone:
                    // Records the tab in loseView, then unlocks and focuses the number field,
                    // which also points keypad digits at it.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        loseView = v;
                        updateTabState(v);
                        setViewEnabled(phoneEt, true);
                        phoneEt.requestFocus();
                        return true;
                    }
                    break;
                case R.id.order_tab_zfb:
                case R.id.order_tab_wx:
                    // Records the tab but does not consume the key, so the default focus search
                    // still moves focus down.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        loseView = v;
                        updateTabState(v);
                    }
                    break;
                case R.id.order_et_phone:
                    // DOWN moves to the code field only when the code row is visible. LEFT is
                    // always swallowed, and RIGHT goes to the change-number button when it is
                    // visible and enabled, otherwise it is swallowed.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && validCodeRl.getVisibility() == View.VISIBLE) {
                        setViewEnabled(validEt, true);
                        validEt.requestFocus();
                        setViewEnabled(phoneEt, false);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                            !(bindPhoneBtn.getVisibility() == View.VISIBLE && bindPhoneBtn.isEnabled()))) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && bindPhoneBtn.getVisibility() == View.VISIBLE && bindPhoneBtn.isEnabled()) {
                        bindPhoneBtn.requestFocus();
                        return true;
                    }
                    break;
                case R.id.order_et_valid_code:
                    // UP hands input back to the number field; LEFT is swallowed, and RIGHT is
                    // swallowed while the get-code button is disabled, e.g. during the 60-second
                    // lockout.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        setViewEnabled(phoneEt, true);
                        phoneEt.requestFocus();
                        setViewEnabled(validEt, false);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !getValidBtn.isEnabled())) {
                        return true;
                    }
                    break;
                case R.id.order_btn_valid_code:
                    // UP prefers the change-number button when it is usable, otherwise the number
                    // field; either way the code field is locked so digits go to the number.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        setViewEnabled(phoneEt, true);
                        if (bindPhoneBtn.getVisibility() == View.VISIBLE && bindPhoneBtn.isEnabled()) {
                            bindPhoneBtn.requestFocus();
                        } else {
                            phoneEt.requestFocus();
                        }
                        setViewEnabled(validEt, false);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        setViewEnabled(validEt, true);
                        validEt.requestFocus();
                        setViewEnabled(phoneEt, false);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                    break;
                case R.id.order_btn_bind_phone:
                    // UP returns to the last tab entered; RIGHT is a dead end and LEFT goes back
                    // to the number field.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        loseView.requestFocus();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        setViewEnabled(phoneEt, true);
                        setViewEnabled(validEt, false);
                        phoneEt.requestFocus();
                        return true;
                    }
                    break;
                case R.id.order_iv_protocol:
                    // Every direction except UP is swallowed, so focus can leave the protocol icon
                    // only back to the last tab.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        loseView.requestFocus();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The last child is marked selected and every earlier child loses selected and activated; for
     * three children, children 0 and 1 are cleared and child 2 selected.
     */
    private void updateTabState(View v) {
        LinearLayout viewGroup = (LinearLayout) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (i == viewGroup.getChildCount() - 1) {
                view.setSelected(true);
            } else {
                view.setActivated(false);
                view.setSelected(false);
            }
        }
    }

    /**
     * 判断输入号码是否是移动手机号
     */
    private boolean isMobile(String phone) {
        // Null or empty input is rejected before the regex; Pattern.matches requires the whole
        // string to match.
        return !TextUtils.isEmpty(phone) && Pattern.matches(CHINA_MOBILE_PATTERN, phone);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // qrPaused is set only if polling had started; when the isBossBao check fails, polling
        // never starts, so onResume later does nothing.
        if(mAliPayTimer != null) {
            mAliPayTimer.cancel();
            mAliPayTimer=null;
            qrPaused = true;
        }
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the QR refresh and payment polling that onPause stopped.
        if (qrPaused) {
            qrPaused = false;
            presenter.createAliQRCode(monthCatalog.catalogId);
            presenter.createWXQRCode(monthCatalog.catalogId);
            refreshTwoCode();
            checkQrCodePayResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the get-code countdown so its ticks no longer touch the button after the screen is
        // destroyed.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer = null;
        }
        super.onDestroy();
    }
}
