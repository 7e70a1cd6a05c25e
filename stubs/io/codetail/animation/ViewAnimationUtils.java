// Stand-in for CircularReveal (io.codetail.animation) ViewAnimationUtils, the circular-reveal
// backport for Android below 5.0. Without the backport's clipping layout, the reveal is shown as
// the view growing (or shrinking) from the reveal centre and fading in (or out) with the radius.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(final View view, int centerX, int centerY,
            float startRadius, float endRadius) {
        final float fullRadius = Math.max(Math.max(startRadius, endRadius), 1f);
        view.setPivotX(centerX);
        view.setPivotY(centerY);
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shown = (Float) animation.getAnimatedValue() / fullRadius;
                view.setScaleX(shown);
                view.setScaleY(shown);
                view.setAlpha(shown);
            }
        });
        if (endRadius >= startRadius) {
            // A finished reveal leaves the view fully shown, also when it had no size yet.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    view.setAlpha(1f);
                }
            });
        }
        return new SupportAnimator(animator);
    }
}
