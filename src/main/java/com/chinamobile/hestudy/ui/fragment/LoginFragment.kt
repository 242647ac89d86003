/*
 * Shows a full-screen login dialog with two ways in: scanning a QR code, or typing a username and
 * password on an on-screen keyboard driven by the D-pad. LoginPresenter does the login work and
 * reports back through showQRCode, showError and loginResult. A one-second Timer polls the QR
 * login and refreshes the code in the background. Focus tells which control the D-pad is on, while
 * the activated state marks which field keyboard input goes to, and lastView remembers where to
 * return when leaving the keyboard. Success and failure reach both callbacks from loginResult, and
 * a cancel code comes from onDismiss unless a login succeeded.
 */
package com.chinamobile.hestudy.ui.fragment

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.account.LoginUtil
import com.chinamobile.hestudy.contract.UserContract
import com.chinamobile.hestudy.presenter.LoginPresenter
import com.chinamobile.hestudy.ui.adapter.KeyBoardAdapter
import com.chinamobile.hestudy.ui.custom.KeyboardView
import com.chinamobile.hestudy.ui.custom.RegisterDialog
import com.chinamobile.hestudy.utils.AppConstants
import com.chinamobile.hestudy.utils.PreferenceUtils
import com.chinamobile.hestudy.utils.UtilsPlus

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the presenter's view and as its own focus, key and on-screen keyboard listener, so every
 * UI event is routed through the methods below.
 */
class LoginFragment() : DialogFragment(), UserContract.AccountView, View.OnFocusChangeListener,
    KeyboardView.KeyEventCallBack , View.OnKeyListener {
    companion object {
        @JvmStatic
        fun newInstance(c: LoginUtil.LoginCallback?): LoginFragment {

            val frag = LoginFragment()
            // The callback goes into a field, not the arguments Bundle, so only the instance built
            // here carries it.
            frag.callback = c;
            return frag
        }
    }

    private var callback: LoginUtil.LoginCallback? = null
    /**
     * Second listener that gets the same codes as callback; setKCallback returns this so it can be
     * chained after newInstance.
     */
    private var kCallback: ((Int) -> Unit)? = null

    /**
     * Set by loginResult before dismiss; onDismiss reads it to decide whether to report a cancel.
     */
    var loginState = false

    fun setKCallback(c: ((Int) -> Unit)?): LoginFragment {
        kCallback = c
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Keeps the system soft keyboard hidden; text comes in through keyboardView, whose
        // callbacks land in onCallBack and onEventCallBack.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // root must be set before any lazy view property below is read, since each looks its view
        // up in root.
        root = inflater?.inflate(R.layout.activity_login2, container, false) ?: throw NullPointerException()
        // The view is attached before the first QR request so the result has somewhere to go.
        presenter.setView(this)
        presenter.getQRCode()
        // A TimerTask can be scheduled only once, and Timer throws IllegalStateException on a
        // second schedule, so the flag stops a repeated onCreateView from scheduling task again.
        if (!scheduled) {
            timer.schedule(task, 0, 1000)
            scheduled = true
        }
        tvName.onFocusChangeListener = this
        tvName.setOnKeyListener(this)
        // Username starts activated, so keyboard input goes there first, and lastView points at it
        // for the first return from the keyboard.
        tvName.setActivated(true)
        pwArea.onFocusChangeListener = this
        pwArea.setOnKeyListener(this)
        mTabQrCode.onFocusChangeListener = this
        mTabKeyboard.onFocusChangeListener = this
        mTabKeyboard.setOnKeyListener(this)
        lastView = tvName
        keyboardView.setKeyEventListener(this)
        loginBtn.onFocusChangeListener = this
        loginBtn.setOnClickListener {
            userLogin()
        }
        registerBtn.setOnKeyListener(this)
        registerBtn.setOnClickListener {
            var dialog= RegisterDialog.create(activity,"注册",R.drawable.img_register)
            dialog.show()
        }
        root.findViewById<View>(R.id.login_forget_pwd).setOnClickListener {
            val dialog= RegisterDialog.create(activity,"找回密码",R.drawable.img_forget_pwd)
            dialog.show()
        }
        // Focusing the QR tab last runs onFocusChange, which shows the QR layout and hides the
        // keyboard layout, so the QR method is what the user sees first.
        mTabQrCode.requestFocus();

        return root;
    }

    /**
     * Each lookup runs once, on first access, and the view is cached after that.
     */
    private val codeImage: ImageView by lazy { root.findViewById<ImageView>(R.id.login_iv_two_code) }
    private val loading: TextView by lazy { root.findViewById<TextView>(R.id.login_tv_loading) }
    private val tvName: TextView by lazy { root.findViewById<TextView>(R.id.login_et_username) }
    private val etPwd: EditText by lazy { root.findViewById<EditText>(R.id.login_et_password) }
    private val pwArea: View by lazy { root.findViewById<View>(R.id.login_password_layout) }
    private val loginBtn: Button by lazy { root.findViewById<Button>(R.id.login_btn_login) }
    private val registerBtn: Button by lazy { root.findViewById<Button>(R.id.login_btn_register) }
    private val mTabQrCode: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.login_tab_qrcode) }
    private val mTabKeyboard: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.login_tab_keyboard) }
    private val QrCodeLayout: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.login_qrcode_layout) }
    private val keyBoardLayout: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.login_keyboard_layout) }
    private val keyboardView: KeyboardView  by lazy { root.findViewById<KeyboardView>(R.id.view_login_keyboard) }
    lateinit var root: View
    val presenter: LoginPresenter by lazy { LoginPresenter() }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With saved accounts, a history picker opens over this dialog and hands back name and
        // password joined by '|'. For example, 'u1|p1' logs in as u1 with p1, while empty text or
        // text without '|' does nothing.
        if(PreferenceUtils.getAllAccount().size()>0){
            UserHistoryFragment.newInstance{
                if(!TextUtils.isEmpty(it)) {
                    var name = it.split("|")
                    if (name.size > 1)
                        presenter.login(name[0],name[1])
                }
            }.show(fragmentManager,"")
        }

    }
    /**
     * Sends both fields exactly as typed; nothing is checked here, so empty values reach the
     * presenter unchanged.
     */
    private fun userLogin() {
        val username = tvName.text.toString()
        val password = etPwd.text.toString()
        presenter.login(username, password)
    }

    val timer = Timer()
    /**
     * Written on the main thread in onPause and onResume and read on the Timer's own thread in
     * run, so it is volatile.
     */
    @Volatile private var paused = false
    private var scheduled = false
    // Runs every second: polls the QR login every 3 ticks and fetches a new QR code when the countdown runs out
    val task = object : TimerTask() {

        // Counts down by one each tick from 300. It polls at 297, 294 and so on down to 3, which
        // is 99 polls. At 0 it fetches a new code and restarts, so each code lasts 300 unpaused
        // ticks.
        var point = 60 * 5

        override fun run() {
            // run executes on the Timer thread, so the presenter calls below start off the main
            // thread.
            if (paused) return
            point--
            if (point % 3 == 0) {
                // For a multiple of 3, point / 3 is 0 only when point is 0.
                if (point / 3 == 0) {
                    presenter.getQRCode()
                    point = 60 * 5
                } else {
                    presenter.loginByQRCode()
                }
            }
        }
    }

    override fun showQRCode(bitmap: Bitmap?) {
        // Also undoes the hidden image left behind by a failed QR load in showError.
        loading.visibility = View.GONE
        codeImage.visibility = View.VISIBLE
        codeImage.setImageBitmap(bitmap)
    }

    override fun showError(code: Int, msg: String?) {
        when (code) {
            // A failed QR fetch swaps the image for the failure text; the countdown still asks for
            // a new code when it reaches 0.
            LoginPresenter.GET_TWO_CODE -> {
                loading.text = "二维码加载失败"
                loading.visibility = View.VISIBLE
                codeImage.visibility = View.INVISIBLE
            }
            // Login errors only show a toast, and only when there is a message; the dialog stays
            // open, and other codes are ignored.
            LoginPresenter.LOGIN -> {
                if (!TextUtils.isEmpty(msg))
                    UtilsPlus.showToast(msg)
            }
        }
    }

    // Result codes: 153 success, 136 failure, 119 dismissed without login
    override fun loginResult(b: Boolean) {
        // Stored before dismiss so onDismiss sees the success and skips the cancel. On failure the
        // dialog stays open, and each failed attempt reports a failure code.
        loginState = b
        if (b) {
            UtilsPlus.showToast("登录成功")
            dismiss()
        }
        callback?.result(if (b) AppConstants.LOGIN_SUCCESS else AppConstants.LOGIN_FAIL)
        kCallback?.invoke(if (b) AppConstants.LOGIN_SUCCESS else AppConstants.LOGIN_FAIL)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Any dismissal without a success reports a cancel to both listeners, even after failed
        // attempts.
        super.onDismiss(dialog)
        if (!loginState) {
            callback?.result(AppConstants.LOGIN_CANCEL)
            kCallback?.invoke(AppConstants.LOGIN_CANCEL);
        }
    }

    override fun onPause() {
        super.onPause()
        // Ticks are skipped while paused and pick up again in onResume.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onDestroy() {
        // Cancelling the Timer ends its thread and drops pending runs; the task is cancelled as
        // well.
        timer.cancel()
        task.cancel()
        super.onDestroy()
    }

    private var lastView: View? = null
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Tabs are LinearLayouts, and their children show as selected while the tab has focus.
        if (v is LinearLayout) {
            for (i in 0 until v.childCount) {
                v.getChildAt(i).isSelected = hasFocus
            }
        }
        // Branch order matters: when the keyboard tab loses focus, no branch matches and nothing
        // changes.
        if (v.id ==R.id.login_tab_keyboard&& hasFocus){
            keyBoardLayout.visibility = View.VISIBLE
            QrCodeLayout.visibility = View.GONE
        }else if(v.id ==R.id.login_tab_qrcode&& hasFocus){
            keyBoardLayout.visibility = View.GONE
            QrCodeLayout.visibility = View.VISIBLE
            etPwd.isActivated = false
        }else if(v.id ==R.id.login_tab_qrcode&& !hasFocus){
            // Leaving the QR tab re-activates the remembered input target. After a 10 ms post, it
            // marks the keyboard tab active and moves focus into the keyboard grid.
            lastView?.isActivated =true
            Handler().postDelayed({
                updateTabState(mTabKeyboard,true)
                keyboardView.setFocusItem()}, 10);
        }else if (hasFocus){
            // Any other view that gains focus, such as username or the login button, loses its
            // activated mark until a D-pad key or keyboard action sets it again.
            v.isActivated = false
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val id = v?.id
        // Only key-down events are handled. Returning true consumes the key, and false lets the
        // default focus search continue.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (id) {
                R.id.login_et_username -> {
                    // Right makes username the input target and remembers it, but does not consume
                    // the key, so focus still moves on by default.
                    if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                        lastView = v
                        v?.setActivated(true)
                    }else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
                        mTabKeyboard.requestFocus()
                        return true
                    }
                }
                R.id.login_password_layout -> {
                    when (keyCode){
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            lastView = v
                            v?.setActivated(true)
                            keyboardView.requestFocus();
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            loginBtn.requestFocus()
                            return true

                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            tvName.requestFocus()
                            return true
                        }
                        // Center is consumed with no action on the password row.
                        KeyEvent.KEYCODE_DPAD_CENTER -> return true
                    }
                }
                R.id.login_tab_keyboard ->{
                    // The tab's children show as activated only after a Down press, and any other
                    // key clears them; neither case consumes the key.
                    if(keyCode== KeyEvent.KEYCODE_DPAD_DOWN){
                        updateTabState(mTabKeyboard,true)
                    }else{
                        updateTabState(mTabKeyboard,false)
                    }
                }
                R.id.login_btn_register ->{
                    lastView = v
                    v?.setActivated(true)
                }
            }
        }

        return false
    }

    private fun updateTabState(v: View,state:Boolean) {
        // The cast throws ClassCastException for any view that is not a LinearLayout; both callers
        // pass mTabKeyboard.
        val viewGroup = v as LinearLayout
        (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }.forEach {
            it.isActivated = state
        }
    }

    /**
     * Scratch buffer: every edit reloads it from the active field, so the field text holds the
     * input, not this string.
     */
    private var inputStr = ""
    override fun onCallBack(keyStr: String?) {
        // The 下一项 key moves the target from username to password, then from password to focus on
        // the login button.
        if ("下一项".equals(keyStr)) {
            if (tvName.isActivated) {
                tvName.setActivated(false);
                pwArea.setActivated(true);
                lastView = pwArea
            } else if(pwArea.isActivated) {
                pwArea.setActivated(false);
                loginBtn.requestFocus();
                lastView = loginBtn
            }
        } else if (tvName.isActivated) {
            // Other keys append to the activated field, username first; with neither field
            // activated the key is dropped.
            inputStr = tvName.text.toString();
            inputStr += keyStr;
            tvName.setText(inputStr); }
        else if (pwArea.isActivated) {
                inputStr = etPwd.text.toString();
                inputStr += keyStr;
                etPwd.setText(inputStr); }
    }


    override fun onEventCallBack(action: Int) {
        if (action == KeyBoardAdapter.ICON_DELETE) { /* 删除ACTION */
            if (tvName.isActivated) inputStr = tvName.text.toString()
            else if (pwArea.isActivated) inputStr = etPwd.text.toString()
            // Drops the last character, so 'abc' becomes 'ab', while 'a' and '' both become ''.
            // With no field activated, the result is not written anywhere.
            inputStr = inputStr.substring(0, if (inputStr.length - 1 > 0) inputStr.length - 1 else 0);
            if (tvName.isActivated) {
                tvName.setText(inputStr); } else if (pwArea.isActivated) {
                etPwd.setText(inputStr); } }
        else if (action == KeyBoardAdapter.ICON_CLEAR) { /* 清除ACTION */
            // Clear empties only the activated field.
            inputStr = "";
            if (tvName.isActivated){
            tvName.setText(inputStr) }
            else if (pwArea.isActivated) { etPwd.setText(inputStr); }
        } else if (action == KeyBoardAdapter.ACTION_DPAD_LEFT) {
            // Returns focus to the last field or button recorded as lastView; ACTION_RESET_KEYBOARD
            // only re-marks it activated.
            lastView?.requestFocus() }
        else if (action == KeyBoardAdapter.ACTION_RESET_KEYBOARD) {
            lastView?.setActivated(true);
        }
    }
}
