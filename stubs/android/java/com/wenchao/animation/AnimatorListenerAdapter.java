/*
 * Stand-in for the animation library's AnimatorListenerAdapter (not served by any registry here):
 * an Animator.AnimatorListener whose methods do nothing, to override only those needed.
 */
package com.wenchao.animation;

import android.animation.Animator;

public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
