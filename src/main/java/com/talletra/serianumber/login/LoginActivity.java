/*
 * Login screen with two routes: phone number plus password, or a QR code tied to this terminal's
 * id. While the screen is resumed, it fetches a QR image at once and again each time a five-minute
 * countdown ends. It also polls the QR login result every 3 seconds on a Timer. onPause stops both
 * and nulls their fields, which is how onResume knows to restart them. QR fetches and polls go
 * through HttpHelper with this activity as the IView, and password login goes through LoginManger
 * with its own callback. A successful login of either kind finishes the activity.
 */
package com.talletra.serianumber.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.R;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.talletra.serianumber.LoginManger;
import com.talletra.serianumber.bean.UserLoginBean;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.hestudy.http.okhttp.utils.AESUtil;
import com.brarimex.AppConstant;
import com.chinamobile.hestudy.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,IView,View.OnFocusChangeListener{
    private ImageView twoCode;//二维码
    private EditText inputUsername;//用户名输入框
    private EditText inputPassword;//密码输入框
    private TextView mLoginFailDesc;
    private TextView mCountDown;//倒计时
    private TextView loadingTwoCodeDesc; //加载二维码失败提示
    /**
     * Null means the QR refresh cycle is stopped; onPause clears it and onResume uses null to
     * decide whether to restart.
     */
    private CountDownTimer timer ;
    /**
     * Null means QR polling is stopped. mTask is the task it runs, and the two are created and
     * cleared together.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * True only between a press of the phone button and the next phone-login result, so only a
     * user-initiated check shows a toast. Every toast clears it again.
     */
    private boolean eventFromOnClick ; // 事件来之哪里，确定
    /**
     * Request type ids passed to HttpHelper and echoed back to onSuccess and onFailure; they only
     * have to differ from each other.
     */
    private final int GET_TWO_CODE = 17;
    private final int USER_LOGIN_BY_PHONE = 18;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Looks up views and wires listeners. mKeyListener is a field initializer, so it is already
     * set when onCreate calls this.
     */
    private void initView(){
        twoCode =(ImageView)findViewById(R.id.iv_login_two_code);
        Button mLoginBtn = (Button) findViewById(R.id.login_btn_login);
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setOnFocusChangeListener(this);
        Button registerBtn = (Button) findViewById(R.id.login_btn_register);
        registerBtn.setOnClickListener(this);
        inputUsername = (EditText)findViewById(R.id.login_et_username);
        inputUsername.setOnFocusChangeListener(this);
        inputPassword = (EditText) findViewById(R.id.login_et_password);
        mLoginFailDesc = (TextView) findViewById(R.id.login_tv_error_desc);
        Button loginBtnByPhone =(Button) findViewById(R.id.login_btn_phone);
        loginBtnByPhone.setOnClickListener(this);
        loginBtnByPhone.setOnKeyListener(mKeyListener);
        mCountDown =(TextView)findViewById(R.id.login_tv_count_down);
        loadingTwoCodeDesc =(TextView)findViewById(R.id.login_tv_loading);
    }

    /**
     * Requests a QR code for this terminal. The id is read from preferences under channel_sn_key
     * and is empty when unset. The answer arrives in onSuccess or onFailure as GET_TWO_CODE.
     */
    private void getTwoCodeImage(){
        String requestUrl ="http://m.learning.example/client"+ AppConstant.GET_TWO_CODE_IMAGE;
        JSONObject params = new JSONObject();
        try {
            params.put("terminalUniqueId",AppPreference.getString(getApplicationContext(),"channel_sn_key",""));
            HttpHelper.requestApi(requestUrl,params.toString(),this,GET_TWO_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 刷新二维码*/
    private void refreshTwoCode(){
       // Counts down 300000 ms (five minutes) in 1000 ms ticks. When it finishes, it fetches a new
       // QR image and calls itself to start the next countdown, replacing timer, so the cycle
       // repeats until onPause cancels the current one.
       timer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 299500 ms remaining displays 299.
                mCountDown.setText(String.valueOf(millisUntilFinished/1000));
            }

            public void onFinish() {
                getTwoCodeImage();
                // 清楚之前的定时器
                if (timer != null) {
                    // timer still refers to the finishing countdown here, so it is cancelled
                    // before refreshTwoCode overwrites the field.
                    timer.cancel();
                }
                refreshTwoCode();

            }
        }.start();
    }

    /**
     * Asks whether this terminal's QR login has completed. It is called by the phone button and
     * every 3 seconds by mTask on the Timer's own thread.
     */
    private void loginByPhoneEvent(){
        String requestUrl = "http://m.learning.example/client" + AppConstant.GET_LOGIN_TWO_CODE_RESULT;
        JSONObject params = new JSONObject();
        try {
            params.put("terminalUniqueId",AppPreference.getString(getApplicationContext(),"channel_sn_key",""));
            HttpHelper.requestApi(requestUrl,params.toString(),this,USER_LOGIN_BY_PHONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.login_btn_phone){ //用户手机号查询
            loginByPhoneEvent();
            // Marks the coming USER_LOGIN_BY_PHONE result as user-initiated, so a failure is
            // toasted rather than ignored.
            eventFromOnClick = true;
        }else if(v.getId() == R.id.login_btn_register){
            startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            // Register replaces this screen instead of stacking on top of it.
            finish();
        }else if(v.getId() == R.id.login_btn_login){ //用户账号密码登录
            loginEvent();
        }
    }

    /**
     * Checks input in a fixed order: empty username, phone format, then empty password. The first
     * failure is shown in mLoginFailDesc. Only when all checks pass does it send msisdn and the
     * AES-processed password through LoginManger.
     */
    private void loginEvent(){
        final String username = inputUsername.getText().toString(); // 用户名
        final String password = inputPassword.getText().toString(); // 用户密码
        if(TextUtils.isEmpty(username)){
            mLoginFailDesc.setVisibility(View.VISIBLE);
            mLoginFailDesc.setText(getResources().getString(R.string.login_username_empty));
        } else if(!isMobilePhone(username)){
            mLoginFailDesc.setVisibility(View.VISIBLE);
            mLoginFailDesc.setText(getResources().getString(R.string.register_et_phone_error));
        }else if(TextUtils.isEmpty(password)){
            mLoginFailDesc.setVisibility(View.VISIBLE);
            mLoginFailDesc.setText(getResources().getString(R.string.login_password_empty));
        }else{
            JSONObject json = new JSONObject();
            try {
                json.put("msisdn",username);
                json.put("password",AESUtil.aes(password));
                LoginManger.login(AppConstant.USER_LOGIN, json.toString(), new GetUserInfofromChannel() {
                    @Override
                    public void onSuccess(String data, HashMap<String, String> resultMap) {
                        UserLoginBean userLoginBean = GetJsonToJavaBean.getInstance().transition
                                (data,UserLoginBean.class);
                        // A response that cannot be parsed, or has no result info, is handled like
                        // a request error.
                        if(userLoginBean == null || userLoginBean.getResultInfo() == null){
                            onError(0, resultMap);
                        }else if(!userLoginBean.getResultInfo().getResultCode().equals("200")){
                            mLoginFailDesc.setVisibility(View.VISIBLE);
                            mLoginFailDesc.setText(userLoginBean.getResultInfo().getResultMsg());
                        }else{
                            // Credentials are saved only after a 200 result, and the screen then
                            // closes.
                            LoginManger.saveAccount(username, password);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int error, HashMap<String, String> resultMap) {
                        System.out.println("用户登录请求失败");
                        mLoginFailDesc.setVisibility(View.VISIBLE);
                        mLoginFailDesc.setText("用户登录请求失败");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String data, int... requestTypes) {
        // Dispatches on the first type id only, which is the one HttpHelper echoes back.
        switch (requestTypes[0]){
            case GET_TWO_CODE: //获取登录二维码
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns empty when the key is missing, which is treated as a load
                    // failure, the same as a parse error.
                    String imageByte =jsonObject.optString("qrCodeImage");
                    if(TextUtils.isEmpty(imageByte)){
                        showError(GET_TWO_CODE);
                    }else{
                        // The image arrives Base64-encoded; its decoded bytes become a bitmap that
                        // replaces the loading text.
                        byte[] byteIcon = Base64.decode(imageByte, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
                        loadingTwoCodeDesc.setVisibility(View.INVISIBLE);
                        twoCode.setVisibility(View.VISIBLE);
                        twoCode.setImageBitmap(bitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(GET_TWO_CODE);
                }
                break;
            case USER_LOGIN_BY_PHONE:  // 手机号登录回调
                try {
                    JSONObject resultObj = new JSONObject(data);
                    // getJSONObject and getString throw when a key is missing; that lands in the
                    // catch, where the failure is only logged.
                    JSONObject resultInfo = resultObj.getJSONObject("resultInfo");
                    String resultCode = resultInfo.getString("resultCode");
                    String resultMsg = resultInfo.getString("resultMsg");
                    // A non-200 result stays silent unless the phone button triggered the request,
                    // so the 3-second background polls show nothing.
                    if(!resultCode.equals("200")){
                        // 使用toast 显示错误信息
                        if(eventFromOnClick == true) {
                             ToastUtil.showLongToast(this, resultMsg);
                             eventFromOnClick = false;
                        }
                    }else{
                        // On 200 the full response goes to LoginManger, and the screen closes,
                        // which also ends polling through onPause.
                        LoginManger.userLoginSuccess(data);
                        LoginManger.loginSuccess(data);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onFailure(int... requestTypes) {
        switch (requestTypes[0]){
            case GET_TWO_CODE:
                // A network failure shows the loading text without changing it, whereas showError
                // replaces it with a failure message.
                loadingTwoCodeDesc.setVisibility(View.VISIBLE);
                twoCode.setVisibility(View.INVISIBLE);
                break;
            case USER_LOGIN_BY_PHONE:
                // Failures of background polls are ignored; only a button-triggered check shows a
                // toast and clears the flag.
                if(eventFromOnClick == true){
                    ToastUtil.showLongToast(this,"手机登录失败");
                    eventFromOnClick = false;
                }
                break;
            default:break;
        }
    }

    private void showError(int requestType){
        // Only GET_TWO_CODE has an error display; other types are ignored.
        switch (requestType){
            case GET_TWO_CODE:
                loadingTwoCodeDesc.setText("二维码加载失败");
                loadingTwoCodeDesc.setVisibility(View.VISIBLE);
                twoCode.setVisibility(View.INVISIBLE);
                break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a login failure to LoginManger with the fixed code 273, then passes the key
        // on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            LoginManger.loginFailure(273);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 焦点监听*/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the login button hides the error. Leaving the username field re-runs
        // loginEvent's first two checks, and entering the field hides the error.
        if(v.getId() == R.id.login_btn_login){
            if(!hasFocus){
                mLoginFailDesc.setVisibility(View.INVISIBLE);
            }
        }else if(v.getId() == R.id.login_et_username){
           if(!hasFocus){
               String username = inputUsername.getText().toString(); // 用户名
               if(TextUtils.isEmpty(username)){
                   mLoginFailDesc.setVisibility(View.VISIBLE);
                   mLoginFailDesc.setText(getResources().getString(R.string.login_username_empty));
               } else if(!isMobilePhone(username)){
                   mLoginFailDesc.setVisibility(View.VISIBLE);
                   mLoginFailDesc.setText(getResources().getString(R.string.register_et_phone_error));
               }
           }else{
               mLoginFailDesc.setVisibility(View.INVISIBLE);
           }
        }
    }

    /** 监听右键事件*/
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes only the key-down of D-pad right, moving focus to the username field.
            // Key-up and all other keys return false, so the default focus and click handling
            // still apply.
            boolean ret = true ;
            if(event.getAction() == KeyEvent.ACTION_UP){
                return  false ;
            }
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    inputUsername.requestFocus();
                    break ;
                default: ret = false; break;
            }
            return ret ;
        }
    };

    // 手机号校验
    public boolean isMobilePhone(String phone) {
        // Needs exactly eleven digits: a 1, then 3, 5 or 8, then nine more. For example,
        // 13912345678 matches, 12912345678 fails on the second digit, and any ten-digit string
        // fails on length.
        String regex = "[1][358]\\d{9}";// 验证手机号
        Pattern p = Pattern.compile(regex);
        Matcher isNum = p.matcher(phone);
        return isNum.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels and nulls all three so that onResume restarts them; a cancelled Timer cannot
        // schedule tasks again, so a new one has to be created.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 二维码和手机登录轮询在此启动，暂停后再次启动
        if(timer == null) {
            getTwoCodeImage();
            refreshTwoCode();
        }
        if(mTimer == null) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    loginByPhoneEvent();
                }
            };
            // The first poll runs immediately, then every 3000 ms on the Timer's own thread.
            mTimer.schedule(mTask, 0, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing extra to release here, because onPause, which runs first, has already stopped
        // the countdown and the Timer.
        super.onDestroy();
    }
}
