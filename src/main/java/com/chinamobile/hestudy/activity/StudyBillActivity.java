/*
 * Shows a course tab and a member tab as radio buttons over a two-page ViewPager, logging the user
 * in first when no user_id is stored. Without a user_id, login() calls the channel login library,
 * whose callbacks post messages to MyHandler. On success, userLoginSuccess saves the returned ids
 * and token to AppPreference and then builds the tabs; on failure the screen finishes. Focusing a
 * tab selects its page, and the key handlers ask the checked tab's fragment whether it wants up or
 * down keys. The fragments report empty content back through the StudyBillFragmentCallBack
 * methods.
 */
package com.chinamobile.hestudy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.my.LemonFragmentPagerAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.fragment.StudyCourseFragment;
import com.chinamobile.hestudy.fragment.StudyMemberFragment;
import com.chinamobile.hestudy.libinterface.StudyBillFragmentCallBack;
import com.chinamobile.hestudy.ui.DetailTabRadioButton;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @类说明: 课程与会员两个标签页的界面，未登录时先登录
 */
public class StudyBillActivity extends BaseFragmentActivity implements StudyBillFragmentCallBack {
    private RadioGroup group;
    private StudyCourseFragment studyCourseFragment;
    private StudyMemberFragment studyMemberFragment;
    private DetailTabRadioButton coursebutton;
    private DetailTabRadioButton memberbutton;
    private ViewPager viewPager;
    private List<RadioButton> mRadioButtons = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private LoadingDialog loaddialog;
    /**
     * Defaults to an empty string and is forwarded unchanged to both fragments in their arguments.
     */
    private String datadotting = "";
    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private final static int GET_LOGOIN_SUCCESS = 0x7B;
    private final static int GET_LOGOIN_FAILURE = 0x7C;
    private String logoinData;
    /**
     * Static, so it is shared by every instance and readable from the static handler. It holds the
     * last login error code, or -1 for an empty response.
     */
    private static int loginErrorCode = -1;
    /**
     * Time of the last accepted key-down in onKeyDown, used for a 300 ms throttle.
     */
    private long mLastKeyDownTime = 0;

    /**
     * The last strings reported by each fragment, compared against "nodata". They stay null until
     * the fragment reports.
     */
    private String callBackMember;
    private String callBackCourse;

    @Override
    protected void onCreate(Bundle savedactivityState) {
        super.onCreate(savedactivityState);
        setContentView(R.layout.studybill_layout);
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }

        // With no stored user id, inintview runs only after a successful login. Until then the
        // view fields stay null, which is why both key handlers check coursebutton for null.
        if (StringTools.isEmpty(AppPreference.getString(this, "user_id"))) {
            login();
        } else {
            inintview();
        }
    }

    public void inintview() {
        // Both fragments receive their arguments before the pager is built. Checking the course
        // tab at the end selects the first tab on entry.
        this.studyCourseFragment = new StudyCourseFragment(loaddialog, this);
        Bundle courseBundle = new Bundle();
        courseBundle.putString("datadotting", datadotting);
        studyCourseFragment.setArguments(courseBundle);
        this.studyMemberFragment = new StudyMemberFragment();
        Bundle memberBundle = new Bundle();
        memberBundle.putString("datadotting", datadotting);
        studyMemberFragment.setArguments(memberBundle);
        this.coursebutton = (DetailTabRadioButton) findViewById(R.id.button_course);
        this.memberbutton = (DetailTabRadioButton) findViewById(R.id.button_member);
        this.group = (RadioGroup) findViewById(R.id.radio_group);
        this.viewPager = (ViewPager) findViewById(R.id.view_pagerr);
        viewPager.setOffscreenPageLimit(2);
        inintViewpager();
        initevent();
        coursebutton.setChecked(true);
        coursebutton.setSelected(true);
    }

    public void inintViewpager() {
        coursebutton.setVisibility(View.VISIBLE);
        // Page 0 is the course fragment and page 1 the member fragment. The tab focus listeners
        // rely on this order in setCurrentItem.
        mFragmentList.add(studyCourseFragment);
        memberbutton.setVisibility(View.VISIBLE);
        mFragmentList.add(studyMemberFragment);
        LemonFragmentPagerAdapter adapter = new LemonFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList, null);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initevent() {
        coursebutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus checks this tab, unchecks the other and switches the page. Losing
                // focus only greys the text, so the checked tab always marks the visible page.
                if (hasFocus) {
                    coursebutton.setTextColor(getResources().getColor(R.color.white));
                    coursebutton.setChecked(true);
                    memberbutton.setChecked(false);
                    viewPager.setCurrentItem(0);
                } else {
                    coursebutton.setTextColor(getResources().getColor(R.color.detail_gray));
                }
            }
        });

        memberbutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    memberbutton.setTextColor(getResources().getColor(R.color.white));
                    memberbutton.setChecked(true);
                    coursebutton.setChecked(false);
                    viewPager.setCurrentItem(1);
                } else {
                    memberbutton.setTextColor(getResources().getColor(R.color.detail_gray));
                }
            }
        });

    }

    private void login() {
        Channellogoin logoin = new Channellogoin();
        HashMap<String, String> map = new HashMap<String, String>();
        // The callbacks touch no views and only post a message to mHandler. A null or empty
        // success payload counts as a failure with code -1.
        map.put("needs", "true");
        logoin.getLogin(StudyBillActivity.this, map, new GetUserInfofromChannel() {
            @Override
            public void onSuccess(String s, HashMap<String, String> hashMap) {
                logoinData = s;
                if (logoinData != null && !logoinData.equals("")) {
                    mHandler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                } else {
                    loginErrorCode = -1;
                    mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                }
            }

            @Override
            public void onError(int errorCode, HashMap<String, String> hashMap) {
                loginErrorCode = errorCode;
                mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
            }
        });

    }

    /**
     * Static and holding only a weak reference, so queued login messages do not keep a closed
     * screen alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<StudyBillActivity> mActivity;

        public MyHandler(StudyBillActivity activity) {
            mActivity = new WeakReference<StudyBillActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StudyBillActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case GET_LOGOIN_SUCCESS:
                        activity.userLoginSuccess(activity.logoinData);
                        break;
                    case GET_LOGOIN_FAILURE:
                        // Every failure except code 273 shows a toast. The screen finishes in both
                        // cases.
                        if (loginErrorCode != 273) {
                            ToastUtil.showToast(activity,
                                    "登录异常，请稍后重试...");
                        }
                        activity.finish();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    private void userLoginSuccess(String data) {
        // Each value is saved only when present. A reply that fails to parse saves nothing, but
        // the tabs are still built.
        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
        if (bean != null && bean.getUserInfo() != null
                && bean.getUserInfo().getUserId() != null) {
            AppPreference.putString(this, "user_id", bean.getUserInfo().getUserId());
        }
        if (bean != null && bean.getUserInfo() != null
                && bean.getUserInfo().getPayMsisdn() != null) {
            AppPreference.putString(this, "payMsisdn", bean.getUserInfo().getPayMsisdn());
        }
        if (bean != null && bean.getTokenId() != null) {
            AppPreference.putString(this, "tokenId", bean.getTokenId());
        }
        if (bean != null && bean.getTId() != null) {
            AppPreference.putString(this, "tid", bean.getTId());
        }
        inintview();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The condition is true for every key except DPAD_DOWN, and also for DPAD_DOWN before the
        // views exist. A down key is consumed only when the checked tab's fragment asks to handle
        // it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode != KeyEvent.KEYCODE_DPAD_DOWN || coursebutton == null) {
            return super.dispatchKeyEvent(event);
        } else {
            if ((coursebutton.isChecked() && studyCourseFragment.needHandleMainActivityKeyEvent(keyCode))
                    || (memberbutton.isChecked() && studyMemberFragment
                    .needHandleMainActivityKeyEvent(keyCode))) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long time = System.currentTimeMillis();
        // Any key-down within 300 ms of the last accepted one is consumed, including back. Only
        // accepted keys move the timestamp.
        if (time - mLastKeyDownTime < 300) {
            return true;
        }

        mLastKeyDownTime = time;
        if (coursebutton == null) {
            return super.onKeyDown(keyCode, event);
        }
        //只需要处理上键,左右切换，下键按钮切换自带
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //还要拦截子fragment的一些功能,对于需要处理的
            if (coursebutton.isChecked() && studyCourseFragment.needHandleMainActivityKeyEvent(keyCode)) {
                coursebutton.requestFocus();
                return true;
            } else if (memberbutton.isChecked() && studyMemberFragment.needHandleMainActivityKeyEvent(keyCode)) {
                memberbutton.requestFocus();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Backing out while the member tab is checked makes the course tab unfocusable before
            // default back handling runs.
            if (!coursebutton.isChecked()) {
                coursebutton.setFocusable(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callBackOfStudyCourse(String data) {
        callBackCourse = data;
        // A course reply of "nodata" moves focus to the member tab unless the member tab already
        // reported "nodata". A member value that is still null counts as having data.
        if (!"nodata".equals(callBackMember) &&"nodata".equals(data)) {
            memberbutton.requestFocus();
            coursebutton.setChecked(false);
            coursebutton.setSelected(false);
        }

    }

    @Override
    public void callBackOfStudyMember(String data) {
        callBackMember = data;
        // Covers the other arrival order: the course tab already reported "nodata" and the member
        // tab now has data, so focus moves to the member tab.
        if ("nodata".equals(callBackCourse) &&!"nodata".equals(data)) {
            memberbutton.requestFocus();
            coursebutton.setChecked(false);
            coursebutton.setSelected(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to ChannelInit under this class name, paired with the resume call
        // below.
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnPause (this, StudyBillActivity.class.getName ());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnResume (this, StudyBillActivity.class.getName ());
    }
}
