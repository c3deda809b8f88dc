/*
 * Adds only the two standard constructors to ViewPager, so it can be built in code or inflated
 * from a layout; its paging is ViewPager's own.
 */
package com.mivorio.dev741887.app967555;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the activity when a page is selected.
     */
    Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
