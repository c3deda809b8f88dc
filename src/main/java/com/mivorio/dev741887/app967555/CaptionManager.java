/*
 * Switches a caption panel between shown and hidden. create() reads the platform's short animation
 * time once, and every fade of that instance lasts that long. A hidden panel ends INVISIBLE at
 * alpha 0, so it keeps its place in the layout, and a shown one ends VISIBLE at alpha 1.
 */
package com.mivorio.dev741887.app967555;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

/**
 * Shows or hides the caption panel of a page, fading it when animated.
 */
public class CaptionManager {
    private final long fadeDuration;

    private CaptionManager(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public static CaptionManager create(Context context) {
        return new CaptionManager(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    public void setCaptionVisible(final View panel, final boolean visible, boolean animated) {
        // A running fade is stopped, and its end callback runs, before the new state is set, so
        // that callback cannot overwrite the new state afterwards.
        panel.animate().cancel();
        if (!animated) {
            panel.setAlpha(visible ? 1f : 0f);
            panel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        // The panel must be visible for the fade to be drawn, both in and out; INVISIBLE is set
        // only when a fade-out ends.
        panel.setVisibility(View.VISIBLE);
        panel.animate().alpha(visible ? 1f : 0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
