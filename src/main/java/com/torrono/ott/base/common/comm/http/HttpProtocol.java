/*
 * Maps integer command codes to full HTTP endpoint URLs on one fixed host. The private constructor
 * fills a static HashMap once, building each URL from a relative path through getFullUrl. Callers
 * use getInstance, then getUrlFromCommand to resolve a command, or getHost for the bare base.
 * Several commands share the same path, so distinct codes can resolve to identical URLs.
 */
package com.torrono.ott.base.common.comm.http;

import com.torrono.ott.base.common.comm.interfaces.IHttpProtocol;

import java.util.HashMap;

public class HttpProtocol implements IHttpProtocol {
	/**
	 * Created lazily by getInstance; because the constructor is private, that method is the only
	 * way to obtain an instance.
	 */
	private static HttpProtocol mInstance = null;
	/**
	 * Static, so the table is shared and built at most once; it stays null until the first
	 * construction, which is why getUrlFromCommand checks for null.
	 */
	private static HashMap<Integer, String> mCommandInterfacesHashMap = null;
	
	public static final int COMMAND_GET_CONFIG = 1;
	public static final int COMMAND_UPLOAD_FILE = 2;

	/**
	 * Codes fall into blocks: 1 and 2 for general calls, 10001 for the order list, and from 100001
	 * upward one block per group, each starting at the next multiple of 100000. New codes must
	 * stay unique, or a later put in loadCommand overwrites the earlier entry.
	 */
	public static final int CMD_GET_ORDER_LIST = 10001;

	public static final int CMD_GET_XM_ORDER_INFO = 100001;
	public static final int CMD_GET_XM_ORDER_NUM = 100002;
	public static final int CMD_GET_XM_ORDER_STATUS = 100003;

	public static final int CMD_GET_BJLT_ORDER_INFO = 200001;
	public static final int CMD_GET_BJLT_ORDER_NUM = 200002;
	public static final int CMD_GET_BJLT_CONTRACT_NO = 200003;
	public static final int CMD_BJLT_CANCEL_REORDER = 200004;
	public static final int CMD_GET_BJLT_COST_RECORD_LIST = 200005;

	public static final int CMD_GET_HUANPAY_ORDER_INFO = 300001;
	public static final int CMD_GET_HUANPAY_ORDER_NUM = 300002;

	public static final int CMD_GET_DOMYBOX_ORDER_INFO = 400001;
	public static final int CMD_GET_DOMYBOX_ORDER_NUM = 400002;

	public static final int CMD_GET_OBBETIA_ORDER_INFO = 500001;
	public static final int CMD_GET_OBBETIA_ORDER_NUM = 500002;

	public static final int CMD_GET_ALI_ORDER_INFO = 600001;
	public static final int CMD_GET_ALI_ORDER_NUM = 600002;

	public static final int CMD_GET_ALIPAY_ORDER_INFO = 700001;
	public static final int CMD_GET_ALIPAY_ORDER_NUM = 700002;
	public static final int CMD_GET_ALIPAY_ORDER_STATUS = 700003;

	/**
	 * Every relative path below is resolved against this base, and getHost returns it unchanged.
	 */
	private static final String HTTP_HOST = "http://203.0.113.76:5000/boss-api";

	public static final String URI_GET_CONFIG = "GetConfig";
	public static final String URI_UPLOAD_FILE = "http/upload";
	public static final String URI_GET_ORDER_LIST = "order/list";
	public static final String URI_GET_XM_ORDER_INFO = "order/auth";
	public static final String URI_GET_XM_ORDER_NUM = "order/add";
	public static final String URI_GET_XM_ORDER_STATUS = "order/status";
	public static final String URI_GET_BJLT_ORDER_INFO = "order/auth/beijingunicom";
	public static final String URI_GET_BJLT_ORDER_NUM = "order/add/beijingunicom";
	public static final String URI_GET_BJLT_CONTRACT_NO = "beijingunicom/get/contractno";
	public static final String URI_BJLT_CANCEL_REORDER = "order/cancel-renew/beijingunicom";
	public static final String URI_GET_BJLT_COST_RECORD_LIST = "order/list/beijingunicom";
	public static final String URI_GET_HUANPAY_ORDER_INFO = "order/auth";
	public static final String URI_GET_HUANPAY_ORDER_NUM = "order/add";
	public static final String URI_GET_DOMYBOX_ORDER_INFO = "order/auth";
	public static final String URI_GET_DOMYBOX_ORDER_NUM = "order/add/domybox";
	public static final String URI_GET_OBBETIA_ORDER_INFO = "order/auth";
	public static final String URI_GET_OBBETIA_ORDER_NUM = "order/add";
	public static final String URI_GET_ALI_ORDER_INFO = "order/auth";
	public static final String URI_GET_ALI_ORDER_NUM = "alipay/order/add";
	public static final String URI_GET_ALIPAY_ORDER_INFO = "order/auth";
	public static final String URI_GET_ALIPAY_ORDER_NUM = "order/add/zhifubao";
	public static final String URI_GET_ALIPAY_ORDER_STATUS = "order/get";


	private HttpProtocol() {
		initCommandHashMap();
	}

	/**
	 * The first call constructs the object, which also builds the command table; later calls
	 * return that same object.
	 */
	public static HttpProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new HttpProtocol();
		}
		return mInstance;
	}

	@Override
	public String getHost() {
		return HTTP_HOST;
	}

	@Override
	public String getUrlFromCommand(int command) {
		// Returns null both for a code that was never registered, since HashMap.get yields null,
		// and when the table has not been built. Callers must handle null.
		return (mCommandInterfacesHashMap == null) ? null : mCommandInterfacesHashMap.get(command);
	}

	private void initCommandHashMap() {
		// This guard keeps a second construction from replacing the shared table.
		if (mCommandInterfacesHashMap == null) {
			mCommandInterfacesHashMap = new HashMap<Integer, String>();
			loadCommand();
		}
	}

	private void loadCommand() {
		if (mCommandInterfacesHashMap != null) {
			// Each entry stores an already resolved absolute URL, so a lookup does no string work;
			// an unregistered code is simply absent from the map.
			mCommandInterfacesHashMap.put(COMMAND_GET_CONFIG, getFullUrl(URI_GET_CONFIG));
			mCommandInterfacesHashMap.put(COMMAND_UPLOAD_FILE, getFullUrl(URI_UPLOAD_FILE));

			mCommandInterfacesHashMap.put(CMD_GET_ORDER_LIST, getFullUrl(URI_GET_ORDER_LIST));
			mCommandInterfacesHashMap.put(CMD_GET_XM_ORDER_INFO, getFullUrl(URI_GET_XM_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_XM_ORDER_NUM, getFullUrl(URI_GET_XM_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_XM_ORDER_STATUS, getFullUrl(URI_GET_XM_ORDER_STATUS));
			mCommandInterfacesHashMap.put(CMD_GET_BJLT_ORDER_INFO, getFullUrl(URI_GET_BJLT_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_BJLT_ORDER_NUM, getFullUrl(URI_GET_BJLT_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_BJLT_CONTRACT_NO, getFullUrl(URI_GET_BJLT_CONTRACT_NO));
			mCommandInterfacesHashMap.put(CMD_BJLT_CANCEL_REORDER, getFullUrl(URI_BJLT_CANCEL_REORDER));
			mCommandInterfacesHashMap.put(CMD_GET_BJLT_COST_RECORD_LIST, getFullUrl(URI_GET_BJLT_COST_RECORD_LIST));
			mCommandInterfacesHashMap.put(CMD_GET_HUANPAY_ORDER_INFO, getFullUrl(URI_GET_HUANPAY_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_HUANPAY_ORDER_NUM, getFullUrl(URI_GET_HUANPAY_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_DOMYBOX_ORDER_INFO, getFullUrl(URI_GET_DOMYBOX_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_DOMYBOX_ORDER_NUM, getFullUrl(URI_GET_DOMYBOX_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_OBBETIA_ORDER_INFO, getFullUrl(URI_GET_OBBETIA_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_OBBETIA_ORDER_NUM, getFullUrl(URI_GET_OBBETIA_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_ALI_ORDER_INFO, getFullUrl(URI_GET_ALI_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_ALI_ORDER_NUM, getFullUrl(URI_GET_ALI_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_ALIPAY_ORDER_INFO, getFullUrl(URI_GET_ALIPAY_ORDER_INFO));
			mCommandInterfacesHashMap.put(CMD_GET_ALIPAY_ORDER_NUM, getFullUrl(URI_GET_ALIPAY_ORDER_NUM));
			mCommandInterfacesHashMap.put(CMD_GET_ALIPAY_ORDER_STATUS, getFullUrl(URI_GET_ALIPAY_ORDER_STATUS));
		}
	}

	private String getFullUrl(String uri) {
		// A null path resolves to the bare host.
		if (uri == null) {
			uri = HTTP_HOST;
		} else {
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				uri = HTTP_HOST + "/" + uri;
			}
		}

		return uri;
	}
}
