/*
 * Chooses the executor strategy by platform level: it returns true on Honeycomb (API 11) or newer.
 */
package com.letv.tvos.paysdk.application.imagecache;

import android.os.Build;

class TaskUtils {

    /**
     * Honeycomb 起串行任务交给共享线程池逐个执行（SerialExecutor），更早的系统用单独的单线程池
     */
    static boolean useSerialExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
