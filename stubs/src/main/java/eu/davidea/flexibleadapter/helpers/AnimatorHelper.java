package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's AnimatorHelper: adds an item's slide-in animator, starting
 * the given fraction of the list's width to the side and ending in place.
 */
public class AnimatorHelper {

    public static void slideInFromLeftAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        animators.add(ObjectAnimator.ofFloat(view, "translationX", -recyclerView.getWidth() * percent, 0));
    }

    public static void slideInFromRightAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        animators.add(ObjectAnimator.ofFloat(view, "translationX", recyclerView.getWidth() * percent, 0));
    }
}
