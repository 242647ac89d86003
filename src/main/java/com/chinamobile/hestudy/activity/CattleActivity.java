/*
 * Base activity that drops the window title, reports resume and pause to the analytics agent, and
 * keeps mIsSceneEffective true from onResume until the activity finishes. Subclasses choose
 * through getActivityFinishAnimationType how the back key and a right fling close them. They may
 * also call enableGestureHelp to route touches through a GestureHelper. The startActivity and
 * startActivityForResult overloads and finishActivity apply matching slide animations right after
 * starting or finishing.
 */
package com.chinamobile.hestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.GestureHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class CattleActivity extends Activity {
    /**
     * Activity场景是否处于有效（已启动）状态
     */
    protected boolean mIsSceneEffective = false;

    private GestureHelper mGestureHelper;

    /**
     * Off by default; only enableGestureHelp turns it on, and nothing here turns it off again.
     */
    private boolean mIsUserGestureHelper = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses should call setContentView only
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initGestureHelper();
    }

    private void initGestureHelper() {
        mGestureHelper = new GestureHelper(this);
        mGestureHelper.setOnFlingListener(new GestureHelper.OnFlingListener() {
            @Override
            public void OnFlingRight() {
                // A right fling closes the screen exactly as the back key does in onKeyDown.
                if (getActivityFinishAnimationType() == ActivityAnimationType.TaskAnim) {
                    finishActivity(true);
                    Log.e("chinamobile", "----->>>>>OnFlingRight");
                } else if (getActivityFinishAnimationType() == ActivityAnimationType.ActivityAnim) {
                    finishActivity(false);
                } else {
                    finish();
                }
            }

            @Override
            public void OnFlingLeft() {

            }
        });
    }

    protected void enableGestureHelp() {
        mIsUserGestureHelper = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsUserGestureHelper) {
            // Returns the helper's result in place of the default handling.
            return mGestureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res;
        if (mIsUserGestureHelper) {
            // The helper sees every event before normal dispatch, including ones that child views
            // will consume, while the returned value still comes from normal dispatch.
            mGestureHelper.onTouchEvent(ev);
            res = super.dispatchTouchEvent(ev);
        } else {
            res = super.dispatchTouchEvent(ev);
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume; only finish and finishActivity clear it, so it stays true while the
        // activity is paused.
        mIsSceneEffective = true;
        MobclickAgent.onResume(this);
    }


    public String getResString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void finish() {
        super.finish();

        mIsSceneEffective = false;
    }

    /**
     * 得到Activity的切换动画类型，是Activity还是Task
     *
     * @return 动画类型
     */
    public abstract ActivityAnimationType getActivityFinishAnimationType();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGestureHelper = null;
    }

    /**
     * 关闭Activity,带是否是任务的动画
     *
     * @param task 是否使用任务动画
     */
    public void finishActivity(boolean task) {
        // Calls the platform finish directly, bypassing this class's finish override, so the flag
        // is cleared here as well.
        super.finish();
        mIsSceneEffective = false;

        // Closing slides in from the left and out to the right, the reverse of the opening slides
        // used by startActivity.
        if (task) {
            // 关闭模拟任务的动画
            overridePendingTransition(R.anim.task_slide_in_left_anim, R.anim.task_slide_out_right_anim);
        } else {
            // 关闭Activity动画
            overridePendingTransition(R.anim.activity_slide_in_left_anim, R.anim.activity_slide_out_right_anim);
        }
    }

    /**
     * 具备动画的跳转界面效果
     *
     * @param intent 意图
     * @param animationType Activity的动画类型
     */
    public void startActivity(Intent intent, ActivityAnimationType animationType) {
        // overridePendingTransition must follow the start call to apply to this transition; any
        // other type, including null, keeps the default animation.
        startActivity(intent);
        // 选择切换动画
        if (animationType == ActivityAnimationType.TaskAnim) {
            // 任务开启动画
            overridePendingTransition(R.anim.task_slide_in_right_anim, R.anim.task_slide_out_left_anim);
        } else if (animationType == ActivityAnimationType.ActivityAnim) {
            // Activity开启动画
            overridePendingTransition(R.anim.activity_slide_in_right_anim, R.anim.activity_slide_out_left_anim);
        } else if (animationType == ActivityAnimationType.EnterAnim) {
            // 进入应用动画
            overridePendingTransition(R.anim.enter_app_in_anim, R.anim.enter_app_out_anim);
        }
    }

    /**
     * 具备动画的跳转界面效果
     */
    public void startActivityForResult(Intent intent, int requestCode, ActivityAnimationType animationType) {
        // 具备动画的跳转
        startActivityForResult(intent, requestCode);
        // 跳转的动画
        if (animationType == ActivityAnimationType.TaskAnim) {
            overridePendingTransition(R.anim.task_slide_in_right_anim, R.anim.task_slide_out_left_anim);
        } else if (animationType == ActivityAnimationType.ActivityAnim) {
            overridePendingTransition(R.anim.activity_slide_in_right_anim, R.anim.activity_slide_out_left_anim);
        } else if (animationType == ActivityAnimationType.EnterAnim) {
            // 进入应用动画
            overridePendingTransition(R.anim.enter_app_in_anim, R.anim.enter_app_out_anim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed; any animation type other than TaskAnim and
                // ActivityAnim closes with the default transition.
                if (getActivityFinishAnimationType() == ActivityAnimationType.TaskAnim) {
                    finishActivity(true);
                } else if (getActivityFinishAnimationType() == ActivityAnimationType.ActivityAnim) {
                    finishActivity(false);
                } else {
                    finish();
                }
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }
}
