/*
 * Home screen fragment for D-pad navigation: a title bar (mine, history, search), a horizontal
 * scroll view with a top row of catalog cards and a bottom row of recently-watched cards plus
 * catalog cards, and a side menu. initView wires the static views and hands the fragment to a
 * MainPresenter, whose callbacks updateTop, updateBottom and setBackground fill the rows and
 * reveal them. onKey moves focus between cards by hand, scrolling so the target sits centred. It
 * records loseView so DOWN in the title bar returns focus there. onResume starts a 30-second clock
 * timer that onPause cancels.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.MainContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.ImageInfo;
import com.chinamobile.hestudy.presenter.MainPresenter;
import com.chinamobile.hestudy.ui.activity.BaseActivity;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.HistoryActivity;
import com.chinamobile.hestudy.ui.activity.MineActivity;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.custom.GridSlideMenu;
import com.chinamobile.hestudy.ui.custom.HistoryCardView;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.database.DBUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页fragment
 */

public class MainFragment extends BaseFragment implements MainContract.View,
        View.OnKeyListener, View.OnClickListener {
    /**
     * Cast once in initView and reused for intents and catalog dispatch; the host must be a
     * BaseActivity or that cast throws.
     */
    private BaseActivity activity;
    private HorizontalScrollView scrollView;
    private View progress;
    private LinearLayout top, bottom;                           // 上排 / 下排切片
    private TextView timeRunner;
    private ImageView userHeader;
    /**
     * Set to the first top card in updateTop; LEFT off a row edge makes it loseView again, so DOWN
     * from the title bar lands back on it.
     */
    private View bigPicture;                                    // 首页大图
    private HistoryCardView rSingle;                            // 最近观看（单条展示）
    private ImageCardView rDefault, rAll;                       // 最近观看（默认 / 查看所有）
    /**
     * Created by timeView on each resume, then cancelled and cleared in onPause, so only one runs
     * while the fragment is resumed.
     */
    private Timer timer;

    // 菜单栏
    private GridSlideMenu menu;

    // 最近观看卡片的 index
    private final int bottomIndex = -1;

    // 切片类型：上排 / 下排
    private final int PART1 = 0, PART2 = 1;

    // 滚动时 控制 Scroll X
    private boolean scrollControl = true;

    // 获取左, 按下焦点丢失的view
    private View loseView;

    /**
     * Handles the timer's empty messages on the looper of the thread that created the fragment, so
     * the clock TextView is not touched from the Timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeRunner.setText(Utils.timeFormat("HH:mm", System.currentTimeMillis()));
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Rows arrive later through the MainContract.View callbacks implemented below (updateTop,
        // updateBottom, setBackground).
        new MainPresenter().setView(this);

        // 顶部监听
        view.findViewById(R.id.main_title_mine).setOnClickListener(view1 -> startActivity(new Intent(activity, MineActivity.class)));
        view.findViewById(R.id.main_title_search).setOnClickListener(view1 -> startActivity(new Intent(activity, SearchActivity.class)));
        view.findViewById(R.id.main_title_history).setOnClickListener(view1 -> startActivity(createIntent(HistoryActivity.class)));

        timeRunner = (TextView) view.findViewById(R.id.title_time);
        ImageView net = (ImageView) view.findViewById(R.id.title_network);
        net.setImageResource(UtilsPlus.netState(activity));
        userHeader = (ImageView) view.findViewById(R.id.main_image_user);

        // 监听
        View mine = view.findViewById(R.id.main_title_mine);
        View history = view.findViewById(R.id.main_title_history);
        View search = view.findViewById(R.id.main_title_search);
        // Tags 0..2 let titleKeyListener tell the leftmost and rightmost title items apart, so
        // LEFT and RIGHT can't move focus out of the bar sideways.
        mine.setTag(R.id.tag_index, 0);
        history.setTag(R.id.tag_index, 1);
        search.setTag(R.id.tag_index, 2);

        mine.setOnKeyListener(titleKeyListener);
        history.setOnKeyListener(titleKeyListener);
        search.setOnKeyListener(titleKeyListener);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.main_scroll);
        progress = view.findViewById(R.id.main_progress);
        top = (LinearLayout) view.findViewById(R.id.main_top);
        bottom = (LinearLayout) view.findViewById(R.id.main_bottom);
        menu = (GridSlideMenu) view.findViewById(R.id.main_menu);

        // 最近观看(默认)
        rDefault = (ImageCardView) view.findViewById(R.id.main_record_default);
        // zeroFCL scrolls back to the d238 offset when this card gains focus.
        rDefault.setOnFocusChangeListener(zeroFCL);
        // Recently-watched cards share index bottomIndex (-1) and type PART2; onKey treats -1 as
        // the left edge of the bottom row and does not handle RIGHT on it.
        rDefault.setTag(R.id.tag_index, bottomIndex);
        rDefault.setTag(R.id.tag_type, PART2);
        rDefault.setOnKeyListener(this);

        // 最近观看(单条)
        rSingle = (HistoryCardView) view.findViewById(R.id.main_record_single);
        rSingle.setOnFocusChangeListener(zeroFCL);
        rSingle.setTag(R.id.tag_index, bottomIndex);
        rSingle.setTag(R.id.tag_type, PART2);
        rSingle.setOnKeyListener(this);
        rSingle.setOnClickListener(view1 -> {
            String cid = view1.getTag().toString();
            // The tag is the content id set by updateRecord; an empty id opens nothing.
            if (!TextUtils.isEmpty(cid)) go(createIntent(DetailActivity.class).putExtra("course_id", cid));
        });

        // 最近观看(查看所有)
        rAll = (ImageCardView) view.findViewById(R.id.main_record_all);
        // rAll gets no key listener or index tags, so D-pad moves from it use the default focus
        // search.
        rAll.setOnFocusChangeListener(zeroFCL);
        rAll.setOnClickListener(view1 -> go(createIntent(HistoryActivity.class).putExtra("type", HistoryActivity.HISTORY)));
        return view;
    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag(R.id.tag_data);
        // Only Catalog tags, set on row cards, are dispatched; other clicks routed here do
        // nothing.
        if (obj instanceof Catalog) activity.dispatchPages((Catalog) obj);
    }

    /**
     * Both tag_index and tag_type must hold Integers or the unboxing casts fail. Returns true when
     * focus and scroll were moved here, so the framework's own focus search does not move focus a
     * second time.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int index = (int) view.getTag(R.id.tag_index);
        int type = (int) view.getTag(R.id.tag_type);
        int w = (int) Utils.getScreenSize().first;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // Acts on key down and repeats; the UP event of each press returns false.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {

                // 上, 记录失去焦点的view
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only top-row cards are remembered, so DOWN from the title bar returns to the
                    // last top card left upward.
                    if (type == PART1) loseView = view;
                    break;

                // 左, 跳到上一个view
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // At the row's left edge (first top card or a recently-watched card) the
                    // scroll resets and focus goes to the side menu, with loseView pointing back
                    // at the big picture.
                    if ((index == 0 && type == PART1) || index == bottomIndex) {
                        scrollView.smoothScrollTo(0, 0);
                        menu.beFocused();
                        loseView = bigPicture;
                        return true;
                    } else if (index > 0) {
                        // Moving to card 0: scroll to the fixed d238 offset and clear
                        // scrollControl so card 0's zeroFCL skips its own moveTo once, then resets
                        // the flag.
                        if (index == 1) {
                            scrollControl = false;
                            moveTo((int) getResources().getDimension(R.dimen.d238));
                        } else {
                            // Centres the previous card, assumed as wide as this one: with w =
                            // 1920, width 240 and loc[0] = 1000, move = 1000 - 240 - (960 - 120) =
                            // -80, so its left edge goes from 760 to 840.
                            int move = loc[0] - view.getWidth() - (w / 2 - view.getWidth() / 2);
                            scrollView.smoothScrollBy(move, 0);
                        }

                        // Bottom card i is expected at child i + 3 of bottom (three views precede
                        // the cards), so the previous card is child i + 2 and, for RIGHT, the next
                        // one is child i + 4.
                        if (type == PART1) top.getChildAt(index - 1).requestFocus();
                        else bottom.getChildAt(index + 2).requestFocus();
                        return true;
                    }
                    break;

                // 右, 跳到下一个view
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Same centring for the next card: with the numbers above, move = 1000 + 240 -
                    // 840 = 400.
                    int move = loc[0] + view.getWidth() - (w / 2 - view.getWidth() / 2);
                    // The first top card is the wider big picture, so a fixed d250 step replaces
                    // the centring formula.
                    if (index == 0 && type == PART1)
                        move = (int) getResources().getDimension(R.dimen.d250);
                    if (index != bottomIndex) {
                        scrollView.smoothScrollBy(move, 0);
                        if (type == PART1) {
                            // At the last card the scroll still runs but focus stays put, and the
                            // key is still consumed.
                            if (index + 1 < top.getChildCount()) top.getChildAt(index + 1).requestFocus();
                        } else {
                            if (index + 4 < bottom.getChildCount()) bottom.getChildAt(index + 4).requestFocus();
                        }
                        return true;
                    }
                    break;

                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void setBackground(String value) {
        // Called once content is ready: swaps the progress view for the scroll view.
        progress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTop(Catalog catalog) {
        // subList(0, 6) needs at least six children and throws IndexOutOfBoundsException
        // otherwise; each child also needs a first cover image.
        List<Catalog> datas = catalog.children.subList(0, 6);
        int w = (int) getResources().getDimension(R.dimen.d237);
        int h = (int) getResources().getDimension(R.dimen.d343);
        int ww = (int) getResources().getDimension(R.dimen.d618);       // 大图宽
        int hh = (int) getResources().getDimension(R.dimen.d343);       // 大图高

        for (int i = 0; i < datas.size(); i++) {
            ImageInfo imageInfo = datas.get(i).coverImages.get(0);
            // Card 0 is the large d618 x d343 picture, the rest are d237 x d343.
            ImageCardView img = getCard(i == 0 ? ww : w, i == 0 ? hh : h, imageInfo.imageUrl);
            img.setTag(R.id.tag_index, i);
            img.setTag(R.id.tag_data, datas.get(i));
            img.setTag(R.id.tag_type, PART1);
            img.setOnKeyListener(this);
            img.setOnClickListener(this);
            top.addView(img);

            // The first card takes initial focus and becomes both bigPicture and loseView.
            if (i == 0) {
                img.setOnFocusChangeListener(zeroFCL);
                img.requestFocus();
                bigPicture = img;
                loseView = img;
            }
        }
    }

    @Override
    public void updateBottom(Catalog catalog) {
        // Same six-child requirement as updateTop; bottom cards are the shorter d237 x d143.
        List<Catalog> datas = catalog.children.subList(0, 6);
        int w = (int) getResources().getDimension(R.dimen.d237);
        int h = (int) getResources().getDimension(R.dimen.d143);

        for (int i = 0; i < datas.size(); i++) {
            ImageInfo imageInfo = datas.get(i).coverImages.get(0);
            ImageCardView img = getCard(w, h, imageInfo.imageUrl);
            img.setTag(R.id.tag_index, i);
            img.setTag(R.id.tag_data, datas.get(i));
            img.setTag(R.id.tag_type, PART2);
            img.setOnKeyListener(this);
            img.setOnClickListener(this);
            bottom.addView(img);

            if (i == 0) img.setOnFocusChangeListener(zeroFCL);
        }
    }

    @Override
    public void updateRecord() {
        // With a stored course, show the single record card plus the view-all card; with none,
        // only the default card.
        Course course = DBUtils.call().findLast();
        if (course != null) {
            rSingle.setImageUrl(Utils.realURL(course.middleLogo));
            rSingle.setTitle("最近观看");
            // Plain (unkeyed) tag, read by rSingle's click handler as the course id.
            rSingle.setTag(course.contentId);

            rDefault.setVisibility(View.GONE);
            rSingle.setVisibility(View.VISIBLE);
            rAll.setVisibility(View.VISIBLE);
        } else {
            rDefault.setVisibility(View.VISIBLE);
            rSingle.setVisibility(View.GONE);
            rAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the clock, record card and avatar are refreshed on return from
        // another activity.
        timeView();
        updateRecord();
        updateUserHeader();
    }


    private void updateUserHeader() {
        if (PreferenceUtils.isLogin()) {
            // Shows the default icon while loading and on error; when logged out the view keeps
            // its current image.
            Glide.with(this).load(PreferenceUtils.get("headPic")).apply(new RequestOptions()
                    .error(R.drawable.icon_my)
                    .placeholder(R.drawable.icon_my)
            ).into(userHeader);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with timeView in onResume; without it each resume would add one more running
        // timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 焦点改变
    private View.OnFocusChangeListener zeroFCL = (view, hasFocus) -> {
        // Scrolls to the d238 offset when a row-start card gains focus, unless onKey already
        // scrolled and cleared scrollControl; the flag is reset on every focus change, gained or
        // lost.
        if (hasFocus && scrollControl) moveTo((int) getResources().getDimension(R.dimen.d238));
        scrollControl = true;
    };

    // key 事件
    private View.OnKeyListener titleKeyListener = (v, keyCode, event) -> {
        // Consumes LEFT on the first and RIGHT on the last title item so focus stays in the bar,
        // and always consumes DOWN, sending focus to loseView when it is set.
        int index = (int) v.getTag(R.id.tag_index);
        boolean isHandle = false;

        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isHandle = index == 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isHandle = index == 2;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    isHandle = true;
                    if (loseView != null) loseView.requestFocus();
                    break;
            }
        }
        return isHandle;
    };

    private void timeView() {
        // The TimerTask runs on the Timer thread, so it only messages handler; the first tick is
        // immediate, then one every 30000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000 * 30);
    }

    @NonNull
    private ImageCardView getCard(int w, int h, String imageUrl) {
        ImageCardView t = new ImageCardView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        t.setLayoutParams(lp);
        t.setImageUrl(imageUrl);
        return t;
    }

    // 移动至某个位置
    private void moveTo(int t) {
        // Posting defers the scroll until the current key or focus handling has finished.
        Handler handler = new Handler();
        handler.post(() -> scrollView.smoothScrollTo(t, 0));
    }
}
