/*
 * Subclasses supply each screen's answers through the abstract hooks, and onCreate() uses them in
 * a fixed order: the theme style, then the platform's own setup, then the content view, then the
 * toolbar. ParentHelper is a separate cache that checks whether any of an activity's parent class
 * names can be loaded.
 */
package com.mivorio.dev741887.app967555;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: applies the detail overrides style, sets the content view through the
 * setContentView() hook and makes the layout's toolbar the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a parent screen can be reached. Shared between instances, so it remembers its
     * answer per key.
     */
    public static class ParentHelper {
        /**
         * Keyed only by the caller's key: once a key has an answer, later calls with that key
         * return it, whatever activity and class names they pass.
         */
        private final Map<String, Boolean> answers = new HashMap<String, Boolean>();

        public boolean isReachable(MivorioActivity activity, String key) {
            Boolean reachable = answers.get(key);
            if (reachable == null) {
                reachable = false;
                // Names are tried in order, and the first one that loads ends the search; an empty
                // array leaves the answer false.
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        Class.forName(className);
                        reachable = true;
                        break;
                    } catch (ClassNotFoundException e) {
                        // Not in this program: look at the next one.
                    }
                }
                // False answers are stored as well, so a key whose classes all failed to load is
                // not searched again.
                answers.put(key, reachable);
            }
            return reachable;
        }
    }

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract void setContentView();

    /**
     * The style applied over the theme, or 0 for none. The app has no background image.
     */
    protected int getDetailOverridesResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate() and before the content view is inflated, so the window
        // and its views are built with the overriding style; with 0 the theme is left as it is.
        int overrides = getDetailOverridesResId();
        if (overrides != 0) {
            getTheme().applyStyle(overrides, true);
        }
        super.onCreate(savedInstanceState);
        // Whenever isToolbarEnabled() is true, this hook must inflate a layout holding a Toolbar
        // with id toolbar, since the next lines look it up.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The up arrow is shown only when isParentReachable() reports a parent screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    public void setToolbarTitle(int titleResId) {
        // Needs the support action bar that onCreate() sets, so only screens with the toolbar
        // enabled can call it.
        getSupportActionBar().setTitle(titleResId);
    }

    public void onDelayedAdLoad() {
    }
}
