package com.torrono.ott.base.pay;

import android.app.Activity;

/**
 * Contract for one payment channel. Apart from isOrdered, results come back through the
 * OrderCallback given to setCallback, so set it before calling the other methods.
 */
public abstract class OrderUtil {
    /**
     * 检查用户是否需要鉴权订购
     *
     * @param productId 订购产品id
     */
    public abstract void checkPermisson(String productId);

    /**
     * 订购产品
     *
     * @param activity 订购界面
     * @param flag     订购类别
     * @param id       订购产品id
     * @param count    购买时效
     */
    public abstract void orderProduct(Activity activity, String flag, String id, int count);

    /**
     * 取消订购
     *
     * @param activity 订购界面
     * @param productId 订购产品id
     */
    public abstract void cancelOrder(Activity activity, String productId);

    /**
     * 查询订购产品列表
     *
     * @param activity 订购界面
     * @param bizId    订购产品id
     * @param pageNo   请求第几页
     * @param pageSize 每页条数
     */
    public abstract void getOrderList(Activity activity, String bizId, int pageNo, int pageSize);

    /**
     * 查询产品是否已订购
     *
     * @return 已订购返回true,否则返回false
     */
    public abstract boolean isOrdered(String productId);

    /**
     * 释放资源
     */
    public abstract void release();


    /**
     * 重置初始值
     */
    public abstract void reset();

    /**
     * 注册结果回调
     */
    public abstract void setCallback(OrderCallback orderCallback);
}
