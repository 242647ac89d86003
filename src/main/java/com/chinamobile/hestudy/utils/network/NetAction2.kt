package com.chinamobile.hestudy.utils.network

/**
 * NetAction that hands the body, null on a non-2xx answer, to a lambda; failures toast like
 * NetAction.
 */
class NetAction2<T>(private val action: (T?) -> Unit) : NetAction<T>() {

    override fun onSuccess(body: T?, mark: Any?) = action(body)
}
