/*
 * Lets the user pick a province and a grade from two vertical lists, then turns both choices into
 * catalog ids through two chained network requests and saves them. Province names come from a JSON
 * asset and grades from a string array. Only one list is visible at a time, with a text label
 * standing in for the hidden one; the adapters' focus callbacks move focus between the lists and
 * the confirm button. Confirm sends an ALL_PROVINCES request. Its reply picks the province entry
 * and sends a PROVINCES_GRADE request, and that reply sets gradeId and calls goNextPager, which
 * saves the choices and then either returns to the caller or opens StudentActivity on first run.
 */
package com.chinamobile.hestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.GradeAdapter;
import com.chinamobile.hestudy.adapter.ProvinceAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.libinterface.OnItemChangeListener;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.custom.AutoScrollRecycleView;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradleFilterActivity extends FragmentActivity implements View.OnClickListener, IView {

    /**
     * Tells the shared listener classes which list they serve.
     */
    private final int TAG_PROVINCES_FILTER = 0x0011;
    private final int TAG_GRADLE_FILTER = 0x0012;
    /**
     * Request tags passed to fetchData; they come back as tag[0] so onSuccess can route the reply.
     */
    private final int ALL_PROVINCES = 0x0022;
    private final int PROVINCES_GRADE = 0x0023;

    private TextView mBtnConfig;

    private ProvinceAdapter mProvinceAdapter;
    private TextView mSelectedPro;
    private List<String> mProvinceList;
    private AutoScrollRecycleView mRecyclerView;
    private List<String> mGradeList;

    private GradeAdapter mGradeAdapter;
    private TextView mSelectedGradle;

    private AutoScrollRecycleView mRecyclerView2;
    private String[] gradeStrs;

    /**
     * Set on focus loss, on click or on confirm, and matched against catalog names in the replies.
     */
    private String currentGrade;
    private String currentProvince;
    /**
     * Id of the entry matched by its fixed name in the ALL_PROVINCES reply, saved as "catalogId"
     * in goNextPager.
     */
    private String catalogId;
    private String gradeId;
    /**
     * Reset to true on each confirm. If it is still true after the province scan, no province
     * matched and a fixed fallback id is requested.
     */
    private boolean isDefaultValue = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_identity);
        init();
    }

    //初始化view and data
    private void init() {
        // Null when the asset cannot be read or parsed.
        mProvinceList = getJsonDataFromAssets(getAssets());
        gradeStrs = getResources().getStringArray(R.array.grade_list);
        mGradeList = Arrays.asList(gradeStrs);

        mBtnConfig = ((TextView) findViewById(R.id.btn_config));
        mBtnConfig.setOnClickListener(this);
        mBtnConfig.setOnKeyListener(mKeyListener);


        initProvincesView();
        initGradleView();
    }

    private void initProvincesView() {
        mSelectedPro = (TextView) findViewById(R.id.tv_selected_provinces);
        mRecyclerView = (AutoScrollRecycleView) findViewById(R.id.recy_pro_picker);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mProvinceAdapter = new ProvinceAdapter(this, mProvinceList);
        mRecyclerView.setAdapter(mProvinceAdapter);
        // The province list opens scrolled to position 10.
        mRecyclerView.getLayoutManager().scrollToPosition(10);
        mProvinceAdapter.setOnItemFocusChangeListener(new CustomItemFocusChangeListener(TAG_PROVINCES_FILTER));
        mProvinceAdapter.setOnItemSelectListener(new CustomItemSelectedListener(TAG_PROVINCES_FILTER));
    }

    private void initGradleView() {
        mSelectedGradle = (TextView) findViewById(R.id.tv_selected_gradle);
        mRecyclerView2 = (AutoScrollRecycleView) findViewById(R.id.recy_gradle_picker);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setHasFixedSize(true);
        mGradeAdapter = new GradeAdapter(this, mGradeList);
        mRecyclerView2.setAdapter(mGradeAdapter);
        mGradeAdapter.setOnItemFocusChangeListener(new CustomItemFocusChangeListener(TAG_GRADLE_FILTER));
        mGradeAdapter.setOnItemSelectListener(new CustomItemSelectedListener(TAG_GRADLE_FILTER));
    }

    /**
     * Sends {"catalogId": id} through a presenter created for this activity; flag comes back as
     * tag[0] in onSuccess or onFailure. Exceptions are only printed.
     */
    private void requestByCatalogId(String provinceId, int flag) {
        JSONObject map = new JSONObject();
        try {
            map.put("catalogId", provinceId);
            PresenterHolder.getInstance().createPresenter(GradleFilterActivity.this).fetchData("http://m.learning.example/client/interface/getCatalogList", map, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int... tag) {
        switch (tag[0]) {
            case ALL_PROVINCES: {
                CatalogInfoBean provinces = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
                for (int i = 0; i < provinces.getCatalogList().size(); i++) {
                    // Scans every entry. The entry with the fixed name supplies catalogId, and an
                    // entry named currentProvince plus "省" starts the grade request: for example,
                    // province "X" matches an entry named "X省".
                    if (provinces.getCatalogList().get(i).getCatalogName().equals("专题")) {
                        catalogId = provinces.getCatalogList().get(i).getCatalogId();
                    } else if (provinces.getCatalogList().get(i).getCatalogName().equals(currentProvince + "省")) {
                        requestByCatalogId(provinces.getCatalogList().get(i).getCatalogId(), PROVINCES_GRADE);
                        isDefaultValue = false;
                    }
                }
                // No province matched, so grades are requested for a fixed fallback catalog id.
                if (isDefaultValue) {
                    requestByCatalogId("942817", PROVINCES_GRADE);
                }
                break;
            }
            case PROVINCES_GRADE: {
                CatalogInfoBean gradeBean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
                for (int i = 0; i < gradeBean.getCatalogList().size(); i++) {
                    // The first entry named currentGrade wins, and the return skips the fallback
                    // below.
                    if (gradeBean.getCatalogList().get(i).getCatalogName().equals(currentGrade)) {
                        gradeId = gradeBean.getCatalogList().get(i).getCatalogId();
                        isDefaultValue = false;
                        goNextPager();
                        return;
                    }
                }
                // No grade matched, so the first entry's id is used.
                gradeId = gradeBean.getCatalogList().get(0).getCatalogId();
                goNextPager();
                break;
            }

        }

    }

    /**
     * Nothing is done on failure, so the screen stays as it is.
     */
    @Override
    public void onFailure(int... tag) {

    }

    /**
     * One class serves both lists and branches on tag. In loseItemFocus and itemOnClick, the
     * province branch records the province, shows it in its label, hides the province list and
     * focuses the grade list at its last selected row. The grade branch records the grade, hides
     * the grade list and makes confirm focusable and focused.
     */
    private class CustomItemFocusChangeListener implements OnItemChangeListener.OnItemFocusChangeListener {

        private int tag = -1;

        private CustomItemFocusChangeListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void loseItemFocus() {
            if (tag == TAG_PROVINCES_FILTER) {
                currentProvince = mProvinceList.get(mProvinceAdapter.getCurrentSelected());
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView2.getLayoutManager().findViewByPosition(mGradeAdapter.getLastSelectedIndex()).requestFocus();
                mSelectedGradle.setVisibility(View.INVISIBLE);
                mSelectedPro.setText(currentProvince);
                mSelectedPro.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            else if (tag == TAG_GRADLE_FILTER) {
                currentGrade = mGradeList.get(mGradeAdapter.getCurrentSelected());
                mSelectedGradle.setText(currentGrade);
                mSelectedGradle.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                // Confirm is focusable only after a grade is chosen; loseAndDeliverFocus turns
                // this off again.
                mBtnConfig.setFocusable(true);
                mBtnConfig.requestFocus();
            }
        }

        @Override
        public void itemOnClick() {
            if (tag == TAG_PROVINCES_FILTER) {
                currentProvince = mProvinceList.get(mProvinceAdapter.getCurrentSelected());
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView2.getLayoutManager().findViewByPosition(mGradeAdapter.getLastSelectedIndex()).requestFocus();
                mSelectedGradle.setVisibility(View.INVISIBLE);
                mSelectedPro.setText(currentProvince);
                mSelectedPro.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            else if (tag == TAG_GRADLE_FILTER) {
                currentGrade = mGradeList.get(mGradeAdapter.getCurrentSelected());
                mSelectedGradle.setText(currentGrade);
                mSelectedGradle.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                mBtnConfig.setFocusable(true);
                mBtnConfig.requestFocus();

            }
        }

        /**
         * Acts only for the grade list: it reopens the province list at its last selected row,
         * keeps the current grade in its label, hides the grade list and takes confirm out of the
         * focus order.
         */
        @Override
        public void loseAndDeliverFocus() {
            if (tag == TAG_GRADLE_FILTER) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.getLayoutManager().findViewByPosition(mProvinceAdapter.getLastSelectedIndex()).requestFocus();
                mSelectedPro.setVisibility(View.INVISIBLE);
                currentGrade = mGradeList.get(mGradeAdapter.getCurrentSelected());
                mSelectedGradle.setText(currentGrade);
                mSelectedGradle.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                mBtnConfig.setFocusable(false);
            }
        }

    }

    /**
     * Centres the selected row of the list that matches this listener's tag.
     */
    private class CustomItemSelectedListener implements OnItemChangeListener.onItemSelectedListener {
        private int tag = -1;

        private CustomItemSelectedListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onItemSelect(View view, int position) {
            if (tag == TAG_PROVINCES_FILTER) {
                mRecyclerView.smoothToCenter(position);
            } else if (tag == TAG_GRADLE_FILTER) {
                mRecyclerView2.smoothToCenter(position);
            }
        }
    }

    /**
     * Reads provinces.json as UTF-8 and joins its lines without separators, which JSON tolerates.
     * It then collects each object's "name" in array order; any exception yields null.
     */
    private List<String> getJsonDataFromAssets(AssetManager mAssetManager) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(mAssetManager.open("provinces.json"), "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            inputStreamReader.close();
            JSONArray array = new JSONArray(builder.toString());
            List<String> mProvinceName = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                mProvinceName.add(array.getJSONObject(i).getString("name"));
            }
            return mProvinceName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the province, grade, grade id and catalog id through AppPreference, then checks the
     * "isSet" flag in the "proAndGrade" preferences. If the flag is already set, it returns
     * RESULT_OK to the caller. On first run it sets the flag and starts StudentActivity instead,
     * and both paths finish this activity.
     */
    private void goNextPager() {
        SharedPreferences preferences = getSharedPreferences("proAndGrade", MODE_PRIVATE);
        AppPreference.putString(this,"province",currentProvince);
        AppPreference.putString(this,"grade",currentGrade);
        AppPreference.putString(this,"grade_id",gradeId);
        AppPreference.putString(this,"catalogId",catalogId);

        boolean hasConfigured = preferences.getBoolean("isSet", false);
        if (hasConfigured) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isSet", true);
            editor.apply();
            Intent n = new Intent(this, StudentActivity.class);
            startActivity(n);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config: {
                // Reads both lists' current selection again rather than the labels, then restarts
                // the two-step lookup.
                currentProvince = mProvinceList.get(mProvinceAdapter.getCurrentSelected());
                currentGrade = mGradeList.get(mGradeAdapter.getCurrentSelected());
                isDefaultValue = true;
                requestByCatalogId("942816", ALL_PROVINCES);
            }
            break;
        }

    }

    /**
     * ACTION_UP is skipped so each press acts once. Left from confirm reopens the grade list at
     * its last selected row and hides its label. It returns false in every case, so normal key
     * handling still runs.
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    mRecyclerView2.getLayoutManager().findViewByPosition(mGradeAdapter.getLastSelectedIndex()).requestFocus();
                    mSelectedGradle.setVisibility(View.INVISIBLE);
                    break;
                default:
            }
            return false;
        }
    };

    /**
     * Back closes with RESULT_CANCELED only when choices were saved before; on first run, back
     * goes to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle=false;
        boolean hasConfigured = getSharedPreferences("proAndGrade", MODE_PRIVATE).getBoolean("isSet", false);
        if (event.getAction() == KeyEvent.ACTION_DOWN&&keyCode == KeyEvent.KEYCODE_BACK) {
            if(hasConfigured) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                handle=true;
            }
        }
        if(!handle) {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
