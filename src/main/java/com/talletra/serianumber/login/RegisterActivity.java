/*
 * Drives a sign-up screen: it checks the phone number and password when their fields lose focus,
 * requests an SMS verification code with a 60-second button countdown, then submits the
 * registration. Both network calls go through HttpHelper.requestApi with this activity as the
 * callback and an int tag, and onSuccess and onFailure switch on that tag to tell the replies
 * apart. A successful registration saves the account and starts LoginManger.autoLogin, and the
 * activity finishes only when that login returns result code "200". The countdown timer is the
 * only long-lived object, and onDestroy cancels it.
 */
package com.talletra.serianumber.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talletra.R;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.talletra.serianumber.LoginManger;
import com.talletra.serianumber.bean.UserLoginBean;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.hestudy.http.okhttp.utils.AESUtil;
import com.brarimex.AppConstant;
import com.chinamobile.hestudy.utils.ToastUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener,IView {
    private EditText mPhone;// 手机号
    private EditText mVerifyCode; // 验证码
    private EditText mPassword;// 密码
    private TextView mPhoneError; // 错误信息
    private TextView mPasswordError; // 错误信息
    private Button mVerifyCodeBtn;// 验证码
    private Button mRegisterBtn;//注册
    /**
     * These tags are passed as the last argument to requestApi and come back as requestType[0], so
     * the two values must stay distinct.
     */
    private final int REQUEST_VERIFY_CODE = 33;
    private final int USER_REGISTER = 34;
    /**
     * A new timer is created on each verify-code request; the field is kept so onDestroy can stop
     * its ticks once the activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * Only the phone and password fields get the focus listener and only the two buttons get the
     * click listener; the verify-code field gets neither.
     */
    private void initView(){
        mPhone = (EditText)findViewById(R.id.register_et_phone);
        mPhone.setOnFocusChangeListener(this);
        mVerifyCodeBtn = (Button)findViewById(R.id.register_btn_verifyCode);
        mVerifyCodeBtn.setOnClickListener(this);
        mRegisterBtn =(Button) findViewById(R.id.register_btn_register);
        mRegisterBtn.setOnClickListener(this);
        mVerifyCode =(EditText)findViewById(R.id.register_et_verify_code);
        mPassword = (EditText)findViewById(R.id.register_et_password);
        mPassword.setOnFocusChangeListener(this);
        mPhoneError = (TextView)findViewById(R.id.register_tv_phone_error);
        mPasswordError = (TextView)findViewById(R.id.register_tv_pwd_error);
    }
    /**焦点监听*/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the phone field with other than 11 characters shows the error and clears the
        // field, so "1380013800" (10 characters) is erased; gaining focus hides the password error
        // instead.
        if(v.getId() == R.id.register_et_phone){ //手机号焦点事件
            if(!hasFocus){
                // Only the length is checked here, not whether the characters are digits.
                if(mPhone.getText().toString().length()!=11){
                    mPhoneError.setVisibility(View.VISIBLE);
                    mPhoneError.setText(getResources().getString(R.string.register_et_phone_error));
                    mPhone.setText("");
                    return;
                }
            }else{
                mPasswordError.setVisibility(View.INVISIBLE);
            }
            mPhoneError.setVisibility(View.INVISIBLE);
        }else if(v.getId() == R.id.register_et_password){ //密码焦点事件
            // A password must be 8 to 16 characters and not all digits: "12345678" passes the
            // length check but fails isNumeric, while "abc12345" passes both.
            if(!hasFocus){
                String passwordStr = mPassword.getText().toString();
                if(passwordStr.length() >16 || passwordStr.length()<8){
                    mPasswordError.setVisibility(View.VISIBLE);
                    mPasswordError.setText(getResources().getString(R.string.register_et_pwd_error));
                    return;
                }else if(isNumeric(passwordStr)){
                    mPasswordError.setVisibility(View.VISIBLE);
                    mPasswordError.setText(getResources().getString(R.string.register_et_pwd_all_number));
                    return;
                }
            }else{
                mPhoneError.setVisibility(View.INVISIBLE);
            }
            // Reached when the field gains focus or when the password passes both checks.
            mPasswordError.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The verify button sends a request only if the phone field holds exactly 11 characters.
        if(v.getId() == R.id.register_btn_verifyCode){
            if(mPhone.getText().toString().length()!=11){
                mPhoneError.setText("请输入有效的手机号码");
            }else{
                requestVerifyCode();
            }
            }else if(v.getId() == R.id.register_btn_register){
            requestRegister();
        }
    }

    /**
     * 注册请求
     */
    private void requestRegister(){
        // The values are read as they stand at click time; the focus checks are not run again
        // here.
        final String phone = mPhone.getText().toString();
        final String verifyCode = mVerifyCode.getText().toString();
        final String password = mPassword.getText().toString();
        JSONObject json =  new JSONObject();
        try {
            json.put("msisdn",phone);
            // The password is put through AESUtil.aes before it goes into the body, while the
            // phone and code go as typed.
            json.put("password", AESUtil.aes(password));
            json.put("verifyCode",verifyCode);
            HttpHelper.requestApi(AppConstant.USER_REGISTER, json.toString(), this,USER_REGISTER);
            // The label changes only if requestApi returned without throwing; an exception leaves
            // the old label.
            mRegisterBtn.setText("正在注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(){
        String phone = mPhone.getText().toString();
        JSONObject json =  new JSONObject();
        try {
            json.put("msisdn",phone);
            json.put("verifyType","1");
            HttpHelper.requestApi(AppConstant.REQUEST_VERIFY_CODE, json.toString(), this, REQUEST_VERIFY_CODE);
            // The label shows 60 before the timer starts.
            mVerifyCodeBtn.setText(String.format(getResources().getString(R.string.register_tv_count_down), String.valueOf(60)));
            // This runs for 60000 ms with a 1000 ms interval, and each tick shows whole seconds
            // left, so 42500 ms shows 42. The button stays gray and disabled until onFinish
            // restores it, which blocks a second request during the countdown.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mVerifyCodeBtn.setText(String.format(getResources().getString(R.string.register_tv_count_down), String.valueOf(millisUntilFinished / 1000)));
                    mVerifyCodeBtn.setBackgroundResource(R.drawable.ch_pay_btn_gray);
                    mVerifyCodeBtn.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mVerifyCodeBtn.setText(getResources().getString(R.string.register_btn_validateCode));
                    mVerifyCodeBtn.setBackgroundResource(R.drawable.ch_pay_btn);
                    mVerifyCodeBtn.setEnabled(true);
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * matches() needs the whole string to be digits; an empty string also matches, but the caller
     * only gets here with 8 to 16 characters.
     */
    public boolean isNumeric(String text) {
        String regex = "[0-9]*";// 纯数字校验
        Pattern p = Pattern.compile(regex);
        Matcher isNum = p.matcher(text);
        return isNum.matches();
    }

    @Override
    public void onSuccess(String data, int... requestType) {
        // 获得注册信息
        UserLoginBean object = GetJsonToJavaBean.getInstance().transition(data,
                UserLoginBean.class);
        // The tag given to requestApi picks the branch.
        switch (requestType[0]){
            case REQUEST_VERIFY_CODE:
                // When the reply does not parse into a bean, nothing is shown.
                if(object != null){
                    // Any code other than "200" puts the server message under the phone field and
                    // shows the toast; on "200" nothing changes, because the countdown is already
                    // running.
                    if(!object.getResultInfo().getResultCode().equals("200")){
                        mPhoneError.setVisibility(View.VISIBLE);
                        mPhoneError.setText(object.getResultInfo().getResultMsg());
                        ToastUtil.showLongToast(this,"用户名已存在，请按返回键直接登录");
                    }
                }
                break;
            case USER_REGISTER:
                if (object != null) {
                    // Code "11004" shows the local register_tv_simple_pwd string, any other
                    // non-"200" code shows the server message, and both reset the label so the
                    // user can retry; "200" moves on to login.
                    if (object.getResultInfo().getResultCode().equals("11004")) {
                        mPasswordError.setVisibility(View.VISIBLE);
                        mPasswordError.setText(getResources().getString(R.string.register_tv_simple_pwd));
                        mRegisterBtn.setText("完成注册");
                    } else if (!object.getResultInfo().getResultCode().equals("200")) {
                        mPasswordError.setVisibility(View.VISIBLE);
                        mPasswordError.setText(object.getResultInfo().getResultMsg());
                        mRegisterBtn.setText("完成注册");
                    } else {
                        loginEvent();
                    }
                }
                break;
        }
    }

    /**
     * 注册后登陆
     */
    private void loginEvent(){
        // The credentials are read from the fields again, so they match what was just registered.
        final String username = mPhone.getText().toString(); // 用户名
        final String password = mPassword.getText().toString(); // 用户密码
        mRegisterBtn.setText("正在登录");
        // The account is saved before autoLogin starts, whatever the login result turns out to be.
        LoginManger.saveAccount(username,password);
        LoginManger.autoLogin(new GetUserInfofromChannel() {
            @Override
            public void onSuccess(String data, HashMap<String, String> resultMap) {
                UserLoginBean userLoginBean = GetJsonToJavaBean.getInstance().transition(data,
                        UserLoginBean.class);
                // A reply that does not parse, or that has no resultInfo, resets the label and
                // stops.
                if (userLoginBean == null || userLoginBean.getResultInfo() == null) {
                    mRegisterBtn.setText("完成注册");
                    return;
                }
                // 判断是否登录成功
                if (!userLoginBean.getResultInfo().getResultCode().equals("200")) {
                    mPasswordError.setVisibility(View.VISIBLE);
                    mPasswordError.setText(userLoginBean.getResultInfo().getResultMsg());
                    mRegisterBtn.setText("完成注册");
                }else{
                    // 登录成功
                    System.out.println("自动登录成功");
                    // The screen closes only on login code "200".
                    finish();
                }
            }

            @Override
            public void onError(int error, HashMap<String, String> resultMap) {
                System.out.println("自动登录失败");
                // A login error keeps the user on this screen with the label reset.
                mRegisterBtn.setText("完成注册");
            }
        });
    }

    @Override
    public void onFailure(int... requestType) {
        // Only a failed registration resets the label; a failed verify-code request leaves the
        // countdown running.
        int errorCode = requestType[0];
        switch (errorCode){
            case USER_REGISTER:
                mRegisterBtn.setText("完成注册");
                break;
            default:break;
        }
        System.out.println("请求回调失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back reports loginFailure(273) first, and the default handling still runs through
            // super.
            LoginManger.loginFailure(273);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
