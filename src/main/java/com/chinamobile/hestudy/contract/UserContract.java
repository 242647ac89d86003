/*
 * Groups account and payment interfaces. Account fetches a QR code, logs in by username and
 * password or by QR, with AccountView getting the QR Bitmap, a boolean result or an error code
 * with message. Payment creates orders, binds phones, makes WeChat and Alipay QR codes, requests
 * verify codes and checks results, with payView receiving QR Bitmaps and status results.
 */
package com.chinamobile.hestudy.contract;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

public class UserContract {
    public interface Account {
        //获取二维码
        void getQRCode();
        //登录
        void login(String username, String password);
        // 跳转界面
        void loginByQRCode();
    }

    /**
     * Unlike payView, this does not extend BaseView.
     */
    public interface AccountView {
        //展示二维码
        void showQRCode(Bitmap qrBitmap);
        //登录结果
        void loginResult(boolean isSuccess);
        //网络监听
        void showError(int code, String msg);
    }

    /**
     * Takes Android View and TextView objects directly, so callers pass widgets rather than plain
     * data.
     */
    public interface Payment {
        //创建支付
        void createOrder(String id, View view);
        //手机号支付
        void bindingPhone(String orderId, String mobile, TextView mErrorText);
        //微信扫码支付
        void createWXQRCode(String orderId);
        //支付宝扫码支付
        void createAliQRCode(String orderId);
        //获取验证码
        void getVerifyCode(String orderId, boolean isSms);
        //代理
        void pay(String payType ,String orderId);
        //手机支付结果
        void checkPhonePayResult();
        //解绑手机
        void unBindPhone();
        //微信支付结果
        void checkWXPayResult();
        //支付宝支付结果
        void checkAliPayResult();

    }

    public interface payView extends BaseView {
        //显示二维码
        void updateWXQRCode(Bitmap qrBitmap);
        //显示二维码
        void updateAliQRCode(Bitmap qrBitmap);
        //获取信息
        void getPayPolicyResult(int status, String result, String msg);
        //获取验证码结果
        void getSmsCode(int status, String msg);
        //展示数据
        void notifyView(int result);
    }
}
