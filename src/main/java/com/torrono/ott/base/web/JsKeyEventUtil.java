/*
 * Holds the process-wide JavaScript snippets that remote-control keys run in the page, plus a page
 * URL. reset, also run by the static initializer, installs the defaults, and processJsMethod
 * replaces them from a JSON config. The fields are public mutable statics, so each reader sees the
 * last config applied.
 */
package com.torrono.ott.base.web;

import org.json.JSONException;
import org.json.JSONObject;

public class JsKeyEventUtil {
    /**
     * Each default wraps an Epg.Button call with getEpgJs so it targets menuWindow when that
     * exists.
     */
    public static final String DEFAULT_JS_METHOD_UP = JsCommonUtil.getEpgJs("Epg.Button.move('up');");
    public static final String DEFAULT_JS_METHOD_DOWN = JsCommonUtil.getEpgJs("Epg.Button.move('down');");
    public static final String DEFAULT_JS_METHOD_LEFT = JsCommonUtil.getEpgJs("Epg.Button.move('left');");
    public static final String DEFAULT_JS_METHOD_RIGHT = JsCommonUtil.getEpgJs("Epg.Button.move('right');");
    public static final String DEFAULT_JS_METHOD_OK = JsCommonUtil.getEpgJs("Epg.Button.click();");
    /**
     * Unlike the others, this default is not passed through getEpgJs and carries no javascript:
     * prefix.
     */
    public static final String DEFAULT_JS_METHOD_BACK = "if(!window.menuWindow){if(window.back){back();}else{android.exitAPK();}}else{if(menuWindow.back){menuWindow.back();}else{android.exitAPK();}}";

    public static String LT_EPG_URL;
    public static String JS_METHOD_UP;
    public static String JS_METHOD_DOWN;
    public static String JS_METHOD_LEFT;
    public static String JS_METHOD_RIGHT;
    public static String JS_METHOD_OK;
    public static String JS_METHOD_BACK;
    public static String JS_METHOD_HOME;
    public static String JS_METHOD_MENU;

    public static String ORDER_RESULT_CONTENT;

    static {
        // This works only because static initializers run in textual order, so the DEFAULT
        // constants are already set.
        reset();
    }

    public static void reset() {
        ORDER_RESULT_CONTENT = null;
        LT_EPG_URL = null;
        JS_METHOD_UP = DEFAULT_JS_METHOD_UP;
        JS_METHOD_DOWN = DEFAULT_JS_METHOD_DOWN;
        JS_METHOD_LEFT = DEFAULT_JS_METHOD_LEFT;
        JS_METHOD_RIGHT = DEFAULT_JS_METHOD_RIGHT;
        JS_METHOD_OK = DEFAULT_JS_METHOD_OK;
        JS_METHOD_BACK = DEFAULT_JS_METHOD_BACK;
        JS_METHOD_HOME = null;
        JS_METHOD_MENU = null;
    }

    /**
     * Returns -1 only when parsing fails, which happens before any field changes; otherwise it
     * returns 0.
     */
    public static int processJsMethod(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives a default for missing keys, and that default is still wrapped by
            // getEpgJs, so an absent key overwrites the previous snippet instead of keeping it.
            LT_EPG_URL = jsonObject.optString("url");
            JS_METHOD_UP = JsCommonUtil.getEpgJs(jsonObject.optString("up"));
            JS_METHOD_DOWN = JsCommonUtil.getEpgJs(jsonObject.optString("down"));
            JS_METHOD_LEFT = JsCommonUtil.getEpgJs(jsonObject.optString("left"));
            JS_METHOD_RIGHT = JsCommonUtil.getEpgJs(jsonObject.optString("right"));
            JS_METHOD_OK = JsCommonUtil.getEpgJs(jsonObject.optString("ok"));
            JS_METHOD_BACK = JsCommonUtil.getEpgJs(jsonObject.optString("back"));
            JS_METHOD_HOME = JsCommonUtil.getEpgJs(jsonObject.optString("home"));
            JS_METHOD_MENU = JsCommonUtil.getEpgJs(jsonObject.optString("menu"));
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
