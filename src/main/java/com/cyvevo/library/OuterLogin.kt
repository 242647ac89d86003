/*
 * Passes the given context to AccountService.getAccount and hands both values it returns to the
 * caller's callback unchanged.
 */
package com.cyvevo.library

import android.content.Context
import com.cyvevo.device.AccountService

class OuterLogin {
    /**
     * Either callback argument may be null.
     */
    fun getLogin(context: Context?, callback: (userId: Int?, code: Int?) -> Unit) {
        // The value named source here reaches the caller as code.
        AccountService.getAccount(context) { userId, source -> callback(userId, source) }
    }
}
