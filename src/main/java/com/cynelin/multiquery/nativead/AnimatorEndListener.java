package com.cynelin.multiquery.nativead;

import android.animation.Animator;

/**
 * An AnimatorListener where only the end of the animation needs handling.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
