/*
 * Loads a horizontal catalog page. loadData fires two requests with marks 0 and 1, and onSuccess
 * uses the mark either to set the page background from the catalog's cover images or to hand the
 * course list to the view. The two replies are handled independently, in whatever order they
 * arrive.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.TemplateContract;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

public class HorizontalPresenter implements TemplateContract.Presenter, NetCallback {

    private TemplateContract.View mView;

    @Override
    public void setView(TemplateContract.View view) {
        this.mView = view;
    }

    /**
     * 父级栏目及该栏目下基本内容列表接口
     *
     * @param catalog 栏目Id
     * @param start   起始记录数
     * @param count   记录数
     */
    @Override
    public void loadData(String catalog, int start, int count) {
        // One JsonObject is used for both requests. The catalog request is enqueued while it holds
        // only catalogId, and the paging fields are added afterwards for the course list request.
        JsonObject obj = new JsonObject();
        obj.addProperty("catalogId", catalog);
        //请求获取父级栏目的接口
        NetManager.majorApi().getCatalogInfo(obj).enqueue(NetManager.callback(this, 0));
        obj.addProperty("channelCode", "");
        obj.addProperty("start", start);
        obj.addProperty("count", count);
        //请求获取课程列表的接口
        NetManager.majorApi().getCourseList(obj).enqueue(NetManager.callback(this, 1));
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        int requestMark = (int) mark;
        if (requestMark == 0) {//请求父级栏目
            CatalogInfo bean = Utils.json2obj(json, CatalogInfo.class);
            // With a screen width of at least 1280 and two or more cover images, the second image
            // is used; otherwise the first is used. For example, width 1920 with two images uses
            // index 1, and width 1280 with one image uses index 0. A null or empty image list
            // leaves the background unchanged.
            if (bean.catalog.coverImages != null && !bean.catalog.coverImages.isEmpty()) {
                //获取设备屏幕宽度
                int width = Utils.getScreenSize().first;
                //判断屏幕宽度是否大于等于1280
                mView.setBackground(width >= 1280 && bean.catalog.coverImages.size() > 1 ? bean.catalog.coverImages.get(1).imageUrl : bean.catalog.coverImages.get(0).imageUrl);
            }
        } else if (1 == requestMark) {
            // The parsed list goes to the view without a null check.
            CourseList data = Utils.json2obj(json, CourseList.class);
            //为横向模板创建列表
            mView.createListItem(data);
        }
    }

    /**
     * Failures of both requests are dropped, and the view gets no callback.
     */
    @Override
    public void onError(Object mark, Throwable t) {

    }
}
