/*
 * Shows the personal-center screen: an account header, cards for history, collection, bill, help,
 * feedback and about, and a member entry. onResume and each successful login rerun updateAccount,
 * which reads profile fields from PreferenceUtils and the last course from DBUtils. Clicks are
 * routed by view id in onClick, including the yes/no buttons of the logout dialog, which is built
 * with this activity as its listener and stored in dialogManager. Confirming logout clears stored
 * preferences, web cookies and the database provider before the header is redrawn.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.custom.DialogManager;
import com.chinamobile.hestudy.ui.custom.MineCardView;
import com.chinamobile.hestudy.ui.fragment.MineVipFragment;
import com.chinamobile.hestudy.ui.web.WebActivity;
import com.chinamobile.hestudy.utils.AppConstants;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.database.DBUtils;

import jp.wasabeef.blurry.Blurry;

public class MineActivity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener {

    private MineCardView historyCard;
    /**
     * Assigned when the logout dialog is created in the user-area case; the yes and no cases
     * dismiss it.
     */
    private DialogManager dialogManager;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_mine);
        RelativeLayout userLayout = findViewById(R.id.mine_rl_user);
        RelativeLayout memberLayout = findViewById(R.id.mine_ll_member);
        userLayout.setOnFocusChangeListener(this);
        memberLayout.setOnFocusChangeListener(this);
        userLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        historyCard = findViewById(R.id.mine_iv_history);
        // The history card takes initial focus.
        historyCard.requestFocus();
        historyCard.setOnClickListener(this);
        findViewById(R.id.mine_iv_collection).setOnClickListener(this);
        findViewById(R.id.mine_iv_bill).setOnClickListener(this);
        findViewById(R.id.mine_iv_suggest).setOnClickListener(this);
        findViewById(R.id.mine_iv_feedback).setOnClickListener(this);
        findViewById(R.id.mine_iv_about).setOnClickListener(this);

        // The about card's subtitle shows the app version name with a "V" prefix.
        String versionLabel = "V" + Utils.getAppVersionName(this);
        MineCardView aboutCard = findViewById(R.id.mine_iv_about);
        aboutCard.setSubTitle(versionLabel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAccount();
    }

    private void updateAccount() {
        TextView textView = findViewById(R.id.mine_tv_user_name);
        ImageView userHeader = findViewById(R.id.mine_iv_user_header);
        ImageView defaultImage = findViewById(R.id.mine_iv_user_default);
        View logoutIcon = findViewById(R.id.mine_iv_logout);

        // These values are read before the login check but are used only in the logged-in branch.
        String imageUrl = PreferenceUtils.get("headPic");
        String nickName = PreferenceUtils.get("nickname");
        // The most recent course, or null when none is stored. Its name becomes the history
        // subtitle.
        Course course = DBUtils.call().findLast();

        if (PreferenceUtils.isLogin()) {
            userHeader.setVisibility(View.VISIBLE);
            // Glide loads the avatar, showing the default icon while loading and on error.
            Glide.with(this).load(imageUrl)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon_my)
                            .error(R.drawable.icon_my)
                    )
                    .into(userHeader);
            textView.setText(nickName);
            logoutIcon.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);
            // Logged in with no stored course sets an empty subtitle, while the logged-out branch
            // clears it.
            historyCard.setSubTitle(null != course ? course.contentName : "");
        } else {
            userHeader.setVisibility(View.GONE);
            textView.setText(R.string.login_desc);
            logoutIcon.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
            historyCard.clearSubTitle();
        }
    }

    private void goLogin() {
        // The callback refreshes the header only on LOGIN_SUCCESS. Other states leave the screen
        // as it is.
        if (LoginUtil.INSTANCE.isNotLogin()) {
            LoginUtil.INSTANCE.doLogin(this, state -> {
                switch (state) {
                    case AppConstants.LOGIN_SUCCESS:
                        updateAccount();
                        break;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_select_no:
                dialogManager.dismiss();
                break;
            case R.id.btn_select_yes:
                // Preferences, cookies and the stored provider are all cleared before
                // updateAccount redraws the header.
                PreferenceUtils.clear();
                removeWebCookies();
                DBUtils.call().clearProvider();
                updateAccount();
                dialogManager.dismiss();
                break;
            case R.id.mine_iv_about:
                startActivity(createIntent(InfoActivity.class));
                break;
            case R.id.mine_iv_bill:
                startActivity(createIntent(MyBillActivity.class));
                break;
            case R.id.mine_iv_collection:
                go(createIntent(HistoryActivity.class).putExtra("type", HistoryActivity.COLLECT));
                break;
            case R.id.mine_iv_feedback:
                startActivity(createIntent(WebActivity.class).putExtra("web_url", "http://www.eduportal.example/p/ott_qanda.jsp"));
                break;
            case R.id.mine_iv_history:
                go(HistoryActivity.class);
                break;
            case R.id.mine_iv_suggest:
                startActivity(createIntent(WebActivity.class).putExtra("web_url", "http://www.eduportal.example/p/ott_feedback.jsp"));
                break;
            case R.id.mine_ll_member:
                // Blurs the whole window with radius 10 and sampling 5, fading in over 500 ms,
                // behind the VIP dialog.
                Blurry.with(MineActivity.this)
                        .radius(10).sampling(5)
                        .animate(500)
                        .onto((ViewGroup) getWindow().getDecorView());

                // The tag lookup keeps repeated clicks from stacking a second VIP fragment.
                if(null == getFragmentManager().findFragmentByTag("vipView")) {
                    MineVipFragment fragment = MineVipFragment.newInstance();
                    fragment.show(getFragmentManager(),"vipView");
                }

                break;
            case R.id.mine_rl_user:
                if (!PreferenceUtils.isLogin()) {
                    goLogin();

                }else{
                    dialogManager = DialogManager.createSelectedDialog(MineActivity.this,R.layout.view_logout_dialog,this,false);
                    dialogManager.show();
                }

                break;
        }
    }

    private void removeWebCookies(){
        // Before API 21, cookies are removed through CookieSyncManager. From 21 on, removal is
        // asynchronous and flush writes the cookie store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }else{
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    System.out.println(aBoolean);
                }
            });
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Cards grow when they gain focus and shrink when they lose it.
        if(b){
            Animation scaleBig = AnimationUtils.loadAnimation(this,R.anim.anim_scale_big);
            view.startAnimation(scaleBig);
        }else{
            Animation scaleSmall = AnimationUtils.loadAnimation(this,R.anim.anim_scale_small);
            view.startAnimation(scaleSmall);
        }
    }

}
