/*
 * Lets the user set a child's birth date with three year, month and day pickers and choose the
 * child's sex with two focusable buttons. The ParentPresenter supplies an AgeDate through initAge
 * and then the list data through initRecycler. Picker clicks write the chosen value and row
 * position back into that same AgeDate. Tapping a date label swaps it for its picker, and picking
 * an item swaps back. The confirm button either reopens the day picker for an invalid day, or
 * saves through the presenter, stores the sex and closes.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.ParentContract;
import com.chinamobile.hestudy.model.AgeDate;
import com.chinamobile.hestudy.presenter.ParentPresenter;
import com.chinamobile.hestudy.ui.adapter.ParentControlAdapter;
import com.chinamobile.hestudy.ui.custom.AutoScrollRecycleView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

/**
 * @desc 宝宝生日与性别设置
 */
public class ParentAgeActivity extends BaseActivity implements View.OnClickListener,ParentContract.View{

    /**
     * Each label swaps visibility with the picker of the same unit: the label hides while its
     * picker is open and returns once an item is picked.
     */
    private TextView yearText;
    private TextView mouthText;
    private TextView dayText;
    private AutoScrollRecycleView yearRecycle;
    private AutoScrollRecycleView mouthRecycle;
    private AutoScrollRecycleView dayRecycle;
    /**
     * Focus moves the selected state between these two buttons, and on confirm the boy button's
     * selected state decides the sex that is saved.
     */
    private ImageView sex_boy;
    private ImageView sex_girl;
    private ParentPresenter presenter;
    /**
     * Set by initAge and then changed in place by picker clicks. initRecycler and onClick read it,
     * so both depend on initAge having run first.
     */
    private AgeDate age;
    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_parent_age);
        presenter = new ParentPresenter();
        // The view is handed to the presenter before initData, so the presenter has a view to
        // report to.
        presenter.setView(this);
        sex_boy = findViewById(R.id.sex_m);
        sex_girl = findViewById(R.id.sex_w);
        yearText = findViewById(R.id.tv_selected_year);
        mouthText = findViewById(R.id.tv_selected_month);
        dayText = findViewById(R.id.tv_selected_day);
        yearRecycle = findViewById(R.id.year_picker);
        mouthRecycle = findViewById(R.id.month_picker);
        dayRecycle = findViewById(R.id.day_picker);
        yearText.setOnClickListener(this);
        mouthText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        findViewById(R.id.btn_config).setOnClickListener(this);
        presenter.initData();


    }

    @Override
    public void initAge(AgeDate ageDate) {
        age = ageDate;
        yearText.setText(age.currentYear);
        mouthText.setText(age.currentMoth);
        dayText.setText(age.currentDay);
        // Focusing either sex button selects it and deselects the other, so focus alone makes the
        // choice. Gaining focus scales the button up and losing it scales it down.
        sex_boy.setOnFocusChangeListener((view, b) -> {
            if(b){
                sex_boy.setSelected(true);
                sex_girl.setSelected(false);
                view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_scale_big));
            }else{
                view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_scale_small));
            }
        });
        sex_girl.setOnFocusChangeListener((view, b) -> {
            if(b){
                sex_boy.setSelected(false);
                sex_girl.setSelected(true);
                view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_scale_big));
            }else{
                view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_scale_small));
            }
        });
        // An empty value or 男孩 puts first focus on the boy button, which the listener above also
        // selects. Any other value starts on the girl button.
        if("".equals(age.child_sex) || "男孩".equals(age.child_sex)) {
            sex_boy.requestFocus();
        }else {
            sex_girl.requestFocus();
        }
    }

    @Override
    public void initRecycler() {
        // Tags 1, 2 and 3 route clicks in setRecycleView to the year, month and day fields of age.
        setRecycleView(yearRecycle,age.yearList,age.indexYear,1);
        setRecycleView(mouthRecycle,age.monthList,age.indexMonth,2);
        setRecycleView(dayRecycle,age.dayList,age.indexDay,3);
    }

    private void setRecycleView(AutoScrollRecycleView recycleView, List<String>list,int index,final int tag){
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setHasFixedSize(true);
        ParentControlAdapter adapt = new ParentControlAdapter(this,list);
        recycleView.setAdapter(adapt);
        // Scrolls to one row past the stored index, so an indexYear of 5 scrolls toward row 6.
        recycleView.smoothScrollToPosition(index+1);
        adapt.setOnItemListener(new ParentControlAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position, String str) {
                // The picked string and its position go into age, so the saved result and the next
                // opening of this picker both use them.
                switch (tag){
                    case 1:
                        age.currentYear = str;
                        yearText.setText(age.currentYear);
                        yearText.setVisibility(View.VISIBLE);
                        yearText.requestFocus();
                        age.indexYear = position;
                        break;
                    case 2:
                        age.currentMoth = str;
                        mouthText.setText(age.currentMoth);
                        mouthText.setVisibility(View.VISIBLE);
                        mouthText.requestFocus();
                        age.indexMonth = position;
                        break;
                    case 3:
                        age.currentDay = str;
                        dayText.setText(age.currentDay);
                        dayText.setVisibility(View.VISIBLE);
                        dayText.requestFocus();
                        age.indexDay = position;
                        break;
                }
                // Closing the picker makes the sex buttons focusable again after setOnTextClick
                // turned that off.
                recycleView.setVisibility(View.INVISIBLE);
                sex_boy.setFocusable(true);
                sex_girl.setFocusable(true);
            }

            @Override
            public void onItemFocusChange(View view, int position) {
                recycleView.smoothToCenter(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_selected_year:
                setOnTextClick(yearText,yearRecycle,age.indexYear);
                break;
            case R.id.tv_selected_month:
                setOnTextClick(mouthText,mouthRecycle,age.indexMonth);
                break;
            case R.id.tv_selected_day:
                setOnTextClick(dayText,dayRecycle,age.indexDay);
                break;
            case R.id.btn_config:
                // For a day the month lacks, a toast shows and the day list reopens instead of
                // saving.
                if(presenter.isDayPastMonthEnd(age.currentDay)){
                    UtilsPlus.showToast(age.currentMoth+"月没有"+age.currentDay+"天，请重新选择日期！");
                    setOnTextClick(dayText,dayRecycle,age.indexDay);
                }else {
                    presenter.saveConfig();
                    // 男孩 is stored only when the boy button is selected. If neither button is
                    // selected, 女孩 is stored.
                    PreferenceUtils.add("sex",sex_boy.isSelected()?"男孩":"女孩");
                    UtilsPlus.showToast("保存成功！");
                    finish();
                }
                break;
        }
    }
    private void setOnTextClick(TextView textView, AutoScrollRecycleView recycleView, int index){
        // While a picker is open, the sex buttons cannot take focus, so key navigation stays
        // inside the list.
        sex_boy.setFocusable(false);
        sex_girl.setFocusable(false);
        textView.setVisibility(View.INVISIBLE);
        recycleView.setVisibility(View.VISIBLE);
        // findViewByPosition returns null for a row that is not laid out at the moment, and then
        // no row gets focus.
        if (recycleView.getLayoutManager().findViewByPosition(index) != null)
            recycleView.getLayoutManager().findViewByPosition(index).requestFocus();
    }
}
