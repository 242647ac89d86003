/*
 * Loads a brand catalog and then the course lists of its children, one at a time. loadData fetches
 * the catalog under mark -1, getBrand sets the background and starts with child 0, and each reply
 * in getSubBrand stores its list under the child's index and requests the next child. Once every
 * child has a list, the view receives the children and the index-keyed lists together.
 */
package com.chinamobile.hestudy.presenter;

import android.util.SparseArray;

import com.chinamobile.hestudy.contract.BrandContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import java.util.List;

public class BrandPresenter implements BrandContract.Presenter, NetCallback {
    private BrandContract.View mView;
    /**
     * Course lists keyed by child index; its size is how the chain knows it has finished.
     */
    private SparseArray<CourseList> listData = new SparseArray<>();
    private List<Catalog> children;

    @Override
    public void setView(BrandContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadData(String cid) {
        JsonObject obj = new JsonObject();
        obj.addProperty("catalogId", cid);
        NetManager.majorApi().getCatalogInfo(obj)
                .enqueue(NetManager.callback(this, -1));
    }

    @Override
    public void getBrand(JsonObject json) {
        CatalogInfo bean = Utils.json2obj(json, CatalogInfo.class);
        // The second cover image, at index 1, is the background; with fewer than two images it
        // stays unchanged.
        if (bean.catalog.coverImages != null && bean.catalog.coverImages.size() > 1) {
            mView.setBackground(bean.catalog.coverImages
                    .get(1).imageUrl);
        }
        children = bean.catalog.children;
        if (children == null || children.isEmpty()) {
            UtilsPlus.showToast("该专题还未添加数据，请以后尝试!");
        } else {
            sendRequest(0);
        }
    }

    private void sendRequest(int i) {
        JsonObject obj = new JsonObject();
        obj.addProperty("catalogId", children.get(i).catalogId);
        // Each child asks for a single page of up to 50 courses, starting at 1.
        obj.addProperty("start", "1");
        obj.addProperty("count", "50");
        NetManager.majorApi().getCourseList(obj)
                .enqueue(NetManager.callback(this, i));
    }

    @Override
    public void getSubBrand(JsonObject json, int tag) {
        CourseList bean = Utils.json2obj(json, CourseList.class);
        listData.put(tag, bean);
        // With three children, the replies for tags 0 and 1 each trigger the next request, and the
        // reply for tag 2 brings the size to 3 and builds the list.
        if (listData.size() == children.size())
            mView.buildListView(children, listData);
        else sendRequest(tag + 1);
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        int tag = (int) mark;
        switch (tag) {
            case -1:
                getBrand(json);
                break;
            default:
                getSubBrand(json, tag);
                break;
        }
    }

    /**
     * A failed child request halts the chain, because only a success sends the next request.
     */
    @Override
    public void onError(Object mark, Throwable t) {

    }
}
