/*
 * Dialog that asks for the sum of two random numbers typed on a keypad grid, then acts on the
 * answer in one of two modes chosen by whether tv2 is visible. show() sets prompt mode, with tv2
 * and the reset key visible; ParentalControlSetting() calls show() and then hides both. In prompt
 * mode a right answer shows a confirmation, and the handler closes the dialog one second later and
 * calls TimeControlView.sInstance.upDateWatchTime(). In the other mode a right answer opens
 * ParentControlActivity. numString and the two operand views hold the question state, and
 * setRandom clears it.
 */
package com.chinamobile.hestudy.ui.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.activity.ParentControlActivity;
import com.chinamobile.hestudy.ui.adapter.CalculateAdapter;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.Random;

public class CalculateDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private LinearLayout calculator;
    private TextView tv1;
    private TextView tv2;
    private TextView num1, num2, answer_right;
    private EditText editText;
    private ImageView again, reset;
    private LinearLayout answer_error;
    private GridView mNumKeyboard;
    /**
     * Digits typed so far. Each keypad press appends to this and mirrors it into editText, and
     * setRandom empties both.
     */
    private String numString = "";
    /**
     * Created on the thread that builds the dialog, so delayed message 0 runs there. It restores
     * the panels and the question so the next show starts fresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CalculateDialog.this.dismiss();
                    calculator.setVisibility(View.VISIBLE);
                    answer_right.setVisibility(View.GONE);
                    mNumKeyboard.requestFocus();
                    setRandom();
                    TimeControlView.sInstance.upDateWatchTime();
                    break;
            }
        }
    };

    private CalculateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static CalculateDialog create(Activity activity) {
        return new CalculateDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // requestWindowFeature must come before setContentView. The height change then stretches
        // the dialog window to full height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calculate);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        editText = (EditText) findViewById(R.id.edit_num);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        answer_right = (TextView) findViewById(R.id.answer_right);
        answer_error = findViewById(R.id.answer_error);
        calculator = findViewById(R.id.calculator);
        reset = (ImageView) findViewById(R.id.reset);
        again = (ImageView) findViewById(R.id.again);
        mNumKeyboard = findViewById(R.id.keyboard_num);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        again.setOnClickListener(this);
        reset.setOnClickListener(this);

        //数字键盘
        CalculateAdapter adapt = new CalculateAdapter(activity);
        adapt.setOnItemListener(number -> {
            numString += number;
            editText.setText(numString);
        });
        mNumKeyboard.setAdapter(adapt);
        mNumKeyboard.requestFocus();
        num1.setText(random());
        num2.setText(random());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Empty input only shows a toast and keeps the dialog and the question as they
                // are.
                if ("".equals(editText.getText().toString())) {
                    UtilsPlus.showToast("请输入你的答案！");
                } else if (Integer.parseInt(num1.getText().toString()) + Integer.parseInt(num2.getText().toString()) != Integer.parseInt(editText.getText().toString())) {
                    if (tv2.getVisibility() == View.VISIBLE) {
                        calculator.setVisibility(View.GONE);
                        answer_error.setVisibility(View.VISIBLE);
                        again.requestFocus();
                    } else {
                        UtilsPlus.showToast("答题错误!");
                        mNumKeyboard.requestFocus();
                        setRandom();
                    }
                } else {
                    // Right sum: prompt mode hides the calculator, shows the confirmation and
                    // posts message 0 after 1000 ms. The other mode resets the question, closes
                    // the dialog and opens ParentControlActivity.
                    if (tv2.getVisibility() == View.VISIBLE) {
                        calculator.setVisibility(View.GONE);
                        answer_right.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        mNumKeyboard.requestFocus();//重置焦点
                        setRandom();
                        dismiss();
                        Intent intent = new Intent(activity, ParentControlActivity.class);
                        activity.startActivity(intent);
                    }
                }

                break;
            // Leaves the error panel and brings back the calculator with a fresh question.
            case R.id.again:
                answer_error.setVisibility(View.GONE);
                calculator.setVisibility(View.VISIBLE);
                mNumKeyboard.requestFocus();
                setRandom();
                break;
            // Reset key, visible only in prompt mode. It runs the same answer check as submit, but
            // success opens ParentControlActivity without closing the dialog. Every outcome gets a
            // new question 500 ms later.
            case R.id.reset:
                if ("".equals(editText.getText().toString())) {
                    UtilsPlus.showToast("请输入你的答案！");
                } else if (Integer.parseInt(num1.getText().toString()) + Integer.parseInt(num2.getText().toString()) != Integer.parseInt(editText.getText().toString())) {
                    UtilsPlus.showToast("答题错误!");
                } else {
                    Intent intent = new Intent(activity, ParentControlActivity.class);
                    activity.startActivity(intent);
                }
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    mNumKeyboard.requestFocus();
                    setRandom();
                }, 500);
                break;
            case R.id.exit:
                activity.finish();
                dismiss();
                break;
        }
    }

    /**
     * show() has to run first. On first use it triggers onCreate, which finds tv1, tv2 and reset,
     * and it sets the prompt mode that the following lines then override.
     */
    public void ParentalControlSetting() {
        show();
        tv1.setPadding(0, 50, 0, 0);
        tv1.setText("请进行算数验证");
        tv2.setVisibility(View.INVISIBLE);
        reset.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // super.show() comes first so the views exist before their state is set.
        super.show();
        tv1.setText(R.string.prompt);
        tv2.setVisibility(View.VISIBLE);
        reset.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back in prompt mode also closes the host activity. In the other mode it schedules a
        // fresh question 500 ms later. Either way the key then goes to the default dialog
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tv2.getVisibility() == View.VISIBLE) {
                activity.finish();
                dismiss();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    mNumKeyboard.requestFocus();
                    setRandom();
                }, 500);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    //随机数
    private void setRandom() {
        num1.setText(random());
        num2.setText(random());
        editText.setText("");
        numString = "";
    }

    /**
     * nextInt(20) yields 0 to 19, and % 21 keeps each of those as is. Operands therefore run from
     * 0 to 19, and a right answer from 0 to 38.
     */
    private String random() {
        Random rand = new Random();
        int j = rand.nextInt(20) % (21);
        return j + "";
    }

}
