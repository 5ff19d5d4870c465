/*
 * Draws a divider after each child of a RecyclerView and reserves room for it, in either a
 * vertical or a horizontal list. The drawable comes from the theme's list divider. Its thickness
 * is the explicit size when that is positive, otherwise the drawable's intrinsic size.
 * getItemOffsets adds that thickness below each item (vertical) or to its right (horizontal).
 * onDraw then paints the divider into the tail of each child's decorated bounds, shifted by the
 * child's translation. Drawing is skipped when there is no layout manager or no drawable, but
 * offsets still come from an explicit size.
 */
package com.tencent.ai.dobby.chatlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration  extends RecyclerView.ItemDecoration {

    /**
     * A single-entry attribute array, so the drawable is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int dividerWidth;

    /**
     * Set through setDividerHeight. Zero or less means the drawable's intrinsic height is used
     * instead.
     */
    private int dividerHeight;

    private int orientation;

    /**
     * A scratch rectangle refilled for each child while drawing, so the loops allocate nothing for
     * bounds.
     */
    private final Rect bounds = new Rect();

    /**
     * The divider drawable is taken from the theme's list divider before the styled attributes
     * are recycled; it stays null if the theme defines none.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted. Any other value throws and
        // leaves the current orientation unchanged.
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // getDecorationInsets calls into the layout manager, so drawing cannot proceed without
        // one.
        if (parent.getLayoutManager() == null) {
            return;
        }
        // With no drawable there is nothing to draw; the size getters then fall back to zero
        // when no explicit size is set.
        if (divider == null) {
            return;
        }

        // A vertical list stacks rows, so its dividers are horizontal lines under each child. Any
        // other orientation draws vertical lines to the right of each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left;
        final int right;

        c.save();
        // From Lollipop on, when padding clips children, the divider spans only the padded width
        // and the canvas is clipped to the padded area. Example: width 1080 with 24 px padding on
        // each side gives left 24 and right 1056. Otherwise the divider spans the full width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            getChildBounds(parent, child, bounds);
            // bounds.bottom already includes the bottom inset that getItemOffsets reserved. The
            // divider therefore fills the last dividerHeight pixels of the item's slot. Example:
            // child bottom 300, inset 2, no margin gives bottom 302 and top 300. Adding
            // translationY keeps the line with the child while it animates.
            final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - getDividerHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top;
        final int bottom;

        c.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mirrors drawVertical. With clipping, top and bottom are limited to the padded
            // height; otherwise the full height is used.
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.clipRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                top = 0;
                bottom = parent.getHeight();
            }
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            getChildBounds(parent, child, bounds);
            // Same idea as the vertical case. The line fills the rightmost getDividerWidth pixels
            // of the decorated slot and follows translationX.
            final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - getDividerWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildViewHolder(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every item, the last one included. With no drawable and no
            // explicit size, the offset is zero.
            outRect.set(0, 0, 0, getDividerHeight());
        } else {
            outRect.set(0, 0, getDividerWidth(), 0);
        }
    }

    /**
     * A width of zero or less falls back to the drawable's intrinsic width, or to zero when there
     * is no drawable.
     */
    private int getDividerWidth() {
        return dividerWidth > 0 ? dividerWidth : (divider == null ? 0 : divider.getIntrinsicWidth());
    }

    private int getDividerHeight() {
        return dividerHeight > 0 ? dividerHeight : (divider == null ? 0 : divider.getIntrinsicHeight());
    }

    public void getChildBounds(RecyclerView parent, View child, Rect outBounds) {
        computeChildBounds(parent, child, outBounds);
    }

    /**
     * Grows the child's rectangle outward by its decoration insets and layout margins, giving the
     * whole slot the layout manager assigned to the item.
     */
    private void computeChildBounds(RecyclerView parent, View child, Rect outBounds) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        final Rect insets = getDecorationInsets(parent, child);

        final int left = child.getLeft() - insets.left - lp.leftMargin;
        final int top = child.getTop() - insets.top - lp.topMargin;
        final int right = child.getRight() + insets.right + lp.rightMargin;
        final int bottom = child.getBottom() + insets.bottom + lp.bottomMargin;
        outBounds.set(left, top, right, bottom);
    }

    /**
     * Reads the per-side insets the layout manager recorded for this child from the item
     * decorations. A new Rect is returned on each call.
     */
    private Rect getDecorationInsets(RecyclerView parent, View child) {
        int top = parent.getLayoutManager().getTopDecorationHeight(child);
        int bottom = parent.getLayoutManager().getBottomDecorationHeight(child);
        int left = parent.getLayoutManager().getLeftDecorationWidth(child);
        int right = parent.getLayoutManager().getRightDecorationWidth(child);
        Rect rt = new Rect();
        rt.top = top;
        rt.bottom = bottom;
        rt.left = left;
        rt.right = right;
        return rt;
    }

}
