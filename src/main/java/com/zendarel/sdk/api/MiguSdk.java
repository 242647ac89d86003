/*
 * Static facade over an implementation class that initializeApp loads by name through the
 * activity's class loader. All methods but exitApp first check their callback and arguments,
 * reporting bad input with status 2 and code "CT0002". Several then replace null strings with
 * empty ones before forwarding to the implementation's static method of the same name by
 * reflection. The required order: the native library loads (loadLibary or initializeApp), then
 * initializeApp sets mainClass. Three static fields hold shared state: the load flag, the
 * application context and the loaded class.
 */
package com.zendarel.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * SDK主方法类，初始化、获取短信方法、获取支付方法都在该类中进行调用
 *
 */
public class MiguSdk {
    /**
     * Set only after System.loadLibrary succeeds. All three loading paths check it, so a failed
     * load is retried by the next call, and a successful one is skipped from then on.
     */
    private static boolean libLoaded = false;
    /**
     * Overwritten by initializeApp and the context overload of loadLibary; it becomes null when
     * that overload gets a null context.
     */
    private static Context appContext;
    /**
     * Set only by initializeApp. Until it succeeds, every reflective call except unSubscribe fails
     * inside its try block. The exception is printed; queryPolicy and pay also report it through
     * their callback.
     */
    private static Class<?> mainClass = null;

    /**
     * Returns null until one of the methods that set the context has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 加载SDK所需的so库
     *
     * @param context
     * @param back
     */
    public static void loadLibary(Context context, CallBack.IInitCallBack back) {
        // Keeps the application context of the given context.
        appContext = context == null ? null : context.getApplicationContext();
        // On failure the callback gets 2 with the error text, and the flag stays false. On a first
        // success or an earlier load it gets 1.
        if (!libLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Throwable e) {
                e.printStackTrace();
                if (back != null) {
                    back.onResult(2, "loadsoError:" + e.getMessage());
                }
                return;
            }
            libLoaded = true;
            if (back != null) {
                back.onResult(1, "loadLibary Success");
            }
        } else if (back != null) {
            back.onResult(1, "loadLibary Success");
        }

    }

    /**
     * 加载SDK所需的so库
     *
     * @param back
     */
    public static void loadLibary(CallBack.IInitCallBack back) {
        // Same outcomes as the context overload, but appContext is left as it was.
        if (!libLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Throwable e) {
                e.printStackTrace();
                if (back != null) {
                    back.onResult(2, "loadsoError:" + e.getMessage());
                }
                return;
            }
            libLoaded = true;
            if (back != null) {
                back.onResult(1, "loadLibary Success");
            }
        } else if (back != null) {
            back.onResult(1, "loadLibary Success");
        }
    }


    /**
     * 在Activty的Oncreat方法中对SDK进行初始化操作
     *
     * @param back    1、初始化成功   2、初始化失败
     */
    public static void initializeApp(Activity mainActivity, CallBack.IInitCallBack back) {
        // Set before anything else, so it stays changed even if a later step fails. A null
        // activity throws NullPointerException here.
        appContext = mainActivity.getApplicationContext();

        /** 00 调用加载so方法 */
        if (!libLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Throwable e) {
                e.printStackTrace();
                if (back != null) {
                    back.onResult(2, "loadsoError:"
                            + e.getMessage());
                }
                return;
            }
            // Loading here lets initializeApp work without an earlier loadLibary; success of this
            // step alone is not reported.
            libLoaded = true;
        }


        try {
            // On ClassNotFoundException mainClass keeps its previous value, which is null if no
            // earlier call succeeded.
            ClassLoader loader4Activity = mainActivity.getClass().getClassLoader();
            mainClass = loader4Activity.loadClass("com.zendarel.sdk.apiiner.MiguSdkMain");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (back != null) {
                back.onResult(2, "initClassError"
                        + e.getMessage());
            }
            return;
        }

        // The implementation must declare a public static initializeApp(Activity); an instance
        // method would make invoke with a null target throw.
        try {
            Method method = mainClass.getMethod("initializeApp",
                    Activity.class);
            method.invoke(null, mainActivity);
            // With no callback the method ends here, so the success report below only runs when
            // back is non-null.
            if (back == null) {
                return;
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwrapped so the reported message is the implementation's own exception rather than
            // the reflection wrapper.
            Throwable t = e.getTargetException();
            t.printStackTrace();
            if (back != null) {
                back.onResult(2, "ClassInnerError"
                        + t.getMessage());
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (back != null) {
                back.onResult(2, "execInitError"
                        + e.getMessage());
            }
            return;
        }
        // Status 1 with an empty message, sent only after the implementation's initializeApp has
        // returned normally.
        back.onResult(1, "");
    }

    /**
     * 计费点订购策略查询接口（推荐）
     *
     * @param context
     * @param commoninfo 基础信息参数
     * @param payinfos   计费点信息参数数组
     * @param callback   返回订购策略结果
     */
    public static void queryPolicy(Context context,
                                   CommonInfo commoninfo,
                                   PayInfo[] payinfos,
                                   CallBack.IPolicyCallback callback) {
        // Without a callback there is nothing to report to, so the call is silently dropped.
        if (callback == null) {
            return;
        }
        // Checks run in order, so only the first null argument is reported. An empty PayInfo array
        // passes.
        if (context == null) {
            callback.onResult(2, "CT0002", "[Context]不能为空", false);
            return;
        } else if (commoninfo == null) {
            callback.onResult(2, "CT0002", "[CommonInfo]不能为空", false);
            return;
        } else if (payinfos == null) {
            callback.onResult(2, "CT0002", "[PayInfo[]]不能为空", false);
            return;
        }

        try {
            // getMethod needs the exact declared parameter types. The implementation therefore
            // takes the info objects and the callback as Object and Object[].
            Method method = mainClass.getMethod("queryPolicy",
                    Context.class,
                    Object.class,
                    Object[].class,
                    Object.class);
            method.invoke(null,
                    context,
                    commoninfo,
                    payinfos,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Prefixing with "" turns a null exception message into the text "null".
            callback.onResult(2, "CT0002", "" + e.getMessage(), false);
        }
    }

    /**
     * 请求获取服务器短信验证码（推荐）
     *
     * @param context    上下文对象
     * @param ismonth    是否包月
     * @param tel        手机号码
     * @param sdkSeq     短信验证码匹配码
     * @param payLogNo   计费请求流水号
     * @param callBack   接受短信验证码
     */
    public static void querySmsCode(Context context,
                                    boolean ismonth,
                                    String tel,
                                    String sdkSeq,
                                    String payLogNo,
                                    final CallBack.ISmsCallBack callBack) {
        if (callBack == null) {
            return;
        }

        if (context == null) {
            callBack.onResult(2, "CT0002", "[Context]不能为空");
            return;
        }

        // After this point any failure is only printed, so OuterPay.getSmsCode may never reach its
        // PaymentCallBack.
        try {
            tel = (tel == null) ? "" : tel;
            sdkSeq = (sdkSeq == null) ? "" : sdkSeq;
            payLogNo = (payLogNo == null) ? "" : payLogNo;

            Method method = mainClass.getMethod("querySmsCode",
                    Context.class,
                    boolean.class,
                    String.class,
                    String.class,
                    String.class,
                    Object.class);
            method.invoke(null,
                    context,
                    ismonth,
                    tel,
                    sdkSeq,
                    payLogNo,
                    callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取图形验证码（推荐）
     *
     * @param context  上下文对象
     * @param token    token
     * @param sdkSeq   sdk流水
     * @param payLogNo 支付流水
     * @param callBack 回调接口
     */
    public static void queryPicCode(Context context,
                                    String token,
                                    String sdkSeq,
                                    String payLogNo,
                                    final CallBack.IPicCallBack callBack) {
        if (callBack == null) {
            return;
        }

        if (context == null) {
            // The error callback takes four values; the extra one is empty on this path.
            callBack.onResult(2, "CT0002", "[Context]不能为空", "");
            return;
        }

        // Null token and sequences become empty strings. As with the SMS request, a failure after
        // the checks produces no callback.
        try {
            token = (token == null) ? "" : token;
            sdkSeq = (sdkSeq == null) ? "" : sdkSeq;
            payLogNo = (payLogNo == null) ? "" : payLogNo;

            Method method = mainClass.getMethod("queryPicCode",
                    Context.class,
                    String.class,
                    String.class,
                    String.class,
                    Object.class);
            method.invoke(null,
                    context,
                    token,
                    sdkSeq,
                    payLogNo,
                    callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阳光计划支付（推荐）
     *
     * @param context    上下文对象
     * @param ismonth    计费类型
     * @param phone      手机号
     * @param ordertype  订单类型
     * @param verinfo    需要支付的具体信息
     * @param sdk_param  游戏预留参数1
     * @param cp_param   游戏预留参数2
     * @param paycallback     游戏支付回调类方法
     */
    public static void pay(Context context,
                           boolean ismonth, String phone,
                           String ordertype,
                           VerifyInfo verinfo,
                           String sdk_param,
                           String cp_param,
                           CallBack.IPayCallback paycallback) {

        if (paycallback == null) {
            return;
        }

        if (context == null) {
            paycallback.onResult(2, "CT0002", "[Context]不能为空");
            return;
        }

        // Null strings become empty, and a null verinfo becomes an empty VerifyInfo.
        // OuterPay.pay's null for order type "1" therefore arrives at the implementation as an
        // object with every field null.
        try {
            phone = (phone == null) ? "" : phone;
            ordertype = (ordertype == null) ? "" : ordertype;
            sdk_param = (sdk_param == null) ? "" : sdk_param;
            cp_param = (cp_param == null) ? "" : cp_param;
            verinfo = (verinfo == null) ? new VerifyInfo() : verinfo;

            Method method = mainClass.getMethod("pay",
                    Context.class,
                    boolean.class,
                    String.class,
                    String.class,
                    Object.class,
                    String.class,
                    String.class,
                    Object.class);

            method.invoke(null,
                    context,
                    ismonth,
                    phone,
                    ordertype,
                    verinfo,
                    sdk_param,
                    cp_param,
                    paycallback);

        } catch (java.lang.reflect.InvocationTargetException e) {
            // A failure inside the implementation is printed and reported through the pay
            // callback.
            System.out.println("此处接收被调用方法内部未被捕获的异常");
            java.lang.Throwable t = e.getTargetException();
            t.printStackTrace();
            paycallback.onResult(2, "CT0002", "" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            paycallback.onResult(2, "CT0002", "" + e.getMessage());
        }
    }

    /**
     * 计费点直接计费（推荐）
     *
     * @param context    上下文对象
     * @param commoninfo 基础信息参数
     * @param payinfo    计费点信息参数
     * @param verideoCode
     * @param paycallback     游戏支付回调类方法,
     */
    public static void payOffLine(Context context,
                                  CommonInfo commoninfo,
                                  PayInfo payinfo,
                                  String verideoCode,
                                  CallBack.IPayCallback paycallback) {
        if (paycallback == null) {
            return;
        }

        // Same check order as queryPolicy: context, then the order data, then the single charge
        // point.
        if (context == null) {
            paycallback.onResult(2, "CT0002", "[Context]不能为空");
            return;
        } else if (commoninfo == null) {
            paycallback.onResult(2, "CT0002", "[CommonInfo]不能为空");
            return;
        } else if (payinfo == null) {
            paycallback.onResult(2, "CT0002", "[PayInfo]不能为空");
            return;
        }

        try {
            // Only the code is null-replaced, and later failures are only printed, so the callback
            // may never run.
            verideoCode = (verideoCode == null) ? "" : verideoCode;

            Method method = mainClass.getMethod("payOffLine",
                    Context.class,
                    Object.class,
                    Object.class,
                    String.class,
                    Object.class);

            method.invoke(null,
                    context,
                    commoninfo,
                    payinfo,
                    verideoCode,
                    paycallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出应用
     *
     * @param context
     */
    public static void exitApp(Context context) {
        // No argument checks. A missing mainClass or any implementation error is printed, and the
        // caller hears nothing.
        try {
            Method method = mainClass.getMethod("exitApp",
                    Context.class);
            method.invoke(null, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退订用户的订购
     * @param context  上下文对象
     * @param cType  订购时的cType
     * @param showDefaultUI 是否采用默认样式退订
     * @param unsubInfos 业务
     * @param paycallback  退订回调
     */
    public static void unSubscribe(Context context, String cType, boolean showDefaultUI, UnSubInfo[] unsubInfos,
                                   CallBack.IPayCallback paycallback) {
        if (paycallback == null) {
            return;
        }

        // Checks run in order: context, cType, then the info array; the first failure is reported
        // and ends the call.
        if (context == null) {
            paycallback.onResult(2, "CT0002", "[context]不能传入空值");
            return;
        }
        if (TextUtils.isEmpty(cType)) {
            paycallback.onResult(2, "CT0002", "cType不能为空");
            return;
        } else {
            // cType must be one of "0" to "5" exactly. "2", as sent by OuterPay, passes, while "6"
            // or " 2" is rejected.
            if (!cType.equals("3") && !cType.equals("4") && !cType.equals("0")
                    && !cType.equals("5") && !cType.equals("2") && !cType.equals("1")) {
                paycallback.onResult(2, "CT0002", "cType只能是0 1 2 3 4 5");
                return;
            }
        }
        // Only null is rejected; an empty array is forwarded as is.
        if (unsubInfos == null) {
            paycallback.onResult(2, "CT0002", "unsubInfos不能为空");
            return;
        }

        try {
            // The only method that tests mainClass first, so a missing initialization is reported
            // through the callback instead of failing inside the try.
            if (mainClass != null) {
                Method method = mainClass.getMethod("unSubscribe", Context.class, String.class, boolean.class,
                        Object[].class, Object.class);
                method.invoke(null, context, cType, showDefaultUI, unsubInfos, paycallback);
            } else {
                paycallback.onResult(2, "CT0002", "可能原因：初始化出错");
            }

        } catch (java.lang.reflect.InvocationTargetException e) {
            System.out.println("此处接收被调用方法内部未被捕获的异常");
            // Both catch clauses only print, so after the checks pass a failure leaves
            // OuterPay.unSubscribe's caller with no result.
            java.lang.Throwable t = e.getTargetException();
            t.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
