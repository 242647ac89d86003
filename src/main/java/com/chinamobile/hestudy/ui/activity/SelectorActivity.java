/*
 * Runs a three-column picker for province, school section and grade, moved through with the D-pad,
 * and saves the choice to preferences. Each column is a RecyclerView list paired with a TextView.
 * When a column is left, its list is hidden and the label shows the chosen item; when focus comes
 * back, the list reappears. The presenter fills the province list and caches the grade data.
 * Confirm asks for the chosen province's cities; getCityInfo then stores ids and names and leaves
 * either directly or after the logged-in user's info is updated. The position fields index into
 * the shared lists and link all the callbacks.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.SelectorContract;
import com.chinamobile.hestudy.model.GradeInfoBean;
import com.chinamobile.hestudy.model.result.CityListBean;
import com.chinamobile.hestudy.model.result.GradeListBean;
import com.chinamobile.hestudy.model.result.ProvinceInfoListBean;
import com.chinamobile.hestudy.presenter.SelectorPresenter;
import com.chinamobile.hestudy.ui.adapter.SelectorAdapter;
import com.chinamobile.hestudy.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends BaseActivity implements SelectorContract.View {

    /**
     * Holds the "student_back" preference as read at start-up. A value of "true" makes goToNext
     * return RESULT_OK to the caller instead of opening StudentActivity.
     */
    private String isBack;

    private TextView mConfirm;
    private TextView mTv_left;
    private RecyclerView mRv_left;
    private TextView mTv_middle;
    private RecyclerView mRv_middle;
    private TextView mTv_right;
    private RecyclerView mRv_right;
    /**
     * Stays null until updateGrade delivers the grade data; until then the section column ignores
     * clicks and focus changes.
     */
    private GradeListBean mGradeListBean;

    /**
     * Chosen row in each column, read by getCityInfo and by the handlers that move focus back into
     * a list. Each starts at 0 when nothing has been picked yet.
     */
    private int mPosition_L;
    private int mPosition_M;
    private int mPosition_R;

    private List<String> mSectionList;
    private List<ProvinceInfoListBean.ProvinceInfoBean> mProvinceInfoList;
    /**
     * Backing list of the grade adapter; it is refilled in place from the chosen section, so the
     * adapter never needs replacing.
     */
    private List<GradeInfoBean.SubGradeListBean> mSubGradeList;
    private SelectorPresenter mPresenter;

    /**
     * Main-looper handler used to delay focus requests until a refreshed list has laid out its
     * rows.
     */
    private Handler mHandler;

    public SelectorActivity() {
        mSectionList = new ArrayList<>();
        mProvinceInfoList = new ArrayList<>();
        mSubGradeList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_selector);

        // If reading the flag throws, the screen treats the launch as a return and shows the
        // picker.
        try {
            isBack = PreferenceUtils.get("student_back");
        } catch (Exception e) {
            isBack = "true";
            e.printStackTrace();
        }

        // The flag is reset at once, so a later launch that does not set it again skips the picker
        // when all three ids are already saved.
        PreferenceUtils.add("student_back", "false");

        String provinceId = PreferenceUtils.get("provinceId");
        String sectionId = PreferenceUtils.get("sectionId");
        String gradeId = PreferenceUtils.get("gradeId");

        // Only a fresh launch with province, section and grade ids all stored goes straight to
        // StudentActivity; every other case builds the picker.
        if ("false".equals(isBack) && !TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(gradeId)) {
            Intent intent = new Intent(SelectorActivity.this, StudentActivity.class);
            startActivity(intent);
            finish();
        } else {
            // These three labels line up by index with grade-list entries 1 to 3; onItemClick and
            // onFocusLose read getGradeList().get(position + 1).
            mSectionList.add("小学");
            mSectionList.add("初中");
            mSectionList.add("高中");
            initButton();
            initProvincesView();
            initSectionView();
            initGradeView();

            mPresenter = new SelectorPresenter();
            mPresenter.setView(this);
            mPresenter.requestProvinceList();
            // The reply arrives through updateGrade and is only cached; sub-grades are taken from
            // it when a section is chosen.
            mPresenter.requestGradeList("-1");
        }
    }

    private void initProvincesView() {
        mTv_left = (TextView) findViewById(R.id.tv_provinces);
        mRv_left = (RecyclerView) findViewById(R.id.rv_province);
        mRv_left.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv_left.setHasFixedSize(true);

        SelectorAdapter<ProvinceInfoListBean.ProvinceInfoBean> adapter = new SelectorAdapter<>(mProvinceInfoList);
        mRv_left.setAdapter(adapter);
        adapter.setOnItemEventListener(new SelectorAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a province collapses the list into its label, freezes its layout while
                // hidden, and hands focus to the section list at adapter position 1.
                mPosition_L = position;
                mRv_left.setVisibility(View.INVISIBLE);
                mRv_left.setLayoutFrozen(true);
                mTv_left.setVisibility(View.VISIBLE);
                mTv_left.setText(mProvinceInfoList.get(position).getProvinceName());
                mTv_middle.setVisibility(View.INVISIBLE);
                mRv_middle.setVisibility(View.VISIBLE);
                mRv_middle.getLayoutManager().findViewByPosition(1).requestFocus();
            }

            @Override
            public void onItemScroll(View view, int keyCode) {
                // Scrolls by exactly one row's height per D-pad step, so the focused row stays in
                // view as focus moves.
                int height = view.getHeight();

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mRv_left.scrollBy(0, -height);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mRv_left.scrollBy(0, height);
                }
            }

            @Override
            public void onFocusLose(int keyCode, int position) {
                // Only leaving the column with D-pad right commits the province; other focus
                // losses leave the column open.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mPosition_L = position;
                    mRv_left.setVisibility(View.INVISIBLE);
                    mRv_left.setLayoutFrozen(true);
                    mTv_left.setVisibility(View.VISIBLE);
                    mTv_left.setText(mProvinceInfoList.get(position).getProvinceName());
                    mTv_middle.setVisibility(View.INVISIBLE);
                    mRv_middle.setVisibility(View.VISIBLE);
                    mRv_middle.getLayoutManager().findViewByPosition(1).requestFocus();
                }
            }
        });
    }

    private void initSectionView() {
        mTv_middle = (TextView) findViewById(R.id.tv_section);
        mRv_middle = (RecyclerView) findViewById(R.id.rv_section);
        mRv_middle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv_middle.setHasFixedSize(true);

        SelectorAdapter<String> adapter = new SelectorAdapter<String>(mSectionList);
        mRv_middle.setAdapter(adapter);
        adapter.setOnItemEventListener(new SelectorAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(int position) {
                // Without grade data there are no sub-grades to show, so the section stays open.
                if (mGradeListBean == null) {
                    return;
                }
                mPosition_M = position;
                mRv_middle.setVisibility(View.INVISIBLE);
                mTv_middle.setVisibility(View.VISIBLE);
                mTv_middle.setText(mSectionList.get(position));
                // The grade list is offset by one from the section labels: picking "初中" (position
                // 1) reads entry 2.
                final GradeInfoBean gradeInfoBean = mGradeListBean.getGradeList().get(position + 1);
                mSubGradeList.clear();
                mSubGradeList.addAll(gradeInfoBean.getSubGradeList());
                mRv_right.getAdapter().notifyDataSetChanged();
                mTv_right.setVisibility(View.INVISIBLE);
                mRv_right.setVisibility(View.VISIBLE);
                mRv_right.setLayoutFrozen(false);
                // The 150 ms delay gives the refreshed grade list time to lay out before focus
                // goes to its row at position 2. Any exception from that lookup is caught and
                // printed, so a missing row only leaves focus where it was.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mRv_right.getLayoutManager().findViewByPosition(2).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 150);
            }

            @Override
            public void onItemScroll(View view, int keyCode) {

            }

            @Override
            public void onFocusLose(int keyCode, int position) {

                if (mGradeListBean == null) {
                    return;
                }
                // Any focus loss commits the section label; the key code only decides where focus
                // goes next.
                mPosition_M = position;
                mRv_middle.setVisibility(View.INVISIBLE);
                mTv_middle.setVisibility(View.VISIBLE);
                mTv_middle.setText(mSectionList.get(position));
                final GradeInfoBean gradeInfoBean = mGradeListBean.getGradeList().get(position + 1);

                // Going left reopens the province list at the saved province row. The grade label
                // is preset to the section's first sub-grade name, but mSubGradeList is left as it
                // was.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mTv_left.setVisibility(View.INVISIBLE);
                    mRv_left.setVisibility(View.VISIBLE);
                    mRv_left.setLayoutFrozen(false);
                    mRv_left.getLayoutManager().findViewByPosition(mPosition_L).requestFocus();
                    mTv_right.setText(gradeInfoBean.getSubGradeList().get(0).getName());
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mSubGradeList.clear();
                    mSubGradeList.addAll(gradeInfoBean.getSubGradeList());
                    mRv_right.getAdapter().notifyDataSetChanged();
                    mTv_right.setVisibility(View.INVISIBLE);
                    mRv_right.setVisibility(View.VISIBLE);
                    mRv_right.setLayoutFrozen(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mRv_right.getLayoutManager().findViewByPosition(2).requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 150);
                }
            }
        });

    }

    private void initGradeView() {
        mTv_right = (TextView) findViewById(R.id.tv_grade);
        mRv_right = (RecyclerView) findViewById(R.id.rv_grade);
        mRv_right.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv_right.setHasFixedSize(true);

        SelectorAdapter<GradeInfoBean.SubGradeListBean> adapter = new SelectorAdapter<>(mSubGradeList);
        mRv_right.setAdapter(adapter);
        adapter.setOnItemEventListener(new SelectorAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(int position) {
                // Choosing a grade closes the column and makes confirm focusable; confirm only
                // takes focus once a grade has been chosen.
                mPosition_R = position;
                mRv_right.setVisibility(View.INVISIBLE);
                mTv_right.setVisibility(View.VISIBLE);
                mTv_right.setText(mSubGradeList.get(position).getName());
                mRv_right.setLayoutFrozen(true);
                mConfirm.setFocusable(true);
                mConfirm.requestFocus();
            }

            @Override
            public void onItemScroll(View view, int keyCode) {
                int height = view.getHeight();

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mRv_right.scrollBy(0, -height);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mRv_right.scrollBy(0, height);
                }
            }

            @Override
            public void onFocusLose(int keyCode, int position) {
                // The row that loses focus is committed as the grade whatever the key; left then
                // reopens the section list, and right moves to confirm.
                mPosition_R = position;
                mRv_right.setVisibility(View.INVISIBLE);
                mTv_right.setVisibility(View.VISIBLE);
                mTv_right.setText(mSubGradeList.get(position).getName());
                mRv_right.setLayoutFrozen(true);
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mTv_middle.setVisibility(View.INVISIBLE);
                    mRv_middle.setVisibility(View.VISIBLE);
                    mRv_middle.getLayoutManager().findViewByPosition(mPosition_M).requestFocus();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mConfirm.setFocusable(true);
                    mConfirm.requestFocus();
                }
            }
        });
    }

    private void initButton() {
        mConfirm = (TextView) findViewById(R.id.btn_config);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks stay disabled while the city and user-info requests run; updateUserInfo
                // turns them back on.
                mConfirm.setClickable(false);
                // Uses the committed province position, which is 0 if no province was ever chosen.
                mPresenter.requestCityList(mProvinceInfoList.get(mPosition_L).getProvinceId());
            }
        });
        mConfirm.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a left key-down is handled here: it reopens the grade list at the saved row
                // and makes confirm unfocusable again. All other keys return false so default
                // handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        mTv_right.setVisibility(View.INVISIBLE);
                        mRv_right.setVisibility(View.VISIBLE);
                        mRv_right.setLayoutFrozen(false);
                        mRv_right.getLayoutManager().findViewByPosition(mPosition_R).requestFocus();
                        mConfirm.setFocusable(false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void updateProvince(List<ProvinceInfoListBean.ProvinceInfoBean> infoList) {
        // Appends rather than replaces; the list is meant to be filled by a single response.
        mProvinceInfoList.addAll(infoList);
        mRv_left.getAdapter().notifyDataSetChanged();

        // Delayed focus onto province row 2 after the new rows lay out; a failed lookup is caught
        // and printed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mRv_left.getLayoutManager().findViewByPosition(2).requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150);
    }

    @Override
    public void updateGrade(GradeListBean body) {
        mGradeListBean = body;
    }

    @Override
    public void getCityInfo(CityListBean cityListBean) {

        // Only the first city in the reply is used; the section id is then taken from the chosen
        // sub-grade's getPid(), not from the section column.
        String cityId = cityListBean.getCityInfoList().get(0).getId();
        String provinceId = mProvinceInfoList.get(mPosition_L).getProvinceId();
        String gradeId = mSubGradeList.get(mPosition_R).getId();
        String sectionId = mSubGradeList.get(mPosition_R).getPid();

        PreferenceUtils.add("provinceId", provinceId);
        PreferenceUtils.add("sectionId", sectionId);
        PreferenceUtils.add("gradeId", gradeId);

        String province_name = mProvinceInfoList.get(mPosition_L).getProvinceName();
        String section_name = mSectionList.get(mPosition_M);
        String grade_name = mSubGradeList.get(mPosition_R).getName();

        PreferenceUtils.add("province_name", province_name);
        PreferenceUtils.add("section_name", section_name);
        PreferenceUtils.add("grade_name", grade_name);

        // For a logged-in user, leaving waits for the presenter's updateUserInfo callback;
        // otherwise the screen leaves right away.
        if (PreferenceUtils.isLogin()) {
            mPresenter.updateUserInfo(provinceId, cityId, gradeId, sectionId);
        } else {
            goToNext();
        }
    }


    private void goToNext() {
        // Compared without regard to case, so "TRUE" also returns RESULT_OK to the caller.
        if ("true".equalsIgnoreCase(isBack)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(SelectorActivity.this, StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void updateUserInfo(String code) {
        mConfirm.setClickable(true);
        goToNext();
    }

}
