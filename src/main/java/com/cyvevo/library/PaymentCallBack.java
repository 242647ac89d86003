/*
 * Receives every OuterPay result map, failures included, through one method.
 */
package com.cyvevo.library;

import java.util.HashMap;

public interface PaymentCallBack {
    public void onSuccess(HashMap<String,String> param);
}
