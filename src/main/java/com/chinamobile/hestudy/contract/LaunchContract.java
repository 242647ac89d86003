/*
 * Launch screen contract: the presenter checks updates, loads data and saves a picture from a URL
 * string; the view shows the picture or handles failure.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.presenter.BasePresenter;

public class LaunchContract {

    public interface Presenter extends BasePresenter<View> {
        // 检查基础升级
        void checkUpdate();
        //加载数据
        void loadData();
        //存储图片
        void savePicture(String url);
    }

    public interface View extends BaseView {
        // 显示Picture
        void showPicture();
        // 加载失败时的UI处理
        void loadFailure();
    }

}
