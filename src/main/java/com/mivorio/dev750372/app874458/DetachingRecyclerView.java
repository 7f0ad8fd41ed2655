/*
 * A RecyclerView that removes its adapter whenever it leaves the window, so the view no longer
 * holds the adapter while detached; the constructors only forward to RecyclerView.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true makes RecyclerView remove and recycle the item views it currently shows.
        swapAdapter(null, true);
    }
}
