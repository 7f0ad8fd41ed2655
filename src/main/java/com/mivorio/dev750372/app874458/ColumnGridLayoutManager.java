/*
 * Picks a grid column count that keeps each column's width near a reference width divided by the
 * base span count, and applies it only on large screens. The attached RecyclerView is held weakly;
 * attaching recomputes the count from the base, and if the view has no width yet, a listener
 * recomputes it after the next global layout. An outside setSpanCount call records the base, while
 * recomputed counts go straight to the superclass so the base survives repeated recalculation.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Span count last set from outside; every recomputation starts from it.
     */
    protected int baseSpanCount;

    /**
     * Starts empty, so before attach computeSpanCount returns its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int startingSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return startingSpanCount;
        }

        int width = recyclerView.getWidth();
        if (width == 0) { // recyclerView not laid out yet, cannot compute spanCount
            // Each call made before layout registers a new listener, which recomputes the count
            // once a width exists.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(recyclerView));
            return startingSpanCount;
        }

        Context context = recyclerView.getContext();
        if (!ScreenUtils.isLargeScreen(context)) {
            return startingSpanCount;
        }

        // Example: reference width 1200 and starting count 2 give a target of 600; with width
        // 2000, counts 2, 3 and 4 give differences 400, 66 and 100, so the loop stops at 4 and
        // returns 3.
        final int targetColumnWidth = ScreenUtils.getReferenceWidth(context) / startingSpanCount;
        int numberColumns = startingSpanCount;
        int lastDifference = Integer.MAX_VALUE;
        int previousDifference = Integer.MAX_VALUE;
        // Try up to 9 column counts, stopping once the column width starts moving away from the target
        for (int modifierToBaseColumnCount = 0; modifierToBaseColumnCount < 9; modifierToBaseColumnCount++) {

            int potentialNewNumberColumns = startingSpanCount + modifierToBaseColumnCount;
            int difference = Math.abs(width / potentialNewNumberColumns - targetColumnWidth);
            if (difference < lastDifference) {
                lastDifference = difference;
                numberColumns = potentialNewNumberColumns;
            } else if (difference > previousDifference) {
                break;
            }
            previousDifference = difference;
        }
        // Result lies between startingSpanCount and startingSpanCount + 8.
        return numberColumns;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Calls the superclass so the computed count does not replace baseSpanCount.
        super.setSpanCount(computeSpanCount(this.baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference makes later computations return the base count and stops holding
        // the detached view.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside becomes the base; computed counts bypass this and keep it.
        this.baseSpanCount = spanCount;
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it fires only once per registration.
            // Below API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Runs after layout, when the view has a width, and again bypasses the override to
            // keep the base.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(baseSpanCount));
        }
    }
}
