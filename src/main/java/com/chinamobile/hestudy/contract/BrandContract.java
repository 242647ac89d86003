/*
 * Declares the presenter and view for a brand page: the presenter reads brand ids from a Gson
 * JsonObject and loads data by brand id, and the view builds its list from catalogs plus
 * CourseLists keyed by int.
 */
package com.chinamobile.hestudy.contract;

import android.util.SparseArray;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;

public class BrandContract {
    public interface Presenter extends BasePresenter<View> {
        // 获取品牌页id
        void getBrand(JsonObject rootJson);
        // 获取二级页面Catalog信息
        void getSubBrand(JsonObject rootJson, int brandId);
        // 向服务器请求数据
        void loadData(String brandId);
    }

    public interface View extends BaseView {
        // 初始化列表界面
        void buildListView(List<Catalog> listCatalog, SparseArray<CourseList> arrayCourse);
        // 设置背景图片
        void setBackground(String imageUrl);
    }
}
