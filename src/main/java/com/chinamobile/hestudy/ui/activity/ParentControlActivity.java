/*
 * Edits parental limits: a viewing duration, plus a start and an end time that bound when watching
 * is allowed. Each limit has a label and a picker that swap visibility. A pick is written to
 * PreferenceUtils at once, together with its row index and an on/off flag, and there is no
 * separate save step. onResume reloads the labels and the child info from preferences, so changes
 * made in ParentAgeActivity appear on return.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.adapter.ParentControlAdapter;
import com.chinamobile.hestudy.ui.custom.AutoScrollRecycleView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 家长控制页面
 */
public class ParentControlActivity extends BaseActivity implements View.OnClickListener{

    private TextView watchText;
    private TextView startText;
    private TextView endText;
    private AutoScrollRecycleView watchRecycler;
    private AutoScrollRecycleView startTimeRecycler;
    private AutoScrollRecycleView endTimeRecycler;
    /**
     * Current choices, where 不限 means no limit for that setting.
     */
    private String currentWatch;
    private String currentFirst;
    private String currentLast;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_parents);
        watchText = findViewById(R.id.tv_selected_watch);
        startText = findViewById(R.id.tv_selected_first_time);
        endText = findViewById(R.id.tv_selected_last_time);
        watchRecycler = findViewById(R.id.watch_picker);
        startTimeRecycler = findViewById(R.id.first_time_picker);
        endTimeRecycler = findViewById(R.id.last_time_picker);
        findViewById(R.id.setting).setOnClickListener(this);
        watchText.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        initRecyclerView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        currentWatch = PreferenceUtils.get("watch_time");
        currentFirst = PreferenceUtils.get("first_time");
        currentLast = PreferenceUtils.get("last_time");
        // An empty stored value is shown as 不限.
        watchText.setText("".equals(currentWatch)?"不限":currentWatch);
        startText.setText("".equals(currentFirst)?"不限":currentFirst);
        endText.setText("".equals(currentLast)?"不限":currentLast);
        // Builds the child info line from the stored year, month and sex, and also hands over the
        // head image view.
        String info = UtilsPlus.getBabyAge(PreferenceUtils.get("year"), PreferenceUtils.get("month"), PreferenceUtils.get("sex"),(ImageView) findViewById(R.id.head_img),false);
        ((TextView)findViewById(R.id.info)).setText(info);
    }

    private void initRecyclerView() {
        List<String> watchList = new ArrayList<>();
        List<String>timeList = new ArrayList<>();
        // i from 1 to 6 gives 10, 20 … 60, and with 不限 appended the watch list has 7 entries.
        for (int i = 1;i<7;i++){
            watchList.add(String.valueOf(i*10));
        }
        // Two entries per hour, ending in 00 and 30, make 48 times. With 不限 added the list has 49
        // entries, which both time pickers share.
        for (int i = 0;i<24;i++){
            timeList.add(UtilsPlus.format2LenStr(i)+"00");
            timeList.add(UtilsPlus.format2LenStr(i)+"30");
        }
        watchList.add("不限");
        timeList.add("不限");
        // Fallback row for when no index has been saved.
        int defaultW = 97;
        setRecyclerView(watchRecycler,watchList,defaultW,PreferenceUtils.getInt("watch_time_index"),1);
        int defaultT = 146;
        setRecyclerView(startTimeRecycler,timeList,defaultT,PreferenceUtils.getInt("first_time_index"),2);
        setRecyclerView(endTimeRecycler,timeList,defaultT,PreferenceUtils.getInt("last_time_index"),3);
    }

    private void setRecyclerView(AutoScrollRecycleView recyclerView, List<String> list, int num, int index, final int tag) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        ParentControlAdapter adapt = new ParentControlAdapter(this,list);
        recyclerView.setAdapter(adapt);
        // A saved index of -1 means none, so num is used instead. With no saved watch index this
        // scrolls to row 98, and with a saved index of 3 it scrolls to row 4.
        recyclerView.smoothScrollToPosition(index==-1?num+1:index+1);
        adapt.setOnItemListener(new ParentControlAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position, String str) {
                switch (tag){
                    case 1:
                        currentWatch = str;
                        watchText.setText(currentWatch);
                        watchText.setVisibility(View.VISIBLE);
                        watchText.requestFocus();
                        // is_control is false only for 不限.
                        PreferenceUtils.putBoolean("is_control","不限".equals(currentWatch)?false:true);
                        PreferenceUtils.add("watch_time",currentWatch);

                        // Stores the clicked position, which onClick uses to refocus this row when
                        // the picker reopens.
                        PreferenceUtils.putInt("watch_time_index",currentWatch==null?num:position);
                        break;
                    case 2:
                        currentFirst = str;
                        startText.setText(currentFirst);
                        // The range check runs only when both ends are real times; 不限 on either
                        // side skips it.
                        if(!("不限".equals(currentFirst) || "不限".equals(endText.getText().toString()))){
                            if(currentFirst.equals(endText.getText().toString())){
                                UtilsPlus.showToast("开始时间和结束时间不能相同！");
                                // Returning here leaves the picker open and stores nothing, so the
                                // user must pick again. The label already shows the new value.
                                return;
                            }
                            // Times are compared as integers after any colon is removed. A start
                            // reading 1000 against an end of 930 is refused.
                            if (Integer.parseInt(currentFirst.replace(":",""))>Integer.parseInt(endText.getText().toString().replace(":",""))){
                                UtilsPlus.showToast("结束时间不能小于开始时间！");
                                return;
                            }
                        }
                        startText.setVisibility(View.VISIBLE);
                        startText.requestFocus();
                        // Time control is on only when both the start and the end are real times.
                        PreferenceUtils.putBoolean("is_time_control","不限".equals(currentFirst)||"不限".equals(endText.getText().toString())?false:true);
                        PreferenceUtils.add("first_time",currentFirst);

                        PreferenceUtils.putInt("first_time_index",currentFirst==null?num+1:position);
                        break;
                    case 3:
                        currentLast = str;
                        endText.setText(currentLast);
                        // Same checks as for the start time, with the two roles swapped.
                        if(!("不限".equals(currentLast) || "不限".equals(startText.getText().toString()))){
                            if(currentLast.equals(startText.getText().toString())){
                                UtilsPlus.showToast("开始时间和结束时间不能相同！");
                                return;
                            }
                            if (Integer.parseInt(startText.getText().toString().replace(":",""))>Integer.parseInt(currentLast.replace(":",""))){
                                UtilsPlus.showToast("结束时间不能小于开始时间！");
                                return;
                            }
                        }
                        endText.setVisibility(View.VISIBLE);
                        endText.requestFocus();

                        PreferenceUtils.putBoolean("is_time_control","不限".equals(currentLast)||"不限".equals(startText.getText().toString())?false:true);
                        PreferenceUtils.add("last_time",currentLast);

                        PreferenceUtils.putInt("last_time_index",currentLast==null?num+2:position);
                        break;
                }
                // Reached only after a pick passes the checks above.
                recyclerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onItemFocusChange(View view, int position) {
                recyclerView.smoothToCenter(position);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_selected_watch:
                // Each label reopens its picker and focuses its saved row, or row 97 or 146 when
                // nothing is saved.
                setOnTextClick(watchText,watchRecycler,"watch_time_index",97);
                break;
            case R.id.tv_selected_first_time:
                setOnTextClick(startText,startTimeRecycler,"first_time_index",146);
                break;
            case R.id.tv_selected_last_time:
                setOnTextClick(endText,endTimeRecycler,"last_time_index",146);
                break;
            case R.id.setting:
                // Opens the age and sex settings. onResume refreshes the child info shown here
                // when the user returns.
                startActivity(new Intent(this,ParentAgeActivity.class));
                break;
        }
    }
    private void setOnTextClick(TextView textView, AutoScrollRecycleView recycleView,String key, int num){
        textView.setVisibility(View.INVISIBLE);
        recycleView.setVisibility(View.VISIBLE);
        // -1 means no saved index, so num is used.
        int index =-1==PreferenceUtils.getInt(key)?num:PreferenceUtils.getInt(key);
        if (recycleView.getLayoutManager().findViewByPosition(index) != null)
            recycleView.getLayoutManager().findViewByPosition(index).requestFocus();
    }

}
