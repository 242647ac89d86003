/*
 * Runs a TV search screen where on-screen letter and number keyboards build a query string of up
 * to 15 characters. After each keystroke, an empty query reloads the default content and a
 * non-empty one sends a keyword search to the presenter. The presenter answers through the
 * SearchContract.View callbacks, which fill the keyboards, prompt text, default course and catalog
 * grids, results or the hot-word list, and hide the loading animation. searchStr holds the query
 * and is shared by the keyboard handler, the hot-word listener and the delete icon. The starBaby
 * preference, read once in initView, switches every adapter and some views to an alternate style.
 */
package com.chinamobile.hestudy.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.SearchContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.SearchCourseList;
import com.chinamobile.hestudy.presenter.SearchPresenter;
import com.chinamobile.hestudy.ui.adapter.SearchAdapter;
import com.chinamobile.hestudy.ui.adapter.SearchCatalogAdapter;
import com.chinamobile.hestudy.ui.adapter.SearchDefaultAdapter;
import com.chinamobile.hestudy.ui.adapter.SearchNullAdapter;
import com.chinamobile.hestudy.ui.adapter.SearchResultAdapter;
import com.chinamobile.hestudy.utils.PreferenceUtils;

import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements SearchContract.View, SearchAdapter.OnItemEventListener {
    //键盘
    private RecyclerView mLetterKeyboardView;
    /**
     * Shown in place of the letter keyboard when the "123" key is pressed, and hidden again by
     * "abc".
     */
    private RecyclerView mNumKeyboardView;
    //搜索结果
    private VerticalGridView mSearchResultView;
    //搜索为空文案
    private RecyclerView mSearchNullView;
    //下方是否有提示语布局
    private LinearLayout llSearchNullBottom;
    //默认课程
    public VerticalGridView mSearchDefaultView;
    //搜索为空时默认猜你喜欢布局
    private LinearLayout llSearchNull;
    /**
     * 右侧title*/
    private TextView promptTitle;
    private TextView promptContent;
    /**
     * 搜索框文字
     */
    private TextView searchKeyword;
    /**
     * 搜索结果提示语
     */
    private TextView searchPrompt;
    /**
     * 搜索图标
     */
    private ImageView searchImage;

    private ImageView deleteImage;
    private LinearLayout loadingLayout;
    private ImageView loadingView;
    /**
     * Taken from loadingView's background on each showLoadingView call; stays null until then,
     * which hideLoadingView checks.
     */
    private AnimationDrawable animation;


    private SearchPresenter presenter;

    /**
     * Current query, kept between 0 and 15 characters by onClickListener; an empty string means
     * the default content is shown.
     */
    private String searchStr = "";
    /**
     * Read once in initView, then passed to every adapter and used to hide the hot-word grid and
     * the prompt text.
     */
    private boolean starBabyStyle;
    public VerticalGridView mSearchCatalogView;

    /**
     * 初始化
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_search);
        starBabyStyle = PreferenceUtils.getBoolean("starBaby", false);
        // The root view's selected state follows the preference, so state-dependent resources in
        // the layout can differ for this style.
        findViewById(R.id.rootView).setSelected(starBabyStyle);
        mLetterKeyboardView = (RecyclerView) this.findViewById(R.id.search_rv_letter);
        // Letter keys sit in 5 columns, number keys in 3.
        mLetterKeyboardView.setLayoutManager(new GridLayoutManager(this, 5));
        mNumKeyboardView = (RecyclerView) this.findViewById(R.id.search_rv_num);
        mNumKeyboardView.setLayoutManager(new GridLayoutManager(this, 3));
        mSearchResultView = (VerticalGridView) this.findViewById(R.id.search_rv_search_result);
        mSearchResultView.setNumColumns(3);
        mSearchNullView = (RecyclerView) findViewById(R.id.search_hot_list);
        mSearchNullView.setLayoutManager(new GridLayoutManager(this, 4));
        mSearchDefaultView = (VerticalGridView) findViewById(R.id.search_rv_search_default);
        mSearchDefaultView.setNumColumns(3);
        mSearchCatalogView = (VerticalGridView) findViewById(R.id.search_catalog_default);
        mSearchCatalogView.setNumColumns(3);
        llSearchNull = (LinearLayout) findViewById(R.id.search_layout_search_null);
        llSearchNullBottom = (LinearLayout) findViewById(R.id.search_null_bottom);
        loadingLayout = (LinearLayout) findViewById(R.id.search_loading);
        promptTitle = (TextView) findViewById(R.id.search_tv_prompt_title);
        promptContent = (TextView) findViewById(R.id.search_tv_prompt_content);
        searchKeyword = (TextView) findViewById(R.id.search_tv_keyword);
        searchPrompt = (TextView) findViewById(R.id.search_tv_hot_search);
        searchImage = (ImageView) findViewById(R.id.search_iv_search);
        deleteImage = (ImageView) findViewById(R.id.search_iv_delete);
        // The delete icon clears the whole query at once and reloads the defaults, swapping back
        // to the search icon.
        deleteImage.setOnClickListener(v -> {
            searchStr = "";
            searchKeyword.setText(searchStr);
            presenter.loadDefaultNetData();
            searchImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
        });
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The loading animation shows before the first request; updataDefaultList hides it when
        // the defaults arrive.
        showLoadingView();
        // The presenter gets this view before the first load so its callbacks have a target; the
        // click lambdas above read the field only when clicked.
        presenter = new SearchPresenter();
        presenter.setView(this);
        presenter.loadDefaultNetData();
    }

    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) loadingView.getBackground();
        // Starting is posted to the view's queue so the animation starts after the view is
        // attached, not during setup.
        loadingView.post(() -> animation.start());
    }

    private void hideLoadingView() {
        // The loading layout is hidden only when the drawable exists and reports itself visible.
        if (animation != null && animation.isVisible()) {
            animation.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新键盘
     */
    @Override
    public void updataKeyBoard(List<String> keyBoardInfo, String layout) {
        // Any layout value other than "letter" fills the number keyboard; both adapters report key
        // presses to onClickListener.
        if ("letter".equals(layout)) {
            SearchAdapter letterKeyboardAdapter = new SearchAdapter(this, keyBoardInfo, "letter", starBabyStyle);
            mLetterKeyboardView.setAdapter(letterKeyboardAdapter);
            letterKeyboardAdapter.setOnItemEventListener(this);
        } else {
            SearchAdapter numKeyboardAdapter = new SearchAdapter(this, keyBoardInfo, "num", starBabyStyle);
            mNumKeyboardView.setAdapter(numKeyboardAdapter);
            numKeyboardAdapter.setOnItemEventListener(this);
        }
    }

    /**
     * 更新右侧提示
     */
    @Override
    public void updataPromptInfo(Spannable spannableStringTitle, Spannable spannableStringContent) {
        promptTitle.setText(spannableStringTitle);
        promptContent.setText(spannableStringContent);
    }

    /**
     * 更新默认为空时的默认课程信息
     */
    @Override
    public void updataDefaultList(List<String> hotWordsBean, CourseList courseLists, LayoutAnimationController animation) {
        hideLoadingView();
        searchPrompt.setText("大家都想学");
        // Hides the results grid so the default course grid and hot words take its place; the
        // empty-result hint at the bottom stays hidden.
        mSearchResultView.setVisibility(View.GONE);
        llSearchNull.setVisibility(View.VISIBLE);
        mSearchDefaultView.setVisibility(View.VISIBLE);
        llSearchNullBottom.setVisibility(View.GONE);

        SearchDefaultAdapter defaultListAdapter = new SearchDefaultAdapter(this, courseLists.list, starBabyStyle, this);
        mSearchDefaultView.setAdapter(defaultListAdapter);

        SearchNullAdapter searchNullAdapter = new SearchNullAdapter(this, hotWordsBean);
        mSearchNullView.setLayoutAnimation(animation);
        mSearchNullView.setAdapter(searchNullAdapter);
        // In starBaby style the hot-word grid and its prompt are hidden, leaving only the default
        // courses.
        mSearchNullView.setVisibility(starBabyStyle ? View.GONE : View.VISIBLE);
        if (starBabyStyle) {
            searchPrompt.setVisibility(View.GONE);
        }
        searchNullAdapter.setItemListener(hotWordItemClick);
    }

    @Override
    public void updataDefaultCatalog(Catalog catalog) {
        // 最多展示前3个分类
        List<Catalog> catalogList = catalog.children.subList(0, Math.min(3, catalog.children.size()));
        // Example: with 5 children the sublist holds the first 3; with none, no adapter is set and
        // any earlier catalog adapter stays.
        if (catalogList.size() > 0) {
            SearchCatalogAdapter adapter = new SearchCatalogAdapter(this, catalogList, starBabyStyle, this);
            mSearchCatalogView.setAdapter(adapter);
        }

    }

    /**
     * A hot-word tap replaces the query rather than appending to it, moves focus to the delete
     * icon and starts the search. The hot-word panel becomes INVISIBLE, so it keeps its space
     * until a result callback changes it.
     */
    private SearchNullAdapter.onItemClickListener hotWordItemClick = new SearchNullAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String keyword) {
            showLoadingView();
            searchStr = keyword;
            searchKeyword.setText(searchStr);
            searchImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.requestFocus();
            presenter.searchByKeywords(searchStr);
            llSearchNull.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Moves focus to the hot-word grid.
     */
    public void hotWordsFocus() {
        mSearchNullView.requestFocus();
    }

    /**
     * 展示搜索结果
     */
    @Override
    public void updataSearchResult(SearchCourseList searchResultBean) {
        hideLoadingView();
        // Shows the prompt again, since the default and empty-result callbacks hide it in starBaby
        // style.
        searchPrompt.setVisibility(View.VISIBLE);
        searchPrompt.setText("搜索结果");
        llSearchNull.setVisibility(View.GONE);
        mSearchResultView.setVisibility(View.VISIBLE);
        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(this, searchResultBean.list, starBabyStyle);
        mSearchResultView.setAdapter(searchResultAdapter);
    }

    /**
     * 设置搜索为空时热门搜索文案展示
     */
    @Override
    public void updataSearchNull(List<String> hotWordsBean, LayoutAnimationController animation) {
        hideLoadingView();
        searchPrompt.setText("热门搜索");
        if (starBabyStyle) {
            searchPrompt.setVisibility(View.GONE);
        }
        llSearchNull.setVisibility(View.VISIBLE);
        // The bottom hint appears only when a search found nothing; updataDefaultList hides it.
        llSearchNullBottom.setVisibility(View.VISIBLE);
        mSearchResultView.setVisibility(View.GONE);
        SearchNullAdapter searchNullAdapter = new SearchNullAdapter(this, hotWordsBean);
        mSearchNullView.setLayoutAnimation(animation);
        mSearchNullView.setAdapter(searchNullAdapter);
        searchNullAdapter.setItemListener(hotWordItemClick);
    }

    /**
     * 获取键盘点击信息，编辑搜索内容并发请求
     */
    @Override
    public void onClickListener(View view, int positon, String content) {
        // "123" and "abc" only switch keyboards and leave the query unchanged, but the code below
        // still runs and sends the current query again.
        switch (content) {
            case "123":
                mNumKeyboardView.setVisibility(View.VISIBLE);
                mNumKeyboardView.requestFocus();
                mLetterKeyboardView.setVisibility(View.INVISIBLE);
                break;
            case "abc":
                mLetterKeyboardView.setVisibility(View.VISIBLE);
                mNumKeyboardView.setVisibility(View.INVISIBLE);
                break;
            case "删除":
                // Example: "ab" becomes "a"; for "a", length-1 is 0, so the result is ""; for "",
                // length-1 is -1, which is clamped to 0, so it stays empty.
                searchStr = searchStr.substring(0, searchStr.length() - 1 > 0 ? searchStr.length() - 1 : 0);
                break;
            default:
                searchStr += content;
                // Example: with 15 characters, adding "x" makes 16, which is cut back to the first
                // 15, so keys past the limit have no effect.
                if (searchStr.length() > 15) searchStr = searchStr.substring(0, 15);
                break;
        }
        searchKeyword.setText(searchStr);
        // An empty query reloads the defaults without showing the loading animation.
        if (searchStr.length() == 0) {
            searchImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            presenter.loadDefaultNetData();
        } else {
            // The old results are hidden before the loading animation shows, so stale items aren't
            // visible while the new search runs.
            mSearchResultView.setVisibility(View.GONE);
            showLoadingView();
            searchImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.VISIBLE);
            presenter.searchByKeywords(searchStr);
        }
    }
}
