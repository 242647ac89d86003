/*
 * Shows a four-column grid of feedback options taken from a string array and lets the user toggle
 * each one with the select key. The submit button is visible only while at least one option is
 * checked. initData builds the option labels and a parallel list of Check states, which the
 * adapter reads and writes on each click; returnCheck walks that list to join the chosen labels.
 * The adapter's focus listener records the last focused position in index, and onKeyDown uses it
 * to move focus between the grid and the submit button. Focused cells are enlarged and given a
 * selected background; cells that lose focus are scaled back.
 */
package com.chinamobile.hestudy.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.SpaceItemDecoration;
import com.chinamobile.hestudy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity{

    /**
     * Labels shown in the grid, in the same order as the feedback array and the list of Check
     * states.
     */
    private List<String> mDatas;
    /**
     * Checked state for each grid position; entry i matches mDatas entry i and feedback entry i.
     */
    private List<Check> list;
    private TextView ok;
    private TextView submit;
    private String[] feedback;
    /**
     * Position of the grid cell whose focus last changed, written on both focus gain and focus
     * loss.
     */
    private int index;


    RecyclerView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // This must be read before initData, which loops over the array.
        feedback=getResources().getStringArray(R.array.feedback);
        initData();
        view= (RecyclerView) findViewById(R.id.view);
        ok= (TextView) findViewById(R.id.ok);
        submit= (TextView) findViewById(R.id.submit);
        SpannableString spannableString=new SpannableString(ok.getText().toString());
        // Colours characters 12 to 14 of the ok label; its text must be at least 15 characters
        // long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),12,15,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ok.setText(spannableString);
        // Four columns, so positions 0 to 3 form the first row.
        view.setLayoutManager(new GridLayoutManager(this,4));
        view.addItemDecoration(new SpaceItemDecoration(10));
        view.setAdapter(new FeedAdapter());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only shows a thank-you toast.
                ToastUtil.showToast(FeedbackActivity.this,"感谢您的反馈和参与，我们将尽快排查并解决。");
            }
        });
    }


    /**
     * Returning false leaves the key unconsumed, so the framework's normal handling still sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b=true;
        // Up from the submit button jumps back to the grid cell at index; if that cell is not laid
        // out, or submit is not focused, the key is left unconsumed.
        if(keyCode==KeyEvent.KEYCODE_DPAD_UP&&event.getAction()!=event.ACTION_UP){
            if(submit.isFocused()){
                View item=view.getLayoutManager().findViewByPosition(index);
                if(item!=null){
                    item.requestFocus();
                }else{
                    b=false;
                }
            }else{
                b=false;
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN&&event.getAction()!=event.ACTION_UP){
            // Down goes to submit only when the last focused cell is past the first row and submit
            // is shown. For example, index 5 (row two) focuses submit, while index 2 leaves the
            // key unconsumed.
            if(index>3&&submit.getVisibility()==View.VISIBLE){
                submit.requestFocus();
            }else{
                b=false;
            }
        }else{
            b=super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Builds both lists in step, with every option starting unchecked.
     */
    protected  void initData()
    {
        mDatas=new ArrayList<>();
        list=new ArrayList<>();
        for(int i=0;i<feedback.length;i++){
            mDatas.add(feedback[i]);
            Check check=new Check(Check.TYPE_NOCHECKED);
            list.add(check);
        }
    }

    //是否全部为不点击状态，如果是，返回空
    public String returnCheck(){
        // This local shadows the feedback field, so the array is read through this.feedback below.
        String feedback=null;
        for(int i=0;i<list.size();i++){
            if(list.get(i).type==Check.TYPE_CHECKED){
                if(feedback==null){
                    feedback=this.feedback[i];
                }else {
                    // Each checked label is prepended, so choices come out in reverse position
                    // order: with positions 1 and 3 checked, the result is feedback[3] + "," +
                    // feedback[1].
                    feedback=this.feedback[i]+","+feedback;
                }
            }
        }
        return feedback;
    }

    class FeedAdapter extends  RecyclerView.Adapter<FeedAdapter.MyViewHolder>{


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder=new MyViewHolder(LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_feedback,parent,false));


            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Each bind starts from the unfocused background, because the focus listener clears it
            // on a focused view.
            holder.tv.setBackgroundResource(R.drawable.loading_bg);
            // Binding position 0 gives that cell the initial focus.
            if(position==0){
                holder.itemView.requestFocus();
            }
            holder.tv.setText(""+mDatas.get(position));
            boolean checked=list.get(position).type==Check.TYPE_CHECKED;
            holder.checkBox.setChecked(checked);
            holder.tv.setTextColor(getResources().getColor(checked?R.color.white:R.color.gray2));
            // The listeners are replaced on every bind and capture this position.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // index is set on focus loss as well, so when focus moves from the grid to
                    // submit, index keeps the cell that was just left.
                    index=position;
                    if(hasFocus){
                        zoomIn(v);
                        holder.tv.setBackgroundResource(0);
                    }else{
                        holder.tv.setBackgroundResource(R.drawable.loading_bg);
                        zoomOut(v);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Unchecking hides submit once returnCheck finds no option checked; checking
                   // shows submit.
                   if(list.get(position).type==Check.TYPE_CHECKED){
                       holder.checkBox.setChecked(false);
                       holder.tv.setTextColor(getResources().getColor(R.color.gray2));
                       list.get(position).type=Check.TYPE_NOCHECKED;
                       if (returnCheck()==null){
                           submit.setVisibility(View.INVISIBLE);
                       }
                   }else{
                       holder.checkBox.setChecked(true);
                       holder.tv.setTextColor(getResources().getColor(R.color.white));
                       list.get(position).type=Check.TYPE_CHECKED;
                       submit.setVisibility(View.VISIBLE);
                   }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{

            //文字
            TextView tv;
            CheckBox checkBox;
            public MyViewHolder(View view)
            {
                super(view);
                tv= (TextView) view.findViewById(R.id.id_num);
                checkBox= (CheckBox) view.findViewById(R.id.check);
            }
        }
    }

    /**
     * Holds the state of one option; type is TYPE_CHECKED or TYPE_NOCHECKED.
     */
    class Check {

        public final static int TYPE_CHECKED=1;

        public final static int TYPE_NOCHECKED=0;

        int type;

        public Check(int type) {
            this.type = type;
        }
    }


    /**
     * Sets the selected background and brings the view to the front so the enlarged cell draws
     * over its neighbours. Then it scales both axes from 1 to 1.08 over 300 ms at a linear rate.
     */
    private void zoomIn( View view) {
        view.setBackgroundResource(R.drawable.feed_item_sel);
        view.bringToFront();
        view.requestLayout();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.08f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.08f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(scaleX, scaleY);
        animSet.start();
    }



    /**
     * Reverses zoomIn from 1.08 back to 1. The plain background is set right after the animation
     * starts, not when it ends.
     */
    private void zoomOut( View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.08f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.08f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(scaleX, scaleY);
        animSet.start();
        view.setBackgroundResource(R.drawable.feed_item);
    }
}
