/*
 * A Retrofit callback base that passes each response body, null when there is none, together with
 * the caller's mark to onSuccess, and shows a network-error toast on failure.
 */
package com.chinamobile.hestudy.utils.network

import com.chinamobile.hestudy.utils.UtilsPlus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class NetAction<T>(val mark : Any) : Callback<T>{

    constructor() : this(-1)

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        onSuccess(response?.body(), mark)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        UtilsPlus.showToast("网络异常")
    }

    protected abstract fun onSuccess(body:T?, mark:Any?)
}
