/*
 * Drives a children's home screen from fixed catalog ids. Attaching the view loads the root
 * catalog, and its reply both starts the ranking request and splits the child catalogs among three
 * view areas by catalog name. Each request's mark is its catalog id as an int, which onSuccess
 * uses to tell the replies apart.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.ChildrenContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import java.util.List;

public class ChildrenPresenter implements ChildrenContract.Presenter, NetCallback {

    private ChildrenContract.View mView;

    @Override
    public void setView(ChildrenContract.View view) {
        this.mView = view;
        // Loading starts as soon as the view is attached, so setView must be called only once the
        // view can take updates.
        loadData();
    }

    @Override
    public void loadData() {
        JsonObject params = new JsonObject();
        params.addProperty("catalogId", "848213");
        NetManager.majorApi().getCatalogInfo(params)
                .enqueue(NetManager.callback(this, 848213));

    }
    private void loadRankData() {
        JsonObject params = new JsonObject();
        params.addProperty("catalogId", "856444");
        params.addProperty("channelCode", "");
        params.addProperty("start", "0");
        params.addProperty("count", "10");
        NetManager.majorApi().getCourseList(params)
                .enqueue(NetManager.callback(this, 856444));
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        int requestMark = (int) mark;
        if (requestMark == 848213) {
            // The ranking request goes out before parsing, so it is sent even if the catalog
            // handling below throws.
            loadRankData();
            CatalogInfo catalogInfo = Utils.json2obj(json, CatalogInfo.class);
            List<Catalog> list = catalogInfo.catalog.children;
            // A child whose name matches none of the three cases, or that has no children of its
            // own, is skipped.
            for (Catalog bean : list) {
                if (Utils.checkNotNull(bean, bean.children))
                    switch (bean.catalogName) {
                        case "首页":
                            mView.updateCenter(bean.children);
                            break;
                        case "频道":
                            mView.updateTop(bean.children);
                            break;
                        case "小伙伴专区":
                            mView.updateBottom(bean.children);
                            break;
                    }
            }
        } else if (requestMark == 856444) {
            CourseList data = Utils.json2obj(json, CourseList.class);
            mView.updateRanking(data);
        }
    }

    @Override
    public void onError(Object mark, Throwable t) {

    }
}
