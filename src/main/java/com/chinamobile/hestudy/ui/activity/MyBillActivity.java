/*
 * Shows the user's bills in two tabs, courses and membership, each backed by a fragment added
 * hidden to the same container. Focusing a tab shows its fragment and hides the other. onKey
 * scales, underlines and recolors the tabs as the D-pad moves between them or down into the list.
 * Fragments hand focus back through focusFromFragment. A logged-out user is sent to login first:
 * success shows the loading dialog and refreshes both fragments, any other result closes the
 * screen, and hideLoading dismisses the dialog.
 */
package com.chinamobile.hestudy.ui.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.fragment.BillCourseFragment;
import com.chinamobile.hestudy.ui.fragment.BillVipFragment;
import com.chinamobile.hestudy.utils.AppConstants;
import com.chinamobile.hestudy.utils.PreferenceUtils;

public class MyBillActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener {
    private TextView tvCourse, tvMember;
    /**
     * Both fragments are created with the activity and cast back to their own types when refreshed
     * after login.
     */
    private  Fragment fragment1 = new BillCourseFragment();
    private  Fragment fragment2 = new BillVipFragment();
    private Animation scaleBig, scaleSmall;
    private LoadingDialog loadingDialog;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_mine_bill);
        tvCourse = (TextView) findViewById(R.id.bill_tv_course);
        tvCourse.setOnFocusChangeListener(this);
        tvCourse.setOnKeyListener(this);
        tvMember = (TextView) findViewById(R.id.bill_tv_member);
        tvMember.setOnFocusChangeListener(this);
        tvMember.setOnKeyListener(this);
        scaleBig = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big_25);
        scaleSmall = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small_25);
        // The course tab starts enlarged and underlined because it takes first focus.
        scaleBigAnimation(tvCourse);
        // Both fragments are added and hidden in one transaction; the focus handler then decides
        // which one is shown.
        getFragmentManager().beginTransaction()
                .add(R.id.bill_contain, fragment1).hide(fragment1)
                .add(R.id.bill_contain, fragment2).hide(fragment2)
                .commit();
        tvCourse.requestFocus();
        loadingDialog = new LoadingDialog(this);
        if (!PreferenceUtils.isLogin()) {
            goToLogin();
        } else {
            // When the user is already logged in, the dialog is shown right away and stays up
            // until hideLoading is called.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void goToLogin() {
        if (LoginUtil.INSTANCE.isNotLogin()) {
            // Any state other than LOGIN_SUCCESS finishes the activity, so a cancelled or failed
            // login leaves the screen.
            LoginUtil.INSTANCE.doLogin(this, it -> {
                switch (it) {
                    case AppConstants.LOGIN_SUCCESS:
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        ((BillCourseFragment) fragment1).refreshData();
                        ((BillVipFragment) fragment2).refreshData();
                        break;
                    default:
                        finish();
                        break;

                }
            });
        }
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // Skips the fragment transaction once the activity is finishing.
            if (view.getId() == R.id.bill_tv_course && !isFinishing()) {
                getFragmentManager().beginTransaction().show(fragment1).hide(fragment2).commit();
            } else if (view.getId() == R.id.bill_tv_member && !isFinishing()) {
                getFragmentManager().beginTransaction().show(fragment2).hide(fragment1).commit();
            }
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Acts on key-down and repeat events. Returning false keeps default focus movement.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.bill_tv_course:
                    if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        scaleBigAnimation(tvMember);
                        scaleSmallAnimation(tvCourse);
                    }else if(i == KeyEvent.KEYCODE_DPAD_DOWN){
                        // Moving down into the list dims the tab to the inactive color while it
                        // keeps its enlarged size.
                        modifyFontColor(tvCourse, ContextCompat.getColor(this,R.color.bg_white_1));
                    }
                    break;
                case R.id.bill_tv_member:
                    if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                        scaleBigAnimation(tvCourse);
                        scaleSmallAnimation(tvMember);
                    }else if(i == KeyEvent.KEYCODE_DPAD_DOWN){
                        modifyFontColor(tvMember, ContextCompat.getColor(this,R.color.bg_white_1));
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Called with the fragment giving up focus; its tab regains focus and white text.
     */
    public void focusFromFragment(Fragment fragment) {
        if (fragment instanceof BillCourseFragment) {
            tvCourse.requestFocus();
            modifyFontColor(tvCourse, Color.WHITE);
        } else if (fragment instanceof BillVipFragment) {
            tvMember.requestFocus();
            modifyFontColor(tvMember, Color.WHITE);
        }
    }

    /**
     * 放大指定TextView并添加下划线
     */
    public void scaleBigAnimation(TextView view) {
        // setFlags replaces all paint flags, so anti-aliasing is set here together with underline;
        // scaleSmallAnimation clears both by passing 0.
        view.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        view.startAnimation(scaleBig);
        view.setTextColor(Color.WHITE);

    }

    /**
     * 还原指定TextView
     */
    public void scaleSmallAnimation(TextView view) {
        view.getPaint().setFlags(0);
        view.startAnimation(scaleSmall);
        view.setTextColor(ContextCompat.getColor(this,R.color.bg_white_1));
    }

    public void modifyFontColor(TextView view, int color) {
        view.setTextColor(color);
    }

}
