/*
 * Builds the children's home screen from presenter callbacks: updateTop, updateCenter,
 * updateBottom and updateRanking each add card views to their own container. Every card except the
 * ranking items carries a tag of Pair(position, Pair(area label, Catalog)), and both key and click
 * handling read that tag back. onKey uses the position and the card's screen location to scroll
 * the horizontal scroll view and to slide the left drawer. onClick routes the fixed buttons by
 * view id and sends tagged cards through go2category by area label. onStart rebuilds the child's
 * age line from preferences each time the screen becomes visible.
 */
package com.chinamobile.hestudy.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galletix.xjcartoon4migu.activity.WisdomEdenActivity;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.ChildrenContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.ChildrenPresenter;
import com.chinamobile.hestudy.ui.custom.CalculateDialog;
import com.chinamobile.hestudy.ui.custom.ChildrenPartnerView;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

/**
 * 少儿频道
 */
public class ChildrenActivity extends BaseActivity implements ChildrenContract.View,
        View.OnKeyListener, View.OnClickListener {
    private RelativeLayout mTopView;
    private LinearLayout mCenterView;
    private LinearLayout mBottomLeftView;
    private LinearLayout mBottomRightView;
    private LinearLayout mRankingView;
    private RelativeLayout mLeftDrawer;//左侧固定view
    private HorizontalScrollView scrollView;//底部滑动条
    private ImageView leftArrow;
    private static final int SLIDE_LEFT = 17;//向左侧滑
    private static final int SLIDE_RIGHT = 18; //向右侧滑

    //顶部菜单图片集合
    private int[] topImages = {R.drawable.icon_child_menu_dhg, R.drawable.icon_child_menu_egg, R.drawable.icon_child_menu_zsg
            , R.drawable.icon_child_menu_yeg, R.drawable.icon_child_menu_hbg, R.drawable.icon_child_menu_ylg};
    //顶部菜单背景
    private int[] topImageBackground = {R.drawable.ic_top1, R.drawable.ic_top2, R.drawable.ic_top3,
            R.drawable.ic_top4, R.drawable.ic_top5, R.drawable.ic_top6};

    /**
     * A single generated id shared by every catalog-backed partner card; onKey uses it to tell
     * those cards apart from other cards with the same position.
     */
    private int generateViewId;


    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_children);
        new ChildrenPresenter().setView(this);

        mTopView = findViewById(R.id.child_top);
        mCenterView = findViewById(R.id.child_center);
        mBottomLeftView = findViewById(R.id.child_bottom_left);
        mBottomRightView = findViewById(R.id.child_bottom_right);
        mRankingView = findViewById(R.id.child_right_ranking);
        mLeftDrawer = findViewById(R.id.child_rl_left);
        scrollView = findViewById(R.id.children_scroll);
        leftArrow = findViewById(R.id.child_iv_arrow);

        //箭头平移
        Animation arrowAnim = AnimationUtils.loadAnimation(this, R.anim.anim_arrow_rebound);
        leftArrow.startAnimation(arrowAnim);

        findViewById(R.id.child_iv_search).setOnClickListener(this);
        findViewById(R.id.child_iv_history).setOnClickListener(this);
        findViewById(R.id.child_iv_search).setOnKeyListener(this);
        findViewById(R.id.child_iv_history).setOnKeyListener(this);
        // Tag positions -1 and -2 mark the fixed history and search buttons for onKey. Their
        // catalog slot is null, but onClick handles both buttons by view id before it reaches the
        // tag cast.
        findViewById(R.id.child_iv_history).setTag(Pair.create(-1, null));//用于左侧滑动移动焦点
        findViewById(R.id.child_iv_search).setTag(Pair.create(-2, null));//用于左侧滑动移动焦点

        findViewById(R.id.line_children_info).setOnClickListener(this);
        generateViewId = View.generateViewId();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The age text is rebuilt on every onStart, so values saved by another screen appear when
        // the user comes back.
        String chileInfo = UtilsPlus.getBabyAge(
                PreferenceUtils.get("year"),
                PreferenceUtils.get("month"),
                PreferenceUtils.get("sex"),
                findViewById(R.id.children_head), true);
        ((TextView) findViewById(R.id.children_info)).setText(chileInfo);
    }

    @Override
    public void updateTop(List<Catalog> info) {
        mLeftDrawer.setVisibility(View.VISIBLE);
        int w = (int) getResources().getDimension(R.dimen.d180);
        int h = (int) getResources().getDimension(R.dimen.d60);
        // info.size() bounds the loop, and each index also reads the two six-entry image arrays.
        for (int index = 0; index < info.size(); index++) {
            ImageCardView childImageCardView = getCardView(w, h, topImages[index], topImageBackground[index], index);
            // bringToFront raises the focused card in the RelativeLayout's child order, so it
            // draws above any neighbour it overlaps.
            childImageCardView.setOnFocusChangeListener((view, b) -> {
                if (b) {
                    view.bringToFront();
                }
            });
            // The "频道" area label sends clicks to the channel branch of go2category.
            childImageCardView.setTag(Pair.create(index, Pair.create("频道", info.get(index))));
            childImageCardView.setOnKeyListener(this);
            childImageCardView.setOnClickListener(this);
            mTopView.addView(childImageCardView);
        }
    }


    @Override
    public void updateCenter(List<Catalog> info) {
        int ww = (int) getResources().getDimension(R.dimen.d486);
        int hh = (int) getResources().getDimension(R.dimen.d271);
        int w = (int) getResources().getDimension(R.dimen.d195);
        int h = (int) getResources().getDimension(R.dimen.d271);
        if (info == null || info.size() == 0)
            return;

        // info must hold at least eight catalogs: entries 2 to 7 become the six centre cards and
        // entries 0 and 1 the bottom-left pair, and subList throws for a shorter list. Each
        // catalog used also needs at least one cover image.
        List<Catalog> list = info.subList(2, 8);
        int cardWidth = 0;
        int cardHeight = 0;
        for (int index = 0; index < list.size(); index++) {
            // The first centre card is larger (d486 by d271); the others are d195 by d271.
            cardWidth = index == 0 ? ww : w;
            cardHeight = index == 0 ? hh : h;
            ImageCardView mmmImageCardView = getCardView(cardWidth, cardHeight, list.get(index).coverImages.get(0).imageUrl);
            mmmImageCardView.setTag(Pair.create(index, Pair.create("首页中部", list.get(index))));
            mmmImageCardView.setOnClickListener(this);
            mmmImageCardView.setOnKeyListener(this);
            mCenterView.addView(mmmImageCardView);
        }
        // Initial focus goes to the large first centre card, which always exists once the six-card
        // loop has run.
        mCenterView.getChildAt(0).requestFocus();

        int ww2 = (int) getResources().getDimension(R.dimen.d239);
        int hh2 = (int) getResources().getDimension(R.dimen.d143);
        List<Catalog> subList = info.subList(0, 2);
        for (int index = 0; index < subList.size(); index++) {
            ImageCardView bImageCardView = getCardView(ww2, hh2, subList.get(index).coverImages.get(0).imageUrl);
            bImageCardView.setTag(Pair.create(index, Pair.create("首页底部", subList.get(index))));
            bImageCardView.setOnKeyListener(this);
            bImageCardView.setOnClickListener(this);
            mBottomLeftView.addView(bImageCardView);
        }
    }

    @Override
    public void updateBottom(List<Catalog> info) {
        mBottomRightView.setBackgroundResource(R.drawable.icon_child_partner);
        final int w = (int) getResources().getDimension(R.dimen.d196);
        final int h = (int) getResources().getDimension(R.dimen.d140);
        // subList needs at least four catalogs. The loop runs one past its size: indices 0 to 3
        // are partner cards and index 4 is the extra "more" card.
        List<Catalog> subList = info.subList(0, 4);
        for (int index = 0; index < subList.size() + 1; index++) {
            ChildrenPartnerView childrenPartnerView = new ChildrenPartnerView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
            childrenPartnerView.setLayoutParams(params);
            if (index == subList.size()) {
                Glide.with(this).load(R.drawable.icon_child_partner_more).apply(Utils.requestOptions()).
                        into(childrenPartnerView.getPartnerImage());
                childrenPartnerView.getPartnerName().setText("更多小伙伴");
                // The "more" card carries a null catalog, which go2category turns into the name
                // "更多小伙伴" and routes to PartnerActivity.
                childrenPartnerView.setTag(Pair.create(index, Pair.create("小伙伴专区", null)));
                childrenPartnerView.setOnClickListener(this);
            } else {
                Glide.with(this).load(info.get(index).coverImages.get(0).imageUrl).
                        apply(Utils.requestOptions()).into(childrenPartnerView.getPartnerImage());
                childrenPartnerView.getPartnerName().setText(info.get(index).catalogName);
                childrenPartnerView.setTag(Pair.create(index, Pair.create("小伙伴专区", info.get(index))));
                // Only catalog-backed partner cards get the shared id. onKey therefore shifts
                // their positions 0 to 3 up to 2 to 5, keeping them clear of the position 0 and 1
                // cases, while the "more" card keeps position 4.
                childrenPartnerView.setId(generateViewId);
                childrenPartnerView.setOnClickListener(this);
            }
            childrenPartnerView.setFocusable(true);
            childrenPartnerView.setOnKeyListener(this);
            mBottomRightView.addView(childrenPartnerView);
        }
    }

    @Override
    public void updateRanking(CourseList info) {
        mRankingView.setBackgroundResource(R.drawable.bg_child_ranking);
        // At least five courses are needed. These items are tagged with the Course itself rather
        // than a Pair and get no key listener, so onKey's cast never sees them; their own click
        // lambda opens DetailActivity with the course's contentId.
        List<Course> subList = info.list.subList(0, 5);
        for (int index = 0; index < subList.size(); index++) {
            View rankingItem = getRankingItem(subList.get(index).contentName, subList.get(index).middleLogo);
            rankingItem.setTag(subList.get(index));
            rankingItem.setOnClickListener(view -> {
                Course course = (Course) view.getTag();
                Intent details = new Intent(this, DetailActivity.class)
                        .putExtra("course_id", course.contentId);
                startActivity(details);
            });
            mRankingView.addView(rankingItem);
        }
    }


    private View getRankingItem(String itemName, String imageUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_child_ranking_item, null);
        ((TextView) view.findViewById(R.id.tv_ranking)).setText(itemName);
        ImageView item_image = view.findViewById(R.id.iv_ranking);
        // The ranking image URL goes through Utils.realURL, whereas the card images load their URL
        // as given.
        Glide.with(this).load(Utils.realURL(imageUrl)).apply(Utils.requestOptions()).into(item_image);
        return view;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Every view given this listener carries a Pair tag whose first element is an Integer
        // position.
        Pair<Integer, Pair<String, Catalog>> cast = (Pair<Integer, Pair<String, Catalog>>) view.getTag();
        int position = cast.first;
        //小伙伴专区item
        if (view.getId() == generateViewId) {
            position = position + 2;
        }
        int width = Utils.getScreenSize().first;//屏幕宽度

        int[] location = new int[2];//控件距离屏幕左上角的距离（x,y）
        view.getLocationOnScreen(location);//获取x,y
        int W_Left, W_Right;//屏幕分割成俩
        // Key-up is returned unhandled, so only key-down and repeat events scroll or animate.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // History (-1) swallows DPAD_UP and search (-2) swallows DPAD_DOWN, so the default
                // focus move in those directions never happens.
                if (position == -1) {
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (position == -2) {
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (position == -1 || position == -2) {//固定的历史记录和搜索
                    // Moving right off a fixed button slides the drawer and scroll view back to
                    // translationX 0 and fades the arrow in. Returning false still lets focus move
                    // normally.
                    slideAnimator(SLIDE_RIGHT, 0);
                    return false;
                }
                if (position == 0) {
                    // On a first card, smoothScrollBy(0, 0) leaves the scroll position unchanged.
                    scrollView.smoothScrollBy(0, 0);
                    return false;
                }
                // Example: with a 1920 screen, a card 200 wide and its left edge at 1000, W_Left =
                // 960 - 100 = 860 and W_Right = 1000 + 200 - 860 = 340. The next card of the same
                // width, starting at 1200, therefore ends at 860 and is centred.
                W_Left = width / 2;//屏幕中线x坐标
                W_Left = W_Left - view.getWidth() / 2;//控件一半
                W_Right = location[0] + view.getWidth() - W_Left;//移动距离
                scrollView.smoothScrollBy(W_Right, 0);
                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (position == 0) {//向左滑动 主频道
                    // Moving left from a first card pushes the drawer and scroll view right by
                    // d120 and fades the arrow out, which reveals the fixed buttons.
                    slideAnimator(SLIDE_LEFT, getResources().getDimension(R.dimen.d120));
                    return false;
                }
                if (position == 1) {
                    // Posting the scroll-to-start lets it run after this key event has been
                    // handled.
                    new Handler().post(() -> scrollView.smoothScrollTo(0, 0));
                    return false;
                }
                W_Left = width / 2;
                W_Left = W_Left - view.getWidth() / 2;
                // The same example going left gives 1000 - 200 - 860 = -60, which moves the
                // neighbour that sits at 800 to 860.
                W_Right = location[0] - view.getWidth() - W_Left;
                scrollView.smoothScrollBy(W_Right, 0);
                return false;
        }
        return false;
    }

    /***
     * 左侧抽屉和滑动条的平移动画
     */
    private void slideAnimator(int direction, float value) {
        ObjectAnimator arrowAnim;
        if (direction == SLIDE_LEFT) {
            arrowAnim = ObjectAnimator.ofFloat(leftArrow, "alpha", 1.0F, 0.0F)
                    .setDuration(300);
        } else {
            arrowAnim = ObjectAnimator.ofFloat(leftArrow, "alpha", 0.0F, 1.0F)
                    .setDuration(300);
        }
        arrowAnim.start();

        // ofFloat with a single value animates from the current translationX to value, so both
        // views end at the same offset whatever state they start in.
        ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(scrollView, "translationX",
                value).setDuration(300);
        scrollAnimator.start();

        ObjectAnimator mLeftAnimator = ObjectAnimator.ofFloat(mLeftDrawer, "translationX",
                value).setDuration(300);
        mLeftAnimator.start();
    }

    /*******
     * 头部的view
     *
     */
    @NonNull
    private ImageCardView getCardView(int w, int h, @DrawableRes int drawable, @DrawableRes int background, int index) {
        ImageCardView childviewC = new ImageCardView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // A start margin of w times index lays the cards side by side, so index 2 starts at two
        // card widths; without it every card would stack at the RelativeLayout's start.
        params.setMarginStart((w) * index);//布局左间距
        childviewC.setLayoutParams(params);
        Glide.with(this).load(drawable).apply(Utils.requestOptions()).into(childviewC.getMainImage());
        childviewC.setBackgroundResource(background);
        childviewC.setFocusable(true);
        return childviewC;
    }

    /*******
     * 中部和底部的view
     *
     */
    private ImageCardView getCardView(int w, int h, String url) {
        ImageCardView mmmImageCardView = new ImageCardView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        mmmImageCardView.setLayoutParams(params);
        Glide.with(this).load(url).
                apply(Utils.requestOptions()).into(mmmImageCardView.getMainImage());
        mmmImageCardView.setFocusable(true);
        return mmmImageCardView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.child_iv_history://历史记录
                go(createIntent(HistoryActivity.class).putExtra("type", HistoryActivity.HISTORY));
                break;

            case R.id.child_iv_search://搜索
                startActivity(createIntent(SearchActivity.class));
                break;
            case R.id.line_children_info://家长控制

                // The first tap, while "parents_default" is still true (its default when absent),
                // opens ParentControlActivity and clears the flag. Later taps show
                // CalculateDialog's parental control setting instead.
                if (PreferenceUtils.getBoolean("parents_default", true)) {
                    startActivity(createIntent(ParentControlActivity.class));
                    PreferenceUtils.putBoolean("parents_default", false);
                } else {
                    CalculateDialog parentsDialog = CalculateDialog.create(ChildrenActivity.this);
                    parentsDialog.ParentalControlSetting();

                }
                break;
            default:
                // Only tagged cards reach this branch: the fixed buttons are matched by id above,
                // and ranking items have their own listener.
                Pair<Integer, Pair<String, Catalog>> cast = (Pair<Integer, Pair<String, Catalog>>) view.getTag();
                int index = cast.first;//第几个pos
                Pair<String, Catalog> stringCatalogPair = cast.second;// 分别是区域名称,目录
                go2category(stringCatalogPair, index);
                break;
        }
    }


    public void go2category(Pair<String, Catalog> stringCatalogPair, int index) {
        Catalog mCatalog = stringCatalogPair.second;
        // A null catalog, which only the "more" partner card has, leaves catalogId empty and the
        // name "更多小伙伴", which selects PartnerActivity. Any catalog with that exact name goes there
        // too.
        String catalogId = "";
        String catalogName = "更多小伙伴";
        if (mCatalog != null) {
            catalogId = mCatalog.catalogId;
            catalogName = mCatalog.catalogName;
        }

        /**
         * 小伙伴
         */
        if ("更多小伙伴".equals(catalogName)) {
            startActivity(new Intent(this, PartnerActivity.class));
        } else {
            switch (stringCatalogPair.first) {

                case "首页中部":
                    // 首页中部几个按钮
                    if (mCatalog != null) {
                        // starBabyStyle is set on the catalog object held in the card's tag before
                        // dispatchPages receives it, so the flag stays set on that object
                        // afterwards.
                        mCatalog.starBabyStyle = true;

                        System.out.println(mCatalog.description);
                        super.dispatchPages(mCatalog);
                    }
                    break;

                case "首页底部":
                    /**
                     * 首页底部
                     * 第二张跳到1488149
                     */
                    if (index == 1) {
                        // The second bottom card always opens JukeboxActivity with a fixed catalog
                        // id, whatever catalog it carries; the other bottom cards go through
                        // dispatchPages.
                        startActivity(createIntent(JukeboxActivity.class).putExtra("catalog_id", "1488149"));
                    } else if (mCatalog != null) {
                        mCatalog.starBabyStyle = true;
                        System.out.println(mCatalog.description);
                        super.dispatchPages(mCatalog);
                    }
                    break;
                case "频道":
                    /**
                     * 首页顶部,进入频道页
                     */
                    if ("853533".equals(catalogId)) {
                        go(WisdomEdenActivity.class);
                    } else {
                        if (mCatalog != null) {
                            ChildrenChannelActivity.open(this, mCatalog.catalogId);
                        }
                    }
                    break;
                case "小伙伴专区":

                    if (mCatalog != null) {
                        mCatalog.starBabyStyle = true;
                        System.out.println(mCatalog.description);
                        super.dispatchPages(mCatalog);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "starBaby" preference is set true on every resume.
        PreferenceUtils.putBoolean("starBaby", true);
    }
}
