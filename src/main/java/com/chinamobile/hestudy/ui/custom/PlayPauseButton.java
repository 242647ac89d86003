package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.chinamobile.hestudy.R;

/**
 * Play/pause button of the player. It shows the action available next: the pause image while
 * played, the play image otherwise. setPlayed only records the state; startAnimation() shows it.
 */
public class PlayPauseButton extends ImageView {
    private boolean played;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.img_play_item);
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * Switches to the image of the current state, which grows in from half its size.
     */
    public void startAnimation() {
        setImageResource(played ? R.drawable.img_pause_item : R.drawable.img_play_item);
        ScaleAnimation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        startAnimation(anim);
    }
}
