/*
 * Plays a keyframed jiggle on an Android view in one of three mixes: scale plus rotation plus
 * horizontal shift, scale plus shift, or shift alone. The setters only store amplitudes and a
 * repeat count. Each start method reads them at that moment, builds a fresh 5000 ms ObjectAnimator
 * through the matching private builder, applies the repeat count and starts it. Every track that
 * is animated begins and ends at scale 1, rotation 0 or translation 0, so a repeat restarts
 * without a visible jump.
 */
package com.torrono.ott.base.common.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * <p>抖动效果动画</p>
 * 主要有三种抖动类型:缩放旋转移动混合、缩放移动混合、左右移动
 */
@SuppressWarnings("unused")
public class TremblingAnimation {
    /**
     * Passed to ObjectAnimator.setRepeatCount: 0 plays each animation once, n plays it n+1 times,
     * and -1 loops until the animator is cancelled.
     */
    private int mRepeatCount = 0;
    /**
     * Horizontal shift amplitude in pixels, used as the plus or minus value of every translation
     * keyframe; with the default 5 the view swings between -5 and +5 px.
     */
    private int mTranslateFactor = 5;
    /**
     * Multiplier for the rotation keyframes; 1 gives peaks of 4 degrees and 2 gives 8.
     */
    private float mTremblingFactor = 1f;

    public TremblingAnimation() {
    }

    /**
     * 设置旋转抖动幅度系数
     */
    public void setTremblingFactor(float tremblingFactor) {
        // Takes effect on the next start call; an animation already running keeps the values it
        // was built with.
        mTremblingFactor = tremblingFactor;
    }

    /**
     * 设置动画重复次数
     *
     * @param repeatCount ValueAnimator.INFINITE，值为负一，无限次循环
     */
    public void setRepeatCount(int repeatCount) {
        // Read only when a start method builds its animator, like the other setters.
        mRepeatCount = repeatCount;
    }

    /**
     * A negative value mirrors the swing, so the first keyframe moves right instead of left.
     */
    public void setTranslateFactor(int translateFactor) {
        mTranslateFactor = translateFactor;
    }

    /**
     * 开始缩放、旋转、左右移动混合抖动
     */
    public void startSRTTrembling(final View targetView) {
        // A null view is ignored, so nothing is created or started.
        if (targetView != null) {
            ObjectAnimator ani = getSRTTremblingAnimation(targetView, mTremblingFactor);
            ani.setRepeatCount(mRepeatCount);
            ani.start();
        }
    }

    /**
     * 开始缩放、左右移动混合抖动
     */
    public void startSTTrembling(final View targetView) {
        if (targetView != null) {
            final ObjectAnimator secondaryAni = getSTTremblingAnimation(targetView, mTremblingFactor);
            secondaryAni.setRepeatCount(mRepeatCount);
            secondaryAni.start();
        }
    }

    /**
     * 开始左右抖动
     */
    public void startTTrembling(final View targetView) {
        if (targetView != null) {
            final ObjectAnimator ani = getTTremblingAnimation(targetView, mTremblingFactor);
            ani.setRepeatCount(mRepeatCount);
            ani.start();
        }
    }

    /**
     * Puts four keyframe tracks on one animator, so scale, rotation and shift stay in step over
     * the 5000 ms. Keyframe fractions are positions in the interpolated progress; with
     * ObjectAnimator's default accelerate-decelerate interpolator, the middle keyframes pass
     * faster than those near the start and end.
     */
    private ObjectAnimator getSRTTremblingAnimation(final View targetView, float tremblingFactor) {
        // Scale grows by 0.02 per tenth to a 10% peak at the halfway mark and shrinks back the
        // same way, for example 1.06 at fraction 0.3 and again at 0.7.
        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1.0f),
                            Keyframe.ofFloat(0.1f, 1.02f),
                            Keyframe.ofFloat(0.2f, 1.04f),
                            Keyframe.ofFloat(0.3f, 1.06f),
                            Keyframe.ofFloat(0.4f, 1.08f),
                            Keyframe.ofFloat(0.5f, 1.1f),
                            Keyframe.ofFloat(0.6f, 1.08f),
                            Keyframe.ofFloat(0.7f, 1.06f),
                            Keyframe.ofFloat(0.8f, 1.04f),
                            Keyframe.ofFloat(0.9f, 1.02f),
                            Keyframe.ofFloat(1.0f, 1.0f));

        // Same curve as scaleX, so the view grows evenly in both directions.
        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1.0f),
                            Keyframe.ofFloat(0.1f, 1.02f),
                            Keyframe.ofFloat(0.2f, 1.04f),
                            Keyframe.ofFloat(0.3f, 1.06f),
                            Keyframe.ofFloat(0.4f, 1.08f),
                            Keyframe.ofFloat(0.5f, 1.1f),
                            Keyframe.ofFloat(0.6f, 1.08f),
                            Keyframe.ofFloat(0.7f, 1.06f),
                            Keyframe.ofFloat(0.8f, 1.04f),
                            Keyframe.ofFloat(0.9f, 1.02f),
                            Keyframe.ofFloat(1.0f, 1.0f));

        // Rotation in degrees alternates sign every tenth with amplitudes 3, 3, 4, 4, 3, 3, 2, 2,
        // 1 times the factor, so the wobble peaks early and dies down; with factor 1.5 the value
        // at fraction 0.3 is -6 degrees.
        PropertyValuesHolder rotation = PropertyValuesHolder.
                ofKeyframe(View.ROTATION,
                           Keyframe.ofFloat(0, 0f),
                           Keyframe.ofFloat(0.1f, -3f * tremblingFactor),
                           Keyframe.ofFloat(0.2f, 3f * tremblingFactor),
                           Keyframe.ofFloat(0.3f, -4f * tremblingFactor),
                           Keyframe.ofFloat(0.4f, 4f * tremblingFactor),
                           Keyframe.ofFloat(0.5f, -3f * tremblingFactor),
                           Keyframe.ofFloat(0.6f, 3f * tremblingFactor),
                           Keyframe.ofFloat(0.7f, -2f * tremblingFactor),
                           Keyframe.ofFloat(0.8f, 2f * tremblingFactor),
                           Keyframe.ofFloat(0.9f, -1f * tremblingFactor),
                           Keyframe.ofFloat(1.0f, 0f));

        // Shift flips between -mTranslateFactor and +mTranslateFactor at each tenth, nine swings
        // between zero endpoints, using the field value at build time.
        PropertyValuesHolder translateX = PropertyValuesHolder
                .ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0, 0),
                            Keyframe.ofFloat(0.1f, -mTranslateFactor),
                            Keyframe.ofFloat(0.2f, mTranslateFactor),
                            Keyframe.ofFloat(0.3f, -mTranslateFactor),
                            Keyframe.ofFloat(0.4f, mTranslateFactor),
                            Keyframe.ofFloat(0.5f, -mTranslateFactor),
                            Keyframe.ofFloat(0.6f, mTranslateFactor),
                            Keyframe.ofFloat(0.7f, -mTranslateFactor),
                            Keyframe.ofFloat(0.8f, mTranslateFactor),
                            Keyframe.ofFloat(0.9f, -mTranslateFactor),
                            Keyframe.ofFloat(1.0f, 0));
        // With all four holders on one animator, a single start, repeat count and duration govern
        // them together.
        return ObjectAnimator.ofPropertyValuesHolder(targetView, scaleX, scaleY, rotation, translateX).
                setDuration(5000);
    }

    /**
     * Same scale and shift tracks as the mixed variant, without a rotation track, so the rotation
     * factor does not change this animation.
     */
    private ObjectAnimator getSTTremblingAnimation(final View targetView, float tremblingFactor) {
        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1.0f),
                            Keyframe.ofFloat(0.1f, 1.02f),
                            Keyframe.ofFloat(0.2f, 1.04f),
                            Keyframe.ofFloat(0.3f, 1.06f),
                            Keyframe.ofFloat(0.4f, 1.08f),
                            Keyframe.ofFloat(0.5f, 1.1f),
                            Keyframe.ofFloat(0.6f, 1.08f),
                            Keyframe.ofFloat(0.7f, 1.06f),
                            Keyframe.ofFloat(0.8f, 1.04f),
                            Keyframe.ofFloat(0.9f, 1.02f),
                            Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1.0f),
                            Keyframe.ofFloat(0.1f, 1.02f),
                            Keyframe.ofFloat(0.2f, 1.04f),
                            Keyframe.ofFloat(0.3f, 1.06f),
                            Keyframe.ofFloat(0.4f, 1.08f),
                            Keyframe.ofFloat(0.5f, 1.1f),
                            Keyframe.ofFloat(0.6f, 1.08f),
                            Keyframe.ofFloat(0.7f, 1.06f),
                            Keyframe.ofFloat(0.8f, 1.04f),
                            Keyframe.ofFloat(0.9f, 1.02f),
                            Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder translateX = PropertyValuesHolder
                .ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0, 0),
                            Keyframe.ofFloat(0.1f, -mTranslateFactor),
                            Keyframe.ofFloat(0.2f, mTranslateFactor),
                            Keyframe.ofFloat(0.3f, -mTranslateFactor),
                            Keyframe.ofFloat(0.4f, mTranslateFactor),
                            Keyframe.ofFloat(0.5f, -mTranslateFactor),
                            Keyframe.ofFloat(0.6f, mTranslateFactor),
                            Keyframe.ofFloat(0.7f, -mTranslateFactor),
                            Keyframe.ofFloat(0.8f, mTranslateFactor),
                            Keyframe.ofFloat(0.9f, -mTranslateFactor),
                            Keyframe.ofFloat(1.0f, 0));
        return ObjectAnimator.
                ofPropertyValuesHolder(targetView, scaleX, scaleY, translateX).
                setDuration(5000);
    }

    /**
     * Only translationX is animated; scale and rotation keep whatever values the view already has.
     */
    private ObjectAnimator getTTremblingAnimation(final View targetView, float tremblingFactor) {
        PropertyValuesHolder translateX = PropertyValuesHolder
                .ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0, 0),
                            Keyframe.ofFloat(0.1f, -mTranslateFactor),
                            Keyframe.ofFloat(0.2f, mTranslateFactor),
                            Keyframe.ofFloat(0.3f, -mTranslateFactor),
                            Keyframe.ofFloat(0.4f, mTranslateFactor),
                            Keyframe.ofFloat(0.5f, -mTranslateFactor),
                            Keyframe.ofFloat(0.6f, mTranslateFactor),
                            Keyframe.ofFloat(0.7f, -mTranslateFactor),
                            Keyframe.ofFloat(0.8f, mTranslateFactor),
                            Keyframe.ofFloat(0.9f, -mTranslateFactor),
                            Keyframe.ofFloat(1.0f, 0));
        // Returned unstarted so the caller can set the repeat count before start() begins
        // playback.
        return ObjectAnimator.
                ofPropertyValuesHolder(targetView, translateX).
                setDuration(5000);
    }
}
