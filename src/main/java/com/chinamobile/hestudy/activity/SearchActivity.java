/*
 * Drives a TV search screen: at start it requests a fixed catalog of recommendations (request code
 * 0) and shows them in the grid, and once a query exists it requests matching courses (request
 * code 1) and pages them into the same grid through a second adapter. On-screen letter and number
 * keyboards report presses through the "com.search.course" broadcast; the receiver edits
 * searchString and arms a Timer whose task posts GET_CONTENT to mHandler, so a typed search starts
 * only after a one-second pause. Presenter callbacks enter through onSuccess and onFailure, parse
 * the response and post result messages, and mHandler's handlers then update the views. Paging
 * state (start, curPage, again, isLoading, totalCount) is shared by the grid's selection listener,
 * searchCourse and the result handlers. Focus moves between keyboards, hot words and grid are
 * steered by flags that selection listeners set and onKeyDown reads.
 */
package com.chinamobile.hestudy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.serianumber.ChannelInit;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ChannelListGridViewItemAdapter;
import com.chinamobile.hestudy.adapter.HotKeyItemViewAdapter;
import com.chinamobile.hestudy.adapter.SearchAdpter;
import com.chinamobile.hestudy.adapter.SearchContentAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.SearchInfoBean;
import com.chinamobile.hestudy.bean.SearchListBean;
import com.chinamobile.hestudy.bean.keyboardBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.ScaleGridViewTopic;
import com.chinamobile.hestudy.ui.SearchPopuwindow;
import com.chinamobile.hestudy.ui.VerticalSeekBar;
import com.chinamobile.hestudy.ui.VertivalSeekbarLayout;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements IView {

    // 搜索结果每页加载的个数
    private static final int COUNT = 20;
    
    /**
     * Sent as the "flag" extra on every DetailActivity launch from this screen.
     */
    public static final String FLAG = "5";
    public static final String NID = "nid";
    private TextView searchIn;// 输入框
    private ImageView searchDel;// 删除按钮
    private ImageView searchIcon;// 搜索框的搜索icon
    private SearchPopuwindow sp;
    private ScaleGridViewTopic mGridView;// GridView
    private SearchContentAdapter mGridViewdapter; // 右边gridview的适配器
    private ChannelListGridViewItemAdapter recommandDapter; // 右边gridview的适配器
    private TextView searchTitle;// 搜索标题
    private SearchAdpter mLetterKeyboardDapter; // 字母键盘
    private SearchAdpter mNumKeyboardDapter; // 数字键盘
    private RecyclerView mRecyclerView;
    private RecyclerView mKeyWordRecyclerView;
    private HotKeyItemViewAdapter mRecyclerViewAdapter;
    private GridLayoutManager mLayoutManager;
    private GridLayoutManager mKeyWordLayoutManager;
    /**
     * True from the moment searchCourse sends a request until handleContentBeanSuccess or
     * handleContentBeanFailure runs; while true, further searchCourse calls are dropped, page
     * loads included. The recommendation fetch never touches it.
     */
    private boolean isLoading = false;
    /**
     * True for a fresh query (swap in the search adapter, hide the grid, replace contentList);
     * false for a page load, which appends to contentList and leaves the grid visible.
     */
    private boolean again = true;
    private GridView mLetterKeyboard;// 字母键盘
    private GridView mNumKeyboard;// 数字键盘
    private String searchString = "";
    private LinearLayout mSearchNullLayout;//无内容，空状态
    /**
     * 1-based item offset sent as "start"; each page load advances it by 20 (1, 21, 41, ...) and
     * handleContentBeanFailure rolls it back by 20, so these steps must stay equal to COUNT and to
     * the "20" count sent with each search.
     */
    private int start = 1;// 用于分页加载传入参数
    /**
     * Number of result pages requested so far; the selection listener compares positions against
     * curPage * 20 to decide when to fetch the next page.
     */
    private int curPage = 1;
    private int totalCount = 1;//进入页面初始totalCount的初值设为1,若为0，点击遥控器可滑动到滚动条。视觉疲劳—中间。容易上下找不到焦点
    private VertivalSeekbarLayout mSeekbar;

    private LinearLayout search_loading;//加载等待动画
    private AnimationDrawable mAnimation;
    private ImageView mImageView;
    
    /**
     * Set when a hot word in the last row of the keyword grid is selected; onKeyDown then sends
     * the down key into the result grid.
     */
    private boolean isLastRow = false;//左边键盘最后一行
    /**
     * True while the selected keyboard key is in the right-hand column, which lets the right key
     * jump into the grid.
     */
    private boolean isInEdge = false;
    /**
     * Set only for letter position 9; onKeyDown uses it to move right into the first hot word when
     * the grid is hidden.
     */
    private boolean inJ = false;// 是否在字母J上
    
    /**
     * Picked at random on each grid click from the first two entries of nidrandomArrays and passed
     * to DetailActivity.
     */
    private String nid;
    private String[] nidrandomArrays;
    
    /**
     * Message codes handled by mHandler: GET_CONTENT restarts the query from searchString, the
     * others carry the outcome of the last search (101/102) or recommendation (103/104) request.
     */
    private static final int GET_CONTENT = 100;
    private static final int GET_CONTENT_BASE_BEAN_SUCCESS = 101;// 获取条目携带基本信息成功
    private static final int GET_CONTENT_BASE_BEAN_FAILURE = 102;// 获取失败
    private static final int GET_RECOMMAND_DETAIL_INFO_SUCCESS = 103;// 获取推荐内容相关信息成功
    private static final int GET_RECOMMAND_DETAIL_INFO_FAILURE = 104;// 获取失败
    /**
     * Accumulated search results across pages; grid positions index this list while the search
     * adapter is installed.
     */
    private List<SearchInfoBean> contentList = new ArrayList<SearchInfoBean>();
    /**
     * Recommendation items from the last successful catalog response, replaced wholesale on each
     * success.
     */
    private List<ContentInfoBean> recommandList = new ArrayList<ContentInfoBean>();
    /**
     * Key models for the two on-screen keyboards, filled once in initData; broadcast positions
     * index these lists and are range-checked against their sizes.
     */
    private List<keyboardBean> LetterKeyboardList = new ArrayList<keyboardBean>();
    private List<keyboardBean> NumKeyboardList = new ArrayList<keyboardBean>();
    private keyboardBean mkeyboard;
    private boolean starBabyStyle;//是否星宝风格
    
    /**
     * Set when a search is started from a hot word; the next keyboard broadcast sees it through
     * resetSearchString and clears the text before applying the key, so typing begins a new query
     * instead of extending the hot word.
     */
    private boolean isSearchedByHotWords = false;

    private TextView searchPromptTitle;//搜索提示标题
    private TextView searchPromptContent;//搜索提示内容
    
    private ContentListBean contentListBean; // 推荐内容列表Bean
    private SearchListBean searchListBean;
    /**
     * Source for the random hot words; getRandomIndex draws two words from each of six index bands
     * over this array, and its length sets the last band's upper bound.
     */
    private static final String[] mKeyArray = {
        "雅思", "托福", "听力", "语法", "口语", "阅读", "写作", "四级",
        "六级", "考研", "留学", "GRE", "SAT", "GMAT", "TPO", "新概念",
        "日语", "越南语", "音标", "单词", "词汇", "作文", "古诗文", "文言文",
        "高考护航", "小升初", "同步", "严崴", "谢欣欣", "韦晓亮", "冷毅", "乐静", "张鹏", "章敏", "陈国辉",
        "任瑞罡", "唐瑭", "徐亮", "陈琦", "黄瀚生", "岳建辉", "翟少成", "沈昂", "栾翔", "屠皓民", "孙桑迪", "陈磊磊",
        "吴铮", "小波", "任汝芬", "高考", "高中", "中考", "初中", "小学", "文科", "理科", "选修", "必修", "初一", "初二",
        "初三", "真题", "高一", "高二", "高三", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "昂立", "学大", "北大附中",
        "北大附小","人教版","苏教版","通用版","沪科版","冀教版","苏科版","鲁教版","鲁科版","北师大版","华师大版","外研版","译林版","广州版","深圳版",
        "语文","数学","地理","英语","历史","政治","物理","化学","生物","安全","小笨熊","乐比","巧虎","朵拉","神灯","儿歌","亲宝","童话","神话","围棋","幼儿","成长","故事","成语","亲子","白雪公主","贝瓦","哈利","洛克","布奇","托马斯","兔小贝","米菲","肖恩","豚宝宝","憨憨鹅与嘎嘎鸭","天线宝宝","梦幻镇","四大名著","猫和老鼠","消防员山姆","小故事大智慧","军事谋略","BabyTV","早上好","圣心石","龙骑士","礼仪","德育故事","启蒙","奇智奇才","家庭","教育","组织行为学","会计","运动","药","商学院","理学院","人文社科学院","与庄共舞","中式生活","孔子","三国","西游","曾国藩","荀子","民族","文化","万门","胡雪岩","马云","晋商","海底捞","潘石屹","柳井正","时间","游戏","辣妈","育儿","电影","摄影","微小微","广场舞","王广成","咖啡","西式","甜点","料理","美妆","马克笔","绘画","音乐","星座","设计","PS","Word","Excel","PPT","linux","Java","Android","IOS","开发","雨燕","swift","C语言","UI","公务员","行测","申论","面试","教师","会计","财经","创业","医学","求职","就业","企业","管理","职场","人际交往","商务",
    };// 随机热词数组
    /**
     * fetSearchCourseSuccess compares it with searchString to detect that the query changed while
     * the request was in flight.
     */
    private String key;// 记录当前搜索的key
    private List<String> mHotKeyList = new ArrayList<String>();
    /**
     * Tracking suffix read from the launching intent; it is appended to both request URLs and,
     * with "-search" added, forwarded to DetailActivity. When empty, nothing is forwarded.
     */
    private String datadotting = "";

    /**
     * Reads the star-baby style flag and the tracking suffix before init, because initView and the
     * first recommendation request use both. The keyboard receiver is registered before init so
     * presses are handled as soon as the keyboards appear; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        super.initBaseActivity();
        super.setBaseTitle("搜索");
        starBabyStyle = getIntent().getBooleanExtra("isxinbao", false);
        
        if(getIntent().getStringExtra("datadotting")!=null){
            datadotting = getIntent().getStringExtra("datadotting");
        }
        
        findViewById(R.id.search_bg).setSelected(starBabyStyle);
        findViewById(R.id.item_bottom_line).setVisibility(starBabyStyle ? View.GONE:View.VISIBLE);
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.search.course");
        registerReceiver(mBroadcastReceiver, intentFilter);
        init();

    }
    /**
     * Reports page start and resume to Umeng analytics and to the channel tracker; onPause reports
     * the matching end and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnResume(SearchActivity.this,SearchActivity.class.getName());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnPause(SearchActivity.this,SearchActivity.class.getName());
    }

    /**
     * Views must exist before initData fills the keyboards and starts the first request.
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Looks up every view and wires the listeners that carry the screen's state: the grid's
     * selection listener drives paging and the seek bar, the hot-word adapter starts searches, and
     * the keyboard selection listeners set the edge flags read by onKeyDown. The grid starts with
     * the recommendation adapter; searchCourse swaps in the search adapter and
     * handleRecommandDetailInfoSuccess swaps it back.
     */
    private void initView() {
        
        findViewById(R.id.searchBar_layout).setSelected(starBabyStyle);
        mImageView = (ImageView) findViewById(R.id.loadingTV);
        search_loading = (LinearLayout) findViewById(R.id.search_loading);
        // 获取热词的RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.hot_key_recyclerview);
        mKeyWordRecyclerView  = (RecyclerView) findViewById(R.id.key_word_recyclerview);
        // 创建并设置Adapter
        mRecyclerViewAdapter = new HotKeyItemViewAdapter(this);
        // 创建并布局
        mLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mKeyWordLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mKeyWordRecyclerView.setLayoutManager(mKeyWordLayoutManager);
        //添加默认动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mKeyWordRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加自定义动画
        mRecyclerView.setLayoutAnimation(recylerViewItemAnimation());
        // 使用下面的方法来提高性能
        mRecyclerView.setHasFixedSize(true);
        mKeyWordRecyclerView.setHasFixedSize(true);
        mSeekbar = (VertivalSeekbarLayout) findViewById(R.id.searchContent_gridview_layout);

        mLetterKeyboard = (GridView) findViewById(R.id.keyboard_letter);
        mLetterKeyboardDapter = new SearchAdpter(this, "Letter", starBabyStyle);
        mLetterKeyboard.setAdapter(mLetterKeyboardDapter);

        //数字键盘
        mNumKeyboard = (GridView) findViewById(R.id.keyboard_num);
        mNumKeyboardDapter = new SearchAdpter(this, "Num", starBabyStyle);
        mNumKeyboard.setAdapter(mNumKeyboardDapter);

        mGridView = (ScaleGridViewTopic) findViewById(R.id.gridview);
        
        mGridView.setIsInNeed(true);
        mGridViewdapter = new SearchContentAdapter(this, mGridView);

        recommandDapter=new ChannelListGridViewItemAdapter(this,mGridView);
         
        mGridView.setAdapter(recommandDapter);

        searchIn = (TextView) findViewById(R.id.searchBar);
        searchDel = (ImageView) findViewById(R.id.search_del);
        searchIcon = (ImageView)findViewById(R.id.search_icon);
        searchTitle = (TextView) findViewById(R.id.searchContent_title);
        mSearchNullLayout = (LinearLayout) findViewById(R.id.search_null_linear_layout);
        VerticalSeekBar verticalSeekBar = (VerticalSeekBar)findViewById(R.id.verticalseekbar);        
        verticalSeekBar.setProgressDrawable(
                getResources().getDrawable(starBabyStyle ? R.drawable.seekbar_style2 : R.drawable.seekbar_style)
        );
        // The click handler picks index 0 or 1, so this array needs at least two entries.
        nidrandomArrays = getResources().getStringArray(R.array.nid_random_arrays);
        searchPromptTitle = (TextView)findViewById(R.id.search_prompt_title);
        searchPromptContent = (TextView)findViewById(R.id.search_prompt_content);
        setSearchPrompt();
        // The delete and search icons stay out of D-pad focus until there is text to delete;
        // keyboard input and hot-word clicks turn the delete button's focus back on.
        searchDel.setFocusable(false);
        searchIcon.setFocusable(false);
        searchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text posts GET_CONTENT, which with an empty searchString refetches
                // recommendations instead of searching.
                searchString = "";
                searchIn.setText(searchString);
                searchDel.setFocusable(false);
                mLetterKeyboard.setFocusable(false);
                mNumKeyboard.setFocusable(false);
                searchIcon.setVisibility(View.VISIBLE);
                searchDel.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(GET_CONTENT);
            }
        });

        searchDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    searchDel.setBackgroundResource(R.drawable.icon_del_f);
                }else{
                    searchDel.setBackgroundResource(R.drawable.icon_del_n);
                }

            }
        });

        mGridView.setOnAnimateItemSelected(new ScaleGridViewTopic.OnAnimateItemSelectedListener() {
            @Override
            public void OnAnimateItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recommandDapter.setFocusedItemIndex(position);

                // The seek bar's maximum is about half of totalCount and progress counts down by
                // one for every two positions. With totalCount 40: maximum 19, position 0 gives 19
                // and position 38 gives 0; with 41: maximum 20 and position 6 gives 17.
                if(totalCount%2==0){
                    mSeekbar.setProgress(totalCount/2 - 1, totalCount / 2 - position / 2 - 1);
                }else{
                    mSeekbar.setProgress(totalCount/2, totalCount / 2 - position / 2);
                }

                // 接近当前页末尾时加载下一页
                if (!isLoading && position >= curPage * COUNT - 2) {
                    start = start + COUNT;
                    curPage++;
                    if (start <= totalCount) {
                        mGridViewdapter.setFocusedPaga((curPage - 1) * COUNT);
                        // A false again makes searchCourse append to the current grid instead of
                        // resetting it.
                        again = false;
                        searchCourse(searchString, "", "", start + "", "20");
                    }
                } else if (position < (curPage - 1) * COUNT - 4) {
                    mGridViewdapter.setFocusedPaga(0);
                    mGridViewdapter.setFocusedItemIndex(position);
                }
            }
        });


        /**
         * GridView的Item的点击监听事件
         */
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Both branches send the same extras and differ only in where the content id comes
            // from: a search result wraps its content in getContentInfo().
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据position把数据放到intent中，并进行条目的点击跳转事件
              //------------------------------------------------添加nid------------------------------//
                nid = nidrandomArrays[(int)(Math.random() * 2)];
                // Positions index recommandList while the grid shows recommendations, and
                // contentList once a search has loaded results. A position beyond both does nothing.
                if(mGridView.getAdapter() == recommandDapter || contentList == null || contentList.size() <= position){
                    if(recommandList == null || recommandList.size() <= position) return;
                    ContentInfoBean infoBean = recommandList.get(position);//对象
                    Intent intent = new Intent(SearchActivity.this, DetailActivity.class);// 传递参数并跳转
                    intent.putExtra("content_id", infoBean.getContentId());//内容ID
                    intent.putExtra("catalog_id", "");// 专辑ID
                    intent.putExtra("flag", FLAG);//页面跳转标识
                    intent.putExtra("nid", nid);
                    intent.putExtra("isxinbao", starBabyStyle);//是否星宝风格
                  //----------------------------------------------------------------------------------//
                    if(!"".equals(datadotting)){
                        intent.putExtra("datadotting", datadotting+"-search");// 数据源打点内容
                    }
                    startActivity(intent);//页面开启跳转
                }else{
                    SearchInfoBean infoBean = contentList.get(position);//对象
                    Intent intent = new Intent(SearchActivity.this, DetailActivity.class);// 传递参数并跳转
                    intent.putExtra("content_id", infoBean.getContentInfo().getContentId());//内容ID
                    intent.putExtra("catalog_id", "");// 专辑ID
                    intent.putExtra("flag", FLAG);//页面跳转标识
                    intent.putExtra("nid", nid);
                    intent.putExtra("isxinbao", starBabyStyle);//是否星宝风格
                  //----------------------------------------------------------------------------------//
                    if(!"".equals(datadotting)){
                        intent.putExtra("datadotting", datadotting+"-search");// 数据源打点内容
                    }
                    startActivity(intent);//页面开启跳转
                }
            }
        });

        /**
         * 监听GridView的焦点
         */

        mGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // When the grid loses focus, GridView's non-public setSelectionInt is invoked with -1
            // through reflection so no item stays highlighted. Every declared method with that
            // name is invoked, and any reflection failure is printed and otherwise ignored,
            // leaving the selection as it was.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v("done", "pv.hasFocus=" + hasFocus);
                if (!hasFocus) {
                    try {
                        Log.v("done", "pv.1");
                        //在GridView加载完软件后如果查看GridView的源码，会发现他有一个setSelectionInt() 的函数用来控制焦点。
                        //我们通过反射来调用该函数，就可以真正的控制GridView失去焦点时把当前选中项清空了
                        Class<GridView> c = (Class<GridView>) Class.forName("android.widget.GridView");
                        Method[] methods = c.getDeclaredMethods();
                        for (Method method : methods) {
                            Log.e("done", method.getName());
                            if ("setSelectionInt".equals(method.getName())) {
                                method.setAccessible(true);
                                method.invoke(v, -1);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //热词View的item 点击监听事件
        mRecyclerViewAdapter.setOnHotKeyItemListener(new HotKeyItemViewAdapter.OnHotKeyItemListener() {

            // Starting from a hot word resets paging to the first page, shows the word in the
            // input box and enables the delete button, then searches at once without the typing
            // delay.
            @Override
            public void onItemClick(View view, int position, String hotKey, int dataSourceType) {
                again = true;
                start = 1;
                curPage = 1;
                searchDel.setFocusable(true);
                searchDel.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                searchIn.setText(hotKey);
                searchString = hotKey;
                // Makes the next keyboard press clear this hot word rather than append to it.
                isSearchedByHotWords = true;
                searchCourse(hotKey, "", "", start + "", "20");
            }

            /**
             * HotKeyView选中哪个item
             */
            @Override
            public void onItemSelected(View view, int position, int dataSourceType) {
                // Only the keyword grid (data source 0) reports a last row; positions 8 to 11 are
                // its third row of four.
                if(dataSourceType == 0 && (position == 11 || position == 10 || position == 9 || position == 8)) {
                    isLastRow = true;
                }else {
                    isLastRow = false;
                }
            }

        });

        mLetterKeyboardDapter.setOnItemSelectedListener(new SearchAdpter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String type, ViewGroup parent) {
                // Every fifth letter key (positions 4, 9, 14, ...) ends a row, so the letter
                // keyboard has five columns; position 9 is additionally flagged as inJ.
                if ((position + 1) % 5 == 0) {
                    inJ = (position == 9) ? true : false ;
                    isInEdge = true;
                } else {
                    inJ = false;
                    isInEdge = false;
                }

            }
        });

        mNumKeyboardDapter.setOnItemSelectedListener(new SearchAdpter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String type, ViewGroup parent) {
                // Positions 2, 5, 8 and 11 end a row of the three-column number keyboard.
                if ((position + 1) % 3 == 0) {
                    isInEdge = true;
                } else {
                    isInEdge = false;
                }
            }
        });

    }

    /**
     * Walks the view tree depth first, logging each child and clearing its focusable and selected
     * state; a plain View passed in is left unchanged.
     */
    private void getAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                Log.v("wang---", viewchild + "");
                viewchild.setFocusable(false);
                viewchild.setSelected(false);
                getAllChildViews(viewchild);
            }
        }
    }
    
    /**
     * Colors parts of the two prompt lines by character index. The title is colored from index 5
     * to its end (13 characters). In "输入: TFYY或TFY或TF" the spans 4–8, 9–12 and 13–15 cover exactly
     * "TFYY", "TFY" and "TF", so editing either string requires moving these indices.
     */
    private void setSearchPrompt(){
        Spannable titleString = new SpannableString("搜索提示,如:《托福英语》");
        int start = 5;
        int end = titleString.length();
        titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#6699ff")),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchPromptTitle.setText(titleString);
        
        Spannable contentString = new SpannableString("输入: TFYY或TFY或TF");
        start = 4;
        end = 8;
        contentString.setSpan(new ForegroundColorSpan(Color.parseColor("#00FF00")),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        start = 9;
        end = 12;
        contentString.setSpan(new ForegroundColorSpan(Color.parseColor("#00FF00")),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        start = 13;
        end = 15;
        contentString.setSpan(new ForegroundColorSpan(Color.parseColor("#00FF00")),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchPromptContent.setText(contentString);
    }
    
    /**
     * Created as an Activity field on the main thread, so its messages run on the UI thread; the
     * timer task and the result parsers post here instead of touching views directly, and messages
     * are handled in the order posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_CONTENT:
                    handleGetContent();
                    break;
                case GET_CONTENT_BASE_BEAN_SUCCESS:
                    handleContentBeanSuccess();
                    break;
                case GET_CONTENT_BASE_BEAN_FAILURE:
                    handleContentBeanFailure();
                    break;
                case GET_RECOMMAND_DETAIL_INFO_SUCCESS:
                    handleRecommandDetailInfoSuccess();
                    break;
                case GET_RECOMMAND_DETAIL_INFO_FAILURE:
                    handleRecommandDetailInfoFailure();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds 30 letter keys from character codes 65 to 94 and 12 number keys from 49 to 60; the
     * broadcast receiver treats some positions as function keys instead of their stored character
     * (letters 25 to 29, numbers 9 to 11). Only the letter keyboard starts visible and focused,
     * then the recommendation request starts.
     */
    private void initData() {

        mkeyboard = null;
        for (int i = 65; i < 95; i++) {//加载字母
            mkeyboard = new keyboardBean();
            char key = (char)i;
            mkeyboard.setKeyCode(key);
            LetterKeyboardList.add(mkeyboard);
        }
        mLetterKeyboard.setVisibility(View.VISIBLE);
        mLetterKeyboardDapter.setItems(LetterKeyboardList);
        mLetterKeyboardDapter.notifyDataSetChanged();
        
        mkeyboard = null;
        for (int i = 49; i < 61; i++) {//加载数字
            mkeyboard = new keyboardBean();
            char key = (char)i;
            mkeyboard.setKeyCode(key);
            NumKeyboardList.add(mkeyboard);
        }
        mNumKeyboard.setVisibility(View.GONE);
        mNumKeyboardDapter.setItems(NumKeyboardList);
        mNumKeyboardDapter.notifyDataSetChanged();

        mLetterKeyboard.requestFocus();
        fetchRecommandDetailInfo();// 获取专辑的全部子集
    }
    
    /**
     * Last keyboard position delivered by the broadcast; it stays set after the receiver returns,
     * and the receiver's final checks read it for either keyboard.
     */
    private int position;
    /**
     * 重新生成6组随机词
     */
    private void getRandomKeyWord(){
      System.out.println("random");
         List<String> mKeyList= Arrays.asList(mKeyArray);
         String[] keyArray = new String[12];
           int[] indexArray =null;
         for(int i  = 0;i < 6; i++){
               indexArray = getRandomIndex(i);//获取随机生成的index
               keyArray[i] = mKeyList.get(indexArray[0]);
               keyArray[i + 6] = mKeyList.get(indexArray[1]);
         }
         mHotKeyList = Arrays.asList(keyArray);
         mRecyclerViewAdapter.setHotKeyList(mHotKeyList);
         mRecyclerViewAdapter.setDataSourceType(0);
         mKeyWordRecyclerView.setAdapter(mRecyclerViewAdapter);
         mKeyWordRecyclerView.setLayoutAnimation(recylerViewItemAnimation());
         mKeyWordRecyclerView.setVisibility(starBabyStyle ? View.GONE : View.VISIBLE);
    }
    /**
     * 推荐内容相关请求的网络请求
     */
    private void fetchRecommandDetailInfo() {
        loadingShow();
        try {
            PresenterHolder.getInstance().createPresenter(this)
            .fetchData("http://learn.example/client/interface/getContentListByCatalog" + datadotting, getSearchJson(), 0);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(GET_RECOMMAND_DETAIL_INFO_FAILURE);
        }
    }

    /*
     * 获取资源信息请求的json资源信息请求的 { “catalogId”:”xxxxxx”, //专辑id,必填
     * “channelCode”:”xxxxxx”, //终端类型 “start:”0”, //分页条数索引
     * “count”:”10” //设置资源信息请求要展示的数量,字符串类型
     */

    private JSONObject getSearchJson() {
        // Request body for the recommendations: a fixed catalog id, empty channel code, curPage as
        // the start value and a count of 24. Both callers leave curPage at 1, so the first page is
        // requested.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", "283922");
            json.put("channelCode", "");
            json.put("start", String.valueOf(curPage));
            json.put("count", "24");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取列表内容成功
     *
     * @param data
     */
    private void fetSearchSuccess(String data) {
        // A null list counts as failure; a total of "0" only stops the loading animation, leaving
        // the grid as it was; otherwise totalCount is taken from the response before success is
        // posted.
        contentListBean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
        if (contentListBean.getContentList() == null) {
            mHandler.sendEmptyMessage(GET_RECOMMAND_DETAIL_INFO_FAILURE);
        } else  {
            if(contentListBean.getTotalCount().equals("0")){
                loadingCancel();
            }else{
                totalCount=Integer.parseInt(contentListBean.getTotalCount());//重置totalCount
                // Recommendations are capped at 20. The seek bar therefore spans 20, and start 21
                // is always past totalCount, so recommendations never page.
                if(totalCount > 20){
                    totalCount = 20;
                }
                mHandler.sendEmptyMessage(GET_RECOMMAND_DETAIL_INFO_SUCCESS);//success！
            }
        }
    }

    /**
     * Restores the recommendation view: reinstalls its adapter, draws a fresh set of keyword hot
     * words, and keeps focus on the letter keyboard by making the grid non-focusable until the
     * right key makes it focusable again.
     */
    private void handleRecommandDetailInfoSuccess(){
        searchTitle.setVisibility(View.VISIBLE);
        searchTitle.setText(getString(starBabyStyle ? R.string.hot_search : R.string.search_title));
        mGridView.setAdapter(recommandDapter);
        loadingCancel();
        getRandomKeyWord();
        mSearchNullLayout.setVisibility(View.GONE);
        mGridView.setFocusable(false);
        mLetterKeyboard.requestFocus();
        mGridView.setVisibility(View.VISIBLE);
        mSeekbar.setSeekbarVisibility(View.VISIBLE);
        recommandList.clear();
        recommandList.addAll(contentListBean.getContentList());
        recommandDapter.setItems(recommandList);
        recommandDapter.notifyDataSetChanged();
    }

    /**
     * In star-baby style the title and focus are left alone; in either style the network error
     * stub is inflated. A ViewStub can inflate only once, and the null check skips inflation when
     * the stub is not found.
     */
    private void handleRecommandDetailInfoFailure() {
        loadingCancel();
        if(!starBabyStyle){
            searchTitle.setText(getString(R.string.search_title));
            mGridView.setAdapter(recommandDapter);
            mSearchNullLayout.setVisibility(View.GONE);
            mGridView.setFocusable(false);
            mLetterKeyboard.requestFocus();
        }
        ViewStub viewStub = (ViewStub)findViewById(R.id.network_error_layout);
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    /**
     * 搜索课程接口-内容搜索
     */
    private void searchCourse(String searchKey, String classId, String isCharge, String start, String count) {
        // Starts a course search with request code 1 unless one is already in flight, in which
        // case the call is dropped without queueing. For a fresh query it switches the grid to the
        // search adapter and hides results, seek bar, empty state and keyword grid behind the
        // loading animation.
        Log.v("search", isLoading + "---isLoading");
        if (!isLoading) {
            isLoading = true;
            if (again) {
                mGridView.setAdapter(mGridViewdapter);
                mGridViewdapter.setFocusedPaga(0);
                mGridViewdapter.setFocusedItemIndex(0);
                mGridView.setVisibility(View.GONE);
                mSeekbar.setSeekbarVisibility(View.GONE);
                mSearchNullLayout.setVisibility(View.GONE);
                mKeyWordRecyclerView.setVisibility(View.GONE);
                loadingShow();
            }
            // Cancelling the pending typing timer here stops it from posting GET_CONTENT again
            // while this request runs.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            try {
                // Recorded before the request so the response can be checked against text typed
                // meanwhile.
                key = searchKey;
                PresenterHolder.getInstance().createPresenter(this)
                        .fetchData("http://learn.example/client/interface/searchCourse" + datadotting, getSearchCourseJson(searchKey, classId, isCharge, start, count), 1);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
            }
        }

    }
    private void loadingShow(){
        search_loading.setVisibility(View.VISIBLE);
        
        // The drawable is fetched anew on every call, and loadingCancel stops whichever one was
        // fetched last.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        //为了防止在onCreate方法中只执行一次start()动画失效的情况
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });
    }
    /**
     * Hides the loading layout only when the animation is running, so a call after it has stopped,
     * or before loadingShow ever ran, changes nothing.
     */
    private void loadingCancel(){
        
        
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
            search_loading.setVisibility(View.GONE);
        }
    }
    /**
     * 搜索成功
     *
     * @param data
     */
    private void fetSearchCourseSuccess(String data) {
        // Parses the search response and posts success or failure; an empty result also shows a
        // toast. On success totalCount becomes the server's total, which bounds later page loads.
        searchListBean = GetJsonToJavaBean.getInstance().transition(data, SearchListBean.class);

        if (searchListBean.getContentList() == null) {
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        } else  if(searchListBean.getTotalCount().equals("0")|| searchListBean.getContentList().size() == 0){
            ToastUtil.showToast(this, "无此内容");
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        }else{
            totalCount=Integer.parseInt(searchListBean.getTotalCount());//重置totalCount
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_SUCCESS);//success！
        }

        //若搜索关键字在请求期间已变化，按新的关键字重新搜索
        if (!searchString.equals(key) && !"".equals(searchString)) {
            // The success or failure message posted above is handled first, so isLoading is
            // already false when this GET_CONTENT runs and the new query is not dropped.
            mHandler.sendEmptyMessage(GET_CONTENT);// 搜索相关
            return;
        }
    }

    /**
     * Packs the search parameters as JSON strings; callers in this class always pass empty classId
     * and isCharge and a count of "20".
     */
    private JSONObject getSearchCourseJson(String searchKey, String classId, String isCharge, String start, String count) {
        JSONObject json = new JSONObject();
        try {
            json.put("searchKey", searchKey);
            json.put("classId", classId);
            json.put("isCharge", isCharge);
            json.put("start", start);
            json.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 当前查询关键词变化处理
     */
    private void handleGetContent() {
        // 清空gridView加载项,关键词变化
        // 重新开始查询
        start = 1;// 用于分页加载传入参数
        // Resetting curPage and again along with start makes the coming request a fresh first
        // page; an empty query falls back to the recommendation catalog instead of searching.
        curPage = 1;
        again = true;
        if ("".equals(searchString)) {
            fetchRecommandDetailInfo();
        } else {
            searchCourse(searchString, "", "", start + "", "20");

        }
    }


    // 正确获取到是更新intent绑定数据，刷新对应模块视图
    private void handleContentBeanSuccess() {
        // Clears isLoading first so the next page or query can be requested. A fresh query
        // replaces contentList and reveals the grid; a page load appends, so positions continue
        // from earlier pages, e.g. the second page fills positions 20 to 39.
        isLoading = false;
        if (again) {
            searchTitle.setText(getString(R.string.search_result));
            contentList.clear();
            loadingCancel();
            mSearchNullLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mSeekbar.setSeekbarVisibility(View.VISIBLE);
            contentList.addAll(searchListBean.getContentList());
            mGridViewdapter.setItems(contentList);

            mGridViewdapter.notifyDataSetChanged();
            
        } else {
            contentList.addAll(searchListBean.getContentList());
            mGridViewdapter.setItems(contentList);

            mGridViewdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows the empty state with a fresh set of hot words in the other hot-word grid (data source
     * 1), clears isLoading and the result list, and rolls paging back one page of 20. curPage is
     * clamped at 1 but start is not: a failed first search leaves start at -19 until
     * handleGetContent or a hot-word click sets it to 1. A failed page load also empties
     * contentList and hides the grid.
     */
    private void handleContentBeanFailure() {
        // 置空处理，仍然保持显示热词
        setHotKeyList();
        isLoading = false;
        curPage -= 1;
        start -= 20;
        if (curPage < 1) {
            curPage = 1;
        }
        contentList.clear();
        mGridView.setVisibility(View.GONE);
        loadingCancel();
        mSeekbar.setSeekbarVisibility(View.GONE);
        mSearchNullLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same draw as getRandomKeyWord, but into mRecyclerView with data source 1, so last-row
     * detection does not fire for these words; it also sets the title to the hot search label.
     */
    private void setHotKeyList() {
        searchTitle.setText(getString(R.string.hot_search));
        List<String> mKeyList = Arrays.asList(mKeyArray);
        String[] keyArray = new String[12];
        for (int i = 0; i < 6; i++) {
            int[] indexArray = getRandomIndex(i);// 获取随机生成的index
            keyArray[i] = mKeyList.get(indexArray[0]);
            keyArray[i + 6] = mKeyList.get(indexArray[1]);
        }
        mHotKeyList = Arrays.asList(keyArray);
        //添加自定义动画
        mRecyclerView.setLayoutAnimation(recylerViewItemAnimation());
        mRecyclerViewAdapter.setHotKeyList(mHotKeyList);
        mRecyclerViewAdapter.setDataSourceType(1);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * 根据i来进行各个区间的索引的变化
     *
     * @param i
     * @return
     */
    private int[] getRandomIndex(int i) {
        // Maps group i (0 to 5) to a fixed band of mKeyArray indices; any other i returns a pair
        // of zeros.
        int[] index = new int[2];
        switch (i) {
            case 0:
                index = randomSet(0, 35);
                break;
            case 1:
                index = randomSet(36, 75);
                break;
            case 2:
                index = randomSet(76, 110);
                break;
            case 3:
                index = randomSet(111, 142);
                break;
            case 4:
                index = randomSet(143, 173);
                break;
            case 5:
                index = randomSet(174, mKeyArray.length - 1);
                break;
        }
        return index;
    }

    /**
     * 为每一组热词生成随机索引的顺序
     *
     * @param min
     * @param max
     * @return 返回的是出现的随机索引的数组
     */
    private int[] randomSet(int min, int max) {
        // Draws until two distinct indices are found. The formula yields min to max - 1, so max
        // itself is never picked: randomSet(0, 35) returns values in 0–34. The loop ends only if
        // max - min is at least 2, and the pair's order follows HashSet iteration, not draw order.
        HashSet<Integer> set = new HashSet<Integer>();
        int[] indexArray = new int[2];
        int j = 0;
        do {
            // 调用Math.random()方法
            int i = (int) (Math.random() * (max - min)) + min;
            // 将不同的数存入HashSet中
            set.add(i);
        } while (set.size() != 2);

        for (int i : set) {
            indexArray[j++] = i;
        }
        return indexArray;
    }

    private LayoutAnimationController recylerViewItemAnimation() {
        // Each child scales from zero to full size about its top-left corner over 400 ms, children
        // starting 200 ms apart (half the duration) in layout order.
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        sa.setDuration(400);
        LayoutAnimationController lac = new LayoutAnimationController(sa, 0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return lac;
    }

    /**
     * 遥控器动作
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles one key press from the on-screen keyboards, identified by the "type" extra
        // ("Letter" or "Num") and a "position" extra; an out-of-range position is ignored. Each
        // press first cancels any pending search timer and, after a hot-word search, clears the
        // text.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.search.course")) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                //重置搜索关键字
                resetSearchString();
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("Letter")) {
                    position = intent.getIntExtra("position", 100);
                    if (position < 0 || position >= LetterKeyboardList.size()) {
                        return;
                    }
                    //设定焦点
                    if (position == 26) {
                        mGridView.requestFocus();
                    } else {
                        if (position != 25 && position != 29) {
                            View letterChild = mLetterKeyboard.getChildAt(position);
                            if (letterChild != null) {
                                letterChild.requestFocus();
                            }
                        }
                    }

                    // Letter function keys: 25 swaps to the number keyboard, 27 appends "Z", 29
                    // deletes the last character, and every other key except 26 appends its stored
                    // character.
                    if (position == 25) {
                        mNumKeyboard.setVisibility(View.VISIBLE);
                        mLetterKeyboard.setVisibility(View.GONE);
                        mNumKeyboard.requestFocus();
                    } else if (position == 27) {
                        //空格改为Z
                        searchString = searchString + "Z";
                    } else if (position == 29) {
                        if (TextUtils.isEmpty(searchString)) {
                            searchString = "";
                        } else {
                            searchString = searchString.substring(0, searchString.length() - 1);
                        }

                    } else {
                        if (position != 26) {
                            searchString = searchString + LetterKeyboardList.get(position).getKeyCode();
                        }
                    }
                } else if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("Num")) {
                    position = intent.getIntExtra("position", 100);
                    if (position < 0 || position >= NumKeyboardList.size()) {
                        return;
                    }
                    // Number function keys: 9 swaps back to letters, 10 appends "0", 11 deletes;
                    // positions 0 to 8 append their stored digit.
                    if (position == 9) {
                        mLetterKeyboard.setVisibility(View.VISIBLE);
                        mNumKeyboard.setVisibility(View.GONE);
                        mLetterKeyboard.requestFocus();
                    } else if (position == 10) {
                        searchString = searchString + "0";
                    } else if (position == 11) {
                        if (TextUtils.isEmpty(searchString)) {
                            searchString = "";
                        } else {
                            searchString = searchString.substring(0, searchString.length() - 1);
                        }
                    } else {
                        searchString = searchString + NumKeyboardList.get(position).getKeyCode();
                    }
                }
                // Keyboard swaps, the grid key and a Num press at position 9 skip the rest. Empty
                // text returns to recommendations at once; text longer than 15 characters is cut
                // to 15 and shown without scheduling a search; otherwise the text is shown and a
                // timer fires GET_CONTENT one second later. Since each press cancels the previous
                // timer, only a one-second pause in typing starts a search.
                if (position != 26 && position != 25) {
                    if (intent.getStringExtra("type") == null || (!intent.getStringExtra("type").equals("Letter") && position == 9)) return;
                    if (TextUtils.isEmpty(searchString)) {
                        searchIn.setText(searchString);
                        searchDel.setFocusable(false);
                        searchDel.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessage(GET_CONTENT);// 搜索相关
                    } else if (searchString.length() > 15) {
                        searchString = searchString.substring(0, 15);
                        searchIn.setText(searchString);
                    } else {
                        searchDel.setFocusable(true);
                        searchDel.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);
                        searchIn.setText(searchString);

                        mTimer = new Timer();
                        try {
                            // The 100000 ms period repeats GET_CONTENT only while the timer
                            // survives; searchCourse cancels it when it sends the request.
                            mTimer.schedule(new MyTimerTask(), 1000, 100000);
                        } catch (Exception e) {
                        }
                    }
                    
                }
            }
        }
    };
    
    /**
     * Clears the input only once after a hot-word search, then drops the flag so later presses
     * extend the text normally.
     */
    private void resetSearchString() {
        if (isSearchedByHotWords) {
            searchString = "";
            searchIn.setText(searchString);
            isSearchedByHotWords = false;
        }
    }

    /**
     * Debounce timer for typed queries; cancelled by each keypress, by searchCourse and in
     * onDestroy.
     */
    private Timer mTimer;

    /**
     * Runs on the Timer's own thread, so it only posts GET_CONTENT and leaves view work to
     * mHandler.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(GET_CONTENT);

        }
    }

    /**
     * Routes D-pad moves that default focus search would not make. Left from the grid returns to
     * whichever keyboard is visible. Right from a keyboard's right-hand column jumps to the grid's
     * first item, or from letter J with the grid hidden to the first hot word. Down leaves the
     * delete button for the visible keyboard, or from the keyword grid's last row jumps to the
     * grid's first item. Back broadcasts "com.search.enter" before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左键
            if (mGridView.hasFocus()) {
                if (mLetterKeyboard.getVisibility() == View.VISIBLE) {
                    mLetterKeyboard.requestFocus();
                } else if (mNumKeyboard.getVisibility() == View.VISIBLE){
                    mNumKeyboard.requestFocus();
                }
                result= true;
            }else {
                result= super.onKeyDown(keyCode, event);
            }


        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右键
            // handleRecommandDetailInfoSuccess leaves the grid non-focusable; any right press
            // makes it focusable again so it can be entered.
            mGridView.setFocusable(true);

            if (isInEdge && mGridView.getVisibility() == View.VISIBLE) {
                mGridViewdapter.setGridView(mGridView);
                mGridViewdapter.updateItemData(0);
                mGridView.requestFocus();
                mGridView.setSelection(0);
                isInEdge = false;
            } else if (inJ && mGridView.getVisibility() == View.GONE && mRecyclerView.getChildAt(0)!=null) {
                mRecyclerView.getChildAt(0).requestFocus();
                isInEdge = false;
                inJ = false;
            } else {
                result= super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键
            if(searchDel.hasFocus()) {
                if (mLetterKeyboard.getVisibility() == View.VISIBLE) {
                    mLetterKeyboard.requestFocus();
                } else if (mNumKeyboard.getVisibility() == View.VISIBLE){
                    mNumKeyboard.requestFocus();
                }
                result= true;
            }else if (isLastRow) {
                mGridViewdapter.setGridView(mGridView);
                mGridViewdapter.updateItemData(0);
                mGridView.requestFocus();
                mGridView.setSelection(0);
                isLastRow = false;
            } else {
                result= super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("com.search.enter");
            sendBroadcast(intent);
            result=super.onKeyDown(keyCode, event);
        } else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Unregisters the keyboard receiver and cancels the typing timer so neither can post to
     * mHandler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (sp != null) {
            sp.destorypop();
            sp = null;
        }
    }

    /**
     * params[0] is the request code given to fetchData: 0 for the recommendation catalog, 1 for a
     * course search; other codes are ignored.
     */
    @Override
    public void onSuccess(String data, int... params) {
        switch (params[0]) {
        case 0:
            fetSearchSuccess(data);
            break;
        case 1:
            fetSearchCourseSuccess(data);
            break;

        default:
            break;
        }
    }

    /**
     * Failures use the same codes and post the matching failure message, so view changes still
     * happen in mHandler.
     */
    @Override
    public void onFailure(int... params) {
        switch (params[0]) {
        case 0:
            mHandler.sendEmptyMessage(GET_RECOMMAND_DETAIL_INFO_FAILURE);
            break;
        case 1:
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
            break;

        default:
            break;
        }
    }
}
