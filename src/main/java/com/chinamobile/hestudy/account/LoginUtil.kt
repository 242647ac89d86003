/*
 * Picks a login route by distribution channel and stores the user record the server returns.
 * doLogin dispatches: Fujian reads an account and token from a content provider and posts them,
 * Mitv gets a key and source from OuterLogin and posts them through outerLogin, and other
 * non-Alitv channels show LoginFragment. Each network path saves the user when the result code is
 * "200" and reports LOGIN_SUCCESS or LOGIN_FAIL through LoginCallback when one is given.
 */
package com.chinamobile.hestudy.account

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.chinamobile.hestudy.ui.fragment.LoginFragment
import com.chinamobile.hestudy.utils.AppConstants
import com.chinamobile.hestudy.utils.ChannelManager
import com.chinamobile.hestudy.utils.Logger
import com.chinamobile.hestudy.utils.PreferenceUtils
import com.chinamobile.hestudy.utils.kotlin.chainPut
import com.chinamobile.hestudy.utils.network.NetAction2
import com.chinamobile.hestudy.utils.network.NetManager
import com.google.gson.JsonObject
import com.cyvevo.library.OuterLogin

object LoginUtil {

    val isNotLogin: Boolean
        get() = !PreferenceUtils.isLogin()


    /**
     * On the Alitv channel nothing happens and callBack is never invoked.
     */
    fun doLogin(context: Activity?, callBack: LoginCallback?) {
        if (ChannelManager.isFujian()) {
            fjLogin(context,callBack)
        } else if (ChannelManager.isMitv()) {
            xiaomiLogin(context,callBack)
        } else if (!ChannelManager.isAlitv()) {
            // The tag lookup keeps a second login dialog from opening while one is already
            // attached.
            var fragment: Fragment? = context?.fragmentManager?.findFragmentByTag("login")
            if (null == fragment) {
                LoginFragment.newInstance(callBack)
                        .show(context?.fragmentManager, "login")
            }
        }
    }

    private fun xiaomiLogin(context: Activity?, callBack: LoginCallback?) {
        var login = OuterLogin()
        // context must be non-null here; a null Activity throws before any login attempt.
        login.getLogin(context!!) { tempStatus, tempStatusType ->
            if (tempStatus == -1 && tempStatusType == -1) {     //返回-1，-1时登录失败
                callBack?.result(AppConstants.LOGIN_FAIL)
            } else {      //直接使用登录接口进行登录
                // The two values from OuterLogin become thirdAccountKey and source in the request
                // body.
                LoginUtil.outerLogin(
                        JsonObject().chainPut("thirdAccountKey", tempStatus)
                                .chainPut("source", tempStatusType), callBack)
            }
        }
    }

    fun refresh(context: Context) {
        if (ChannelManager.isFujian()) {
            // On Fujian, refresh reruns the full login with no callback, whether or not the user
            // is logged in.
            fjLogin(context, null)
        } else if (PreferenceUtils.isLogin()) {
            NetManager.majorApi().refreshUserInfo(JsonObject()).enqueue(NetAction2 {
                if (it?.resultInfo?.code == "200") {    //200 获取用户信息正确
                    PreferenceUtils.saveUser(it)
                } else {    //其余账号登出
                    // A null response also lands here, because its code is null rather than "200".
                    PreferenceUtils.clear()
                }
            })
        }
    }

    @SuppressLint("Recycle")
    private fun fjLogin(context: Context?, callBack: LoginCallback?) {
        val params = JsonObject()
        val uri = Uri.parse("content://stbconfig/authentication")
        // If the query yields no cursor, the request is still sent with empty params.
        val mCursor: Cursor? = context?.contentResolver?.query(uri, null, null, null, null)
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // Each row is a name/value pair; rows other than username and user_token are
                // ignored.
                when (mCursor.getString(mCursor.getColumnIndex("name"))) {
                    "username" -> params.chainPut("thirdpartyAccount", mCursor.getString(mCursor.getColumnIndex("value")))
                    "user_token" -> params.chainPut("thirdpartyToken", mCursor.getString(mCursor.getColumnIndex("value")))
                }
            }
            mCursor.close()
        }
        // Only key names are logged, not the account or token values.
        Logger.i(" login params ${params.keySet()}")
        NetManager.majorApi().fjLogin(AppConstants.LOGIN_FJ, params).enqueue(NetAction2 {
            var code = it?.resultInfo?.code
            if (code == "200") {
                PreferenceUtils.saveUser(it)
                callBack?.result(AppConstants.LOGIN_SUCCESS)
            } else {
                callBack?.result(AppConstants.LOGIN_FAIL)
            }
        })
    }

    internal fun outerLogin(params: JsonObject, callBack: LoginCallback?) {
        NetManager.majorApi().outerLogin(params).enqueue(NetAction2 {

            if (it?.resultInfo?.code == "200") {     //登录成功
                PreferenceUtils.saveUser(it)
                callBack?.result(AppConstants.LOGIN_SUCCESS)
            } else {    //登录失败
                callBack?.result(AppConstants.LOGIN_FAIL)
            }
        })
    }


    /**
     * Receives LOGIN_SUCCESS or LOGIN_FAIL from the paths in this object.
     */
    interface LoginCallback {

        fun result(state: Int)
    }
}
