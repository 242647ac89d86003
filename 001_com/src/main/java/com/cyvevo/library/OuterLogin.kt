package com.cyvevo.library

import android.content.Context

class OuterLogin {
    /**
     * Either callback argument may be null.
     */
    fun getLogin(context: Context?, callback: (userId: Int?, code: Int?) -> Unit) {
    }
}
