/*
 * Declares the presenter and view for search: the presenter loads local data from a string,
 * default network data, prompt info and keyword results, and the view fills its lists, prompts,
 * keyboard, catalog and results from them.
 */
package com.chinamobile.hestudy.contract;

import android.text.Spannable;
import android.view.animation.LayoutAnimationController;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.SearchCourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class SearchContract {

    public interface Presenter extends BasePresenter<View> {
        // 加载本地数据
        void loadLocalData(String localData);
        // 加载网络数据
        void loadDefaultNetData();
        // 查询提示信息
        void buildPromptInfo();
        // 通过关键字搜索
        void searchByKeywords(String keyWords);
    }

    /**
     * The default-list and empty-search updates both take a LayoutAnimationController with the
     * string list; the prompt update takes two Spannable texts, content and hint.
     */
    public interface View extends BaseView {
        // 加载网络推荐数据
        void updataDefaultList(List<String> numBeans, CourseList bean, LayoutAnimationController controller);
        // 标签为空时的界面填充
        void updataSearchNull(List<String> numBeans, LayoutAnimationController controller);
        // 提示信息填充
        void updataPromptInfo(Spannable spanContent, Spannable spanHint);
        // 更新键盘
        void updataKeyBoard(List<String> pinyinBeans, String str);
        // 更新搜索结果栏目信息
        void updataDefaultCatalog(Catalog catalogTop);
        // 更新搜索结果
        void updataSearchResult(SearchCourseList bean);
    }

}
