/*
 * ViewPager subclass for the photo viewer; its two constructors only forward to the parent class.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
