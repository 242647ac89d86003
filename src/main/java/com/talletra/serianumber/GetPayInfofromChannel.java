/*
 * Callback that receives either a result string or an integer cause, plus a string map.
 */
package com.talletra.serianumber;

import java.util.HashMap;

public interface GetPayInfofromChannel {
	void onSuccess(String result,HashMap<String, String> map);
	void onError(int cause,HashMap<String, String> map);
}
