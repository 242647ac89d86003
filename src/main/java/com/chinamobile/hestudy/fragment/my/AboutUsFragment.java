/*
 * Shows an "about" page that displays the app's version string and a serial number read from
 * stored preferences. The serial shown is the channel serial if set, otherwise the stored yk_id,
 * otherwise a fixed placeholder. onCreateView inflates the layout and finds both text views, then
 * init fills them. setUserVisibleHint repeats the serial choice each time the page becomes
 * visible, and onResume and onPause report page start and end to Umeng analytics.
 */
package com.chinamobile.hestudy.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletra.serianumber.SeriaNumber;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.fragment.HeStudyBaseFragment;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

public class AboutUsFragment extends HeStudyBaseFragment{

    private static final String TAG = AboutUsFragment.class.getSimpleName();

    private TextView mSerialNumberId;


    private TextView version;

    private DBHelper dbHelper;

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it at zero.
     */
    private int index;

    /**
     * Android recreates fragments through the no-argument constructor, so an index passed here is
     * not kept across recreation.
     */
    @SuppressLint("ValidFragment")
    public AboutUsFragment(int index) {
        this.index = index;
    }

    public AboutUsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is attached at this point, so getActivity() can supply the context for the
        // shared helper.
        dbHelper = DBHelper.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.about_us_fragment_layout, container, false);
        mSerialNumberId = (TextView)mRootView.findViewById(R.id.serialno_id);


        version = (TextView) mRootView.findViewById(R.id.version);
        // Must run after both findViewById calls, since initData writes into those views.
        init();
        return mRootView;
    }

    private void init() {

        initView();
        initData();
    }

    private void initView() {
        dbHelper = DBHelper.getInstance(getActivity());
    }

    private void initData() {
        // For example, app version 1.2.0, channel code X and channel version 3 give the
        // version_head text followed by "1.2.0_X_3", which is then placed into the
        // R.string.version format.
        String versionNumber = getVersionNum(getContext());
        version.setText(getString(R.string.version, versionNumber));



        SeriaNumber seriaNumber = new SeriaNumber();

        // Prefer the channel serial number, then the stored yk_id, else a placeholder
        if (StringTools.isEmpty(AppPreference.getString(getActivity(),
                "channel_sn_key", ""))) {
            if (StringTools.isEmpty(AppPreference.getString(getActivity(), "yk_id",
                    ""))) {
                // Reached only when both preference values are empty, so the fixed placeholder is
                // shown.
                mSerialNumberId.setText(getString(R.string.personal_activity_time,"AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH"));
            } else {
                mSerialNumberId.setText(getString(R.string.personal_activity_time,AppPreference
                        .getString(getActivity(), "yk_id")));
            }
        } else {
            mSerialNumberId.setText(getString(R.string.personal_activity_time,AppPreference.getString(getActivity(),"channel_sn_key")));
        }
        
        // Logs the serial computed by SeriaNumber; it is not the value chosen above for display.
        Log.e("serialNumber", seriaNumber.getSeriaNumberFromChannel(getActivity()));


    }

    /**
     * Joins the header string, app version name, channel code and channel version, with
     * underscores between the last three.
     */
    private String getVersionNum(Context context) {
        String channelCode = AppPreference.getString(context, "channel_code_key");
        return context.getString(R.string.version_head) + Utils.getAppVersionName(context)
                + "_" + channelCode + "_" + AppPreference.getString(context,
                "channel_version_key");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Paired by page name with the onPageStart call in onResume so the analytics service can
        // time the visit.
        MobclickAgent.onPageEnd("AboutUsFragment");

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutUsFragment");
        LogUtil.e("jsx=AboutF", "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);




        // Preferences are read again on each show so newly stored values appear. The null check is
        // needed because this hint can arrive before onCreateView has found the view.
        if (isVisibleToUser) {
            LogUtil.e("jsx=AboutF", "setUserVisibleHint");
            if (mSerialNumberId !=null) {
                if (StringTools.isEmpty(AppPreference.getString(getActivity(),
                        "channel_sn_key", ""))) {
                    if (StringTools.isEmpty(AppPreference.getString(getActivity(), "yk_id",
                            ""))) {
                        mSerialNumberId.setText(getString(R.string.personal_activity_time,
                                "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH"));
                    } else {
                        mSerialNumberId.setText(getString(R.string.personal_activity_time,
                                AppPreference.getString(getActivity(), "yk_id")));
                    }
                } else {
                    mSerialNumberId.setText(getString(R.string.personal_activity_time,
                            AppPreference.getString(getActivity(),
                                    "channel_sn_key")));
                }
            }
        }
    }
}
