/*
 * Runs a TV login screen with two tabs: an on-screen keyboard for typing the account and password,
 * and a QR code that is polled for a scan login. initView wires the views, registers this activity
 * as the LoginPresenter's view and asks for the first QR code, so results come back through
 * showQRCode, showError and loginResult. Keyboard callbacks type into whichever field carries the
 * activated flag. lastView remembers the field or button to return to when the keyboard hands
 * focus back. A one-second Timer, started in onResume and cancelled in onPause, drives QR polling
 * and refresh, and the login outcome reaches the caller as an AppConstants result code.
 */
package com.chinamobile.hestudy.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.UserContract;
import com.chinamobile.hestudy.presenter.LoginPresenter;
import com.chinamobile.hestudy.ui.adapter.KeyBoardAdapter;
import com.chinamobile.hestudy.ui.custom.KeyboardView;
import com.chinamobile.hestudy.ui.custom.RegisterDialog;
import com.chinamobile.hestudy.utils.AppConstants;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面：分为编辑帐号密码登录和二维码登录两种方式
 * 二维码每五分钟一次刷新，登录状态默认为二维码登录模式
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,UserContract.AccountView,View.OnKeyListener {

    private ImageView twoCode;
    private LinearLayout mTabKeyboard,QrCodeLayout,keyBoardLayout;
    private TextView tvName;
    private EditText tvPwd;
    private TimerTask mTask;
    private Timer mTimer;
    private LoginPresenter presenter;
    /**
     * Set by loginResult; onBackPressed reports a cancel only while this is false.
     */
    private boolean loginState = false;
    /**
     * Seconds left in the current QR cycle. It is not reset on pause, so after onResume the count
     * continues where it stopped.
     */
    private int point = 300;
    private Button loginBtn;
    private KeyboardView keyboardView;
    /**
     * The field or button that regains focus and the activated mark when the keyboard gives focus
     * back. It starts as the username field.
     */
    private View lastView;
    /**
     * Scratch copy of the text being edited. Each key rebuilds it from the activated field, so
     * text is not carried from one field to the other by typing.
     */
    private String inputStr = "";
    private TextView mLoadingTwoCodeDesc;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_login2);
        twoCode = (ImageView) findViewById(R.id.login_iv_two_code);
        TextView findPwdTv = (TextView) findViewById(R.id.login_forget_pwd);
        findPwdTv.setOnClickListener(this);
        mTabKeyboard = (LinearLayout) findViewById(R.id.login_tab_keyboard);
        mTabKeyboard.setOnFocusChangeListener(this);
        LinearLayout mTabQrCode = (LinearLayout) findViewById(R.id.login_tab_qrcode);
        mTabQrCode.setOnFocusChangeListener(this);
        QrCodeLayout = (LinearLayout) findViewById(R.id.login_qrcode_layout);
        keyBoardLayout = (LinearLayout) findViewById(R.id.login_keyboard_layout);
        loginBtn = (Button) findViewById(R.id.login_btn_login);
        loginBtn.setOnClickListener(this);
        loginBtn.setOnFocusChangeListener(this);
        Button registerBtn = (Button) findViewById(R.id.login_btn_register);
        registerBtn.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.login_et_username);
        tvPwd = (EditText) findViewById(R.id.login_et_password);
        mLoadingTwoCodeDesc = (TextView) findViewById(R.id.login_tv_loading);
        presenter = new LoginPresenter();
        presenter.setView(this);
        presenter.getQRCode();

        // The activated flag, not focus, marks which field receives typed keys, because focus sits
        // on the keyboard while typing.
        tvName.setActivated(true);
        lastView = tvName;

        keyboardView = (KeyboardView) findViewById(R.id.view_login_keyboard);

        keyboardView.requestFocus();

        keyboardView.setKeyEventListener(new KeyboardView.KeyEventCallBack() {
            @Override
            public void onCallBack(String keyStr) {
                // The next-item key walks from username to password to the login button. With
                // neither field activated it does nothing.
                if("下一项".equals(keyStr)){
                    if(tvName.isActivated()){
                        tvName.setActivated(false);
                        tvPwd.setActivated(true);
                        lastView = tvPwd;
                    }else if(tvPwd.isActivated()){
                        tvPwd.setActivated(false);
                        loginBtn.requestFocus();
                        lastView = loginBtn;
                    }
                }else{
                    // Any other key text is appended to the activated field. If no field is
                    // activated, the key is dropped.
                    if(tvName.isActivated()){
                        inputStr = tvName.getText().toString();
                        inputStr = inputStr + keyStr;
                        tvName.setText(inputStr);
                    }else if(tvPwd.isActivated()){
                        inputStr = tvPwd.getText().toString();
                        inputStr = inputStr + keyStr;
                        tvPwd.setText(inputStr);
                    }
                }
            }

            @Override
            public void onEventCallBack(int action) {
                if(action == KeyBoardAdapter.ICON_DELETE ){
                    // When no field is activated this falls back to the previous inputStr, and the
                    // shortened result is then written nowhere.
                    inputStr = tvName.isActivated() ? tvName.getText().toString() : tvPwd.isActivated() ? tvPwd.getText().toString() : inputStr;
                    // Drops the last character and clamps at zero. For example "ab" (length 2)
                    // becomes "a", "a" gives substring(0,0) = "", and an empty string stays empty
                    // instead of throwing.
                    inputStr = inputStr.substring(0,inputStr.length()-1 > 0 ? inputStr.length()-1 : 0);
                    if(tvName.isActivated()){
                        tvName.setText(inputStr);
                    }else if(tvPwd.isActivated()){
                        tvPwd.setText(inputStr);
                    }
                }else if(action == KeyBoardAdapter.ICON_CLEAR){
                    inputStr = "";
                    if(tvName.isActivated()){
                        tvName.setText(inputStr);
                    }else if(tvPwd.isActivated()){
                        tvPwd.setText(inputStr);
                    }
                }else if(action == KeyBoardAdapter.ACTION_DPAD_LEFT) {
                    // Returns focus to the last target view; ACTION_RESET_KEYBOARD marks it activated
                    // again.
                    lastView.requestFocus();
                }else if(action == KeyBoardAdapter.ACTION_RESET_KEYBOARD){
                    lastView.setActivated(true);
                }
            }
        });

        // Focus handlers clear the activated mark when a field is entered by D-pad. Key handlers
        // set lastView when the user moves right out of a field.
        tvName.setOnFocusChangeListener(this);
        tvName.setOnKeyListener(this);
        tvPwd.setOnFocusChangeListener(this);
        tvPwd.setOnKeyListener(this);
        registerBtn.setOnKeyListener(this);
        // Final focus lands on the QR tab, so onFocusChange shows the QR panel first.
        mTabQrCode.requestFocus();

    }

    /**
     * 展示二维码，并隐藏加载提示文字
     */
    @Override
    public void showQRCode(Bitmap bitmap) {
        mLoadingTwoCodeDesc.setVisibility(View.INVISIBLE);
        twoCode.setVisibility(View.VISIBLE);
        twoCode.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn_login) {
            loginEvent();
        } else if (v.getId() == R.id.login_btn_register) {
            // Register and forgot-password open the same dialog type with a different title and
            // image.
            RegisterDialog dialog = RegisterDialog.create(LoginActivity.this,"注册",R.drawable.img_register);
            dialog.show();
        }else if(v.getId() == R.id.login_forget_pwd){
            RegisterDialog dialog = RegisterDialog.create(LoginActivity.this,"找回密码",R.drawable.img_forget_pwd);
            dialog.show();
        }
    }

    /**
     * 点击登录触发事件
     */
    private void loginEvent(){
        String username = tvName.getText().toString();
        String password = tvPwd.getText().toString();
        // Both fields are passed exactly as typed, even when empty.
        presenter.login(username, password);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The tabs are LinearLayouts, and their children mirror the tab's focus as the selected
        // state.
        if(v instanceof LinearLayout) {
            LinearLayout viewGroup = (LinearLayout) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                view.setSelected(hasFocus);
            }
        }
        // Panels are switched on every focus change of a tab, whether focus is gained or lost, so
        // the chosen panel stays visible after focus moves down into it.
        if(v.getId() == R.id.login_tab_keyboard){
            keyBoardLayout.setVisibility(View.VISIBLE);
            QrCodeLayout.setVisibility(View.GONE);
        }else if(v.getId() == R.id.login_tab_qrcode){
            keyBoardLayout.setVisibility(View.GONE);
            QrCodeLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Entering a field or button by D-pad clears its activated mark. onKey and the
            // keyboard callbacks set it again.
            if (hasFocus){
                v.setActivated(false);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int id = view.getId();
        // Only key-down is handled. Returning false lets default focus navigation run.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (id == R.id.login_et_username){
                // Right from username is not consumed, so default navigation moves focus on while
                // the field stays activated as the typing target.
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    lastView = view;
                    view.setActivated(true);
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    mTabKeyboard.requestFocus();
                    return true;
                }
            }else if (id == R.id.login_et_password){
                // Password consumes the right key and moves focus to the keyboard explicitly.
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    lastView = view;
                    view.setActivated(true);
                    keyboardView.requestFocus();
                    return true;
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    tvName.requestFocus();
                    return true;
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    loginBtn.requestFocus();
                    return true;
                }
            }else if (id == R.id.login_btn_register){
                // Any key-down on the register button records it as lastView and marks it
                // activated.
                lastView = view;
                view.setActivated(true);
            }
        }
        return false;
    }

    @Override
    public void showError(int code ,String msg) {
        switch (code) {
            // GET_TWO_CODE swaps the QR image for the failure text. LOGIN shows msg only when it
            // is not empty. Other codes are ignored.
            case LoginPresenter.GET_TWO_CODE:
                mLoadingTwoCodeDesc.setText("二维码加载失败");
                mLoadingTwoCodeDesc.setVisibility(View.VISIBLE);
                twoCode.setVisibility(View.INVISIBLE);
                break;
            case LoginPresenter.LOGIN:
                if (!TextUtils.isEmpty(msg)) {
                    UtilsPlus.showToast(msg);
                }
                break;
        }
    }

    @Override
    public void loginResult(boolean b) {
        // Remembered so that onBackPressed does not overwrite a success code.
        loginState = b;
        if(b){
            showMessage("登录成功");
            // On success the result is set before finish, so the caller receives LOGIN_SUCCESS. A
            // failure keeps the screen open with LOGIN_FAIL pending.
            setResult(AppConstants.LOGIN_SUCCESS);
            finish();
        }else{
            showMessage("登录失败");
            setResult(AppConstants.LOGIN_FAIL);
        }
    }

    @Override
    public void onBackPressed() {
        // 结果码须在 finish 之前设置才会返回给调用方
        if (!loginState){
            setResult(AppConstants.LOGIN_CANCEL);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The QR login polling starts here and again after each pause.
        if (null == mTimer){
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // point counts seconds down from 300. Every third tick polls the QR login
                    // (297, 294, … 3), and at 0 a new QR code is fetched and the count starts
                    // again.
                    point -- ;
                    if (point % 3 == 0){
                        if (point/3 == 0){
                            point = 300;
                            presenter.getQRCode();
                        }else{
                            presenter.loginByQRCode();
                        }
                    }
                }
            };
            // Runs on the timer's own thread with no initial delay and one tick per second. The
            // first tick takes point from 300 to 299.
            mTimer.schedule(mTask, 0, 1 * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both are nulled so a repeated pause skips the cancel. Polling restarts in onResume,
        // which creates a new timer when none is left.
        if (null != mTask){
            mTask.cancel();
            mTask = null;
        }
        if (null != mTimer){
            mTimer.cancel();
            mTimer = null;
        }

    }


}
