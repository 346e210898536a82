package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Starts a view animation from a resource; an instance passed to animate hears when it ends.
 */
public class AnimationHelper {
    public void onAnimationEnd() {
    }

    /** The animation as its resource defines it. */
    public static void startAnimation(Context context, View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    public static void animate(Context context, View view, int animRes, int delayMs, int durationMs) {
        animate(context, view, animRes, delayMs, durationMs, null);
    }

    public static void animate(Context context, View view, int animRes, int delayMs, int durationMs, final AnimationHelper onEnd) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setStartOffset(delayMs);
        animation.setDuration(durationMs);
        if (onEnd != null)
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation a) { }
                public void onAnimationRepeat(Animation a) { }
                public void onAnimationEnd(Animation a) { onEnd.onAnimationEnd(); }
            });
        view.startAnimation(animation);
    }
}
