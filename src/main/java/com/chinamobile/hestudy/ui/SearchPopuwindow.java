/*
 * Shows a small popup grid of eight letter buttons and a return button next to an anchor view, so
 * a remote-control user can pick a letter for a course search. The constructor inflates the layout
 * and attaches shared click, key and focus listeners to every button. It then calls preShow, which
 * builds the A–Z list and has getRandom put the requested letter on the centre button and seven
 * other distinct random letters around it. show places the separate window field relative to the
 * anchor, using the stored screen-width preference, and focuses the centre button. A click turns
 * the chosen letter back into an index, broadcasts it and dismisses the popup.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Although it extends PopupWindow, the popup that is shown and dismissed is the window field built
 * around root, not this object.
 */
public class SearchPopuwindow extends PopupWindow {

    private final LayoutInflater inflater;
    protected final View anchor;

    protected final PopupWindow window;
    public View root;
    private Drawable background = null;
    protected final WindowManager windowManager;
    /**
     * btn1–btn8 show letters and btn9 is the return button; btn5 is the centre slot that holds the
     * requested letter and gets focus first.
     */
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_AUTO = 4;
    private int animStyle;
    private boolean animateTrack;

    private final Context context;

    /**
     * Working list of the letters A–Z; getRandom removes each letter it assigns, so one fill
     * shrinks it from 26 to 18 entries.
     */
    private List<String> letter = new ArrayList<>();
    private final Animation mTrackAnim;
    /**
     * Index into letter of the letter shown on btn5, which must be 0–25 after the constructor's
     * mapping.
     */
    private int position;

    /**
     * position is a letter index where 0 is A, and the value 27 is read as 25 (Z), matching
     * onClick, which sends 27 for Z. isStarBaby picks the alternative drawables and keeps the
     * layout's text colour instead of white.
     */
    public SearchPopuwindow(View anchor, int position, boolean isStarBaby) {
        super(anchor);
        // Example: 27 becomes 25, so btn5 shows Z; any value outside 0–25 after this mapping makes
        // letter.get in getRandom throw IndexOutOfBoundsException.
        int _position = position == 27 ? position - 2 : position;
        this.anchor = anchor;
        this.position = _position ;
        this.windowManager = (WindowManager) anchor.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        this.context = anchor.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.search_popuwindow, null);
        btn1 = (Button) root.findViewById(R.id.search_btn1);
        btn2 = (Button) root.findViewById(R.id.search_btn2);
        btn3 = (Button) root.findViewById(R.id.search_btn3);
        btn4 = (Button) root.findViewById(R.id.search_btn4);
        btn5 = (Button) root.findViewById(R.id.search_btn5);
        btn6 = (Button) root.findViewById(R.id.search_btn6);
        btn7 = (Button) root.findViewById(R.id.search_btn7);
        btn8 = (Button) root.findViewById(R.id.search_btn8);
        btn9 = (Button) root.findViewById(R.id.search_btn9);
        // btn9 is left out so it keeps the return drawable set below instead of the letter
        // selector.
        Button[] buttons = {btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8};
        for (Button b :
                buttons) {
            b.setBackgroundResource(isStarBaby? R.drawable.smart_search_selector_x:R.drawable.smart_search_selector);
            if (!isStarBaby){
                b.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
        btn9.setBackgroundResource(isStarBaby? R.drawable.return_selector_x:R.drawable.return_selector);

        btn1.setOnClickListener(onClick);
        btn2.setOnClickListener(onClick);
        btn3.setOnClickListener(onClick);
        btn4.setOnClickListener(onClick);
        btn5.setOnClickListener(onClick);
        btn6.setOnClickListener(onClick);
        btn7.setOnClickListener(onClick);
        btn8.setOnClickListener(onClick);
        btn9.setOnClickListener(onClick);
        btn1.setOnKeyListener(onKey);
        btn2.setOnKeyListener(onKey);
        btn3.setOnKeyListener(onKey);
        btn4.setOnKeyListener(onKey);
        btn5.setOnKeyListener(onKey);
        btn6.setOnKeyListener(onKey);
        btn7.setOnKeyListener(onKey);
        btn8.setOnKeyListener(onKey);
        btn9.setOnKeyListener(onKey);


        btn1.setOnFocusChangeListener(onfocus);
        btn2.setOnFocusChangeListener(onfocus);
        btn3.setOnFocusChangeListener(onfocus);
        btn4.setOnFocusChangeListener(onfocus);
        btn5.setOnFocusChangeListener(onfocus);
        btn6.setOnFocusChangeListener(onfocus);
        btn7.setOnFocusChangeListener(onfocus);
        btn8.setOnFocusChangeListener(onfocus);
        btn9.setOnFocusChangeListener(onfocus);
        window=
                new PopupWindow(root,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // A focusable root and window let the buttons receive D-pad and back-key events while the
        // popup is open.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        window.setBackgroundDrawable(null);

        // Must run after the buttons are looked up and the window is built, because it sets window
        // options and writes button text.
        preShow();


        mTrackAnim = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);

        // Maps t to 1.2 - (1.55t - 1.1)^2: t=0 gives -0.01, the peak of 1.2 falls near t=0.71, and
        // t=1 gives about 0.9975, so the motion overshoots before it settles.
        Interpolator interpolator = new Interpolator() {

            @Override
            public float getInterpolation(float t) {
                t = t * 1.55f - 1.1f;
                return 1.2f - t * t;
            }
        };

        mTrackAnim.setInterpolator(interpolator);

    }

    /**
     * Scales the focused button to 1.7 and restores 1 when focus leaves; bringToFront keeps the
     * enlarged button drawn over its neighbours in the grid.
     */
    private View.OnFocusChangeListener onfocus = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.bringToFront();
                view.requestLayout();
                view.invalidate();

                view.setScaleX(1.7f);
                view.setScaleY(1.7f);
            } else {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }

        }
    };

    /**
     * Back on any button closes the popup and consumes the event; other keys return false so focus
     * can move as usual.
     */
    private View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                window.dismiss();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 30 stays only if the clicked view matches no case below.
            int _position = 30;
            switch (v.getId()) {
                case R.id.search_btn1:
                    // A one-character string's hashCode equals its character code, so "A" gives
                    // 65-65=0 and "Z" gives 25, the same index the constructor takes.
                    _position = btn1.getText().toString().hashCode() - 65;
                    break;

                case R.id.search_btn2:
                    _position = btn2.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn3:
                    _position = btn3.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn4:
                    _position = btn4.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn5:
                    _position = btn5.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn6:
                    _position = btn6.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn7:
                    _position = btn7.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn8:
                    _position = btn8.getText().toString().hashCode() - 65;
                    break;
                case R.id.search_btn9:
                    // The return button sends 26, which no letter maps to.
                    _position = 26;
                    break;
            }
            // Z is sent as 27 rather than 25; the constructor maps 27 back to 25 when the popup is
            // opened with that value.
            if (_position == 25)_position=_position+2;
            Intent intent = new Intent();
            intent.setAction("com.search.course");
            intent.putExtra("type", "Letter");
            intent.putExtra("position", _position);
            // Receivers of the com.search.course broadcast get type Letter and the index; the
            // popup closes right after sending.
            context.sendBroadcast(intent);
            destorypop();
        }
    };

    //show the window
    public void show() {
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        // The offsets shift the popup up and left of the anchor, with larger values for the 1920
        // width. A stored width that matches neither branch shows nothing, although update and
        // requestFocus still run.
        if(AppPreference.getString(context, "width").equals("1280")){
            window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, location[0]-61, location[1]-64);
        }
        if(AppPreference.getString(context, "width").equals("1920")){
            window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, location[0]-91, location[1]-94);
        }
        window.update();
        // Starts focus on the centre button, which holds the requested letter.
        btn5.requestFocus();
    }

    /**
     * Prepare the pop to be used.
     * <p/>
     * Throws IllegalStateException if no layout has been set.
     *
     */
    protected void preShow() {
        if (root == null) {
            throw new IllegalStateException("需要为弹窗设置布局");
        }
        window.setBackgroundDrawable(null);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // Appends the 26 letters A (65) through Z (90) in order, so index 0 is A and 25 is Z;
        // getRandom relies on this full list.
        for (int i = 65, j = 0; i < 91; i++, j++) {
            letter.add("" + (char) i);
        }
        getRandom();

    }

    /**
     * Sets btn5 to the requested letter, then gives each other letter button a random pick from
     * the letters that remain.
     */
    private void getRandom() {
        btn5.setText(letter.get(position));
        letter.remove(position);
        // Each bound equals the current list size (25 after the first removal, then 24, and so
        // on), so Math.random()*n gives an index 0..n-1; removing each pick keeps all eight
        // letters distinct.
        int one = (int) (Math.random() * 25);
        btn1.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 24);
        btn2.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 23);
        btn3.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 22);
        btn4.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 21);
        btn6.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 20);
        btn7.setText(letter.get(one));
        letter.remove(one);
        one = (int) (Math.random() * 19);
        btn8.setText(letter.get(one));
        letter.remove(one);
    }

    /**
     * Dismisses the window field; the click handler calls it after broadcasting.
     */
    public void destorypop(){
        window.dismiss();
    }
}
