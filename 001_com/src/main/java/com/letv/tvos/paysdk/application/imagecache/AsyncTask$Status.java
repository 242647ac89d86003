package com.letv.tvos.paysdk.application.imagecache;

/**
 * AsyncTask 的状态：未执行、执行中、已结束
 */
public enum AsyncTask$Status {
    PENDING, RUNNING, FINISHED
}
