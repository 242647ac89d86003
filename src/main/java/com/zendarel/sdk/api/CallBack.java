package com.zendarel.sdk.api;

/**
 * 描述：SDK回调接口。The SDK body receives these as Object (see MiguSdk) and answers through
 * onResult; state/code 1 is success, 2 failure.
 */
public class CallBack {

    /**
     * Loading and initialization: state and a message.
     */
    public interface IInitCallBack {
        void onResult(int state, String message);
    }

    /**
     * Order policy: code, state code, the order type to pay with, and a flag from the SDK.
     */
    public interface IPolicyCallback {
        void onResult(int code, String stateCode, String orderType, boolean flag);
    }

    /**
     * SMS code request: state, state code, and the SMS token that pay sends back.
     */
    public interface ISmsCallBack {
        void onResult(int state, String stateCode, String smsToken);
    }

    /**
     * Payment and unsubscription: result code, state code and message.
     */
    public interface IPayCallback {
        void onResult(int resultCode, String stateCode, String message);
    }

    /**
     * Picture code request: state, state code, message and the picture.
     */
    public interface IPicCallBack {
        void onResult(int state, String stateCode, String message, String picture);
    }
}
