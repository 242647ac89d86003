package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.result.CityListBean;
import com.chinamobile.hestudy.model.result.GradeListBean;
import com.chinamobile.hestudy.model.result.ProvinceInfoListBean;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class SelectorContract {
    /**
     * updateUserInfo passes province, city, grade and school phase as String ids.
     */
    public interface Presenter extends BasePresenter<View> {
        // 向服务器请求省份列表
        void requestProvinceList();
        // 根据省份id向服务器请求市县
        void requestCityList(String provinceId);
        // 请求年级信息
        void requestGradeList(String pid);
        // 更新用户信息
        void updateUserInfo(String provinceId, String cityId, String gradeId, String schoolPhaseId);
    }

    /**
     * View.updateUserInfo shares its name with the Presenter call but takes a single String, the
     * result code.
     */
    public interface View extends BaseView {
        // 更新省份列表
        void updateProvince(List<ProvinceInfoListBean.ProvinceInfoBean> listProvince);
        // 获取市县列表
        void getCityInfo(CityListBean info);
        // 更新年级信息
        void updateGrade(GradeListBean gradeListBean);
        // 更新用户信息
        void updateUserInfo(String code);
    }
}
