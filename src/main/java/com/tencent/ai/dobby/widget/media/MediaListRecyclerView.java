/*
 * RecyclerView that always adds a divider decoration built from the conversation divider height
 * and color. The decoration reserves space below each child. When drawing, it picks a routine by
 * orientation: horizontal orientation draws a bar just under each child, and vertical orientation
 * draws a bar to the right of each child. Bars are filled with the configured Paint; the theme's
 * list divider drawable, when present, is also drawn on each pass.
 */
package com.tencent.ai.dobby.widget.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;

public class MediaListRecyclerView extends RecyclerView {
	
	public MediaListRecyclerView(Context context) {
		this(context, null);
	}

	public MediaListRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Passes HORIZONTAL, which onDraw sends to drawVertical, so the bars run along the bottom
		// of each row.
		addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.HORIZONTAL,
				getResources().getDimensionPixelSize(R.dimen.conversation_divider_line_height),
				getResources().getColor(R.color.conversatoin_split_line_color)));
		float density = context.getResources().getDisplayMetrics().density;
	}

	public MediaListRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		// The defStyle argument is not used; this form behaves like the two-argument one.
		this(context, attrs);
	}
	
	public static class DividerItemDecoration extends ItemDecoration {
		/**
		 * Theme attribute read in the constructor to get the platform list divider drawable.
		 */
		private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
		private Drawable mDivider;
		//参数 水平还是竖直   ---  orientation 方向
		private int mOrientation;
		//设置 分割线的 高 宽。
		private int mDividerHeight = VoiceApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_divider_line_height);
		//设置 分割线 背景划分的 paint 范围
		private Paint mPaint;
		
		/**
		 * Inset added to the parent's left padding where the bottom bars start.
		 */
		private int mPadding = VoiceApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_ask_padding_top_bottom);
		
		public DividerItemDecoration(Context context, int orientation) {
			// Only the two LinearLayoutManager orientations are accepted; any other value throws.
			if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
				throw new IllegalArgumentException("请输入正确的参数！");
			}
			
			mOrientation = orientation;
			//获取系统默认的分割线
			final TypedArray a = context.obtainStyledAttributes(ATTRS);
			//设置 分割线
			mDivider = a.getDrawable(0);
			// The TypedArray is recycled once the drawable has been taken from it.
			a.recycle();
		}
		
		public DividerItemDecoration(Context context, int orientation, int divider, int decorationColor) {
			this(context, orientation);
			// Replaces the default height with the caller's pixel size; mPaint is created only
			// here, so the two-argument constructor alone paints no bars.
			mDividerHeight = divider;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(decorationColor);
			mPaint.setStyle(Paint.Style.FILL);
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			//设置偏移量   后面的高度
			outRect.set(0, 0, 0, mDividerHeight);
		}
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
			// VERTICAL goes to drawHorizontal, which draws right-hand bars; anything else,
			// HORIZONTAL here, goes to drawVertical, which draws bottom bars.
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				drawHorizontal(c, parent);
			} else {
				drawVertical(c, parent);
			}
		}
		/**
		 * 在每个子项底部画分割线
		 */
		private void drawVertical(Canvas c, RecyclerView parent) {
			// Here top and bottom hold the horizontal span, from the left padding plus mPadding to
			// the right edge less the right padding. Left and right hold the vertical span under
			// each child, and drawRect takes them in left, top, right, bottom order. E.g. a child
			// ending at y 200 with bottomMargin 0 and a height of 2 gives a bar from y 200 to 202.
			final int top = parent.getPaddingLeft() + mPadding;
			final int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();
			final int childCount = parent.getChildCount();
			//分割线
			for (int i = 0; i < childCount; i++) {
				final  View child = parent.getChildAt(i);
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
				//设置 top bottom
				final int left = child.getBottom() + layoutParams.bottomMargin;
				final int right = left + mDividerHeight;
				if (mDivider != null) {
					mDivider.draw(c);
				}
				if (mPaint != null) {
					c.drawRect(top, left, bottom, right, mPaint);
				}
			}
		}
		/**
		 * 在每个子项右侧画分割线
		 */
		private void drawHorizontal(Canvas c, RecyclerView parent) {
			// Bars span the parent's height inside its padding and start at each child's right
			// edge plus its right margin.
			final int top = parent.getPaddingTop();
			final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
			final int childCount = parent.getChildCount();
			
			//view 分割线
			for (int i = 0; i < childCount; i++) {
				
				final View child = parent.getChildAt(i);
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
				
				final int left = child.getRight() + layoutParams.rightMargin;
				final int right = left + mDividerHeight;
				if (mDivider != null) {
					mDivider.draw(c);
				}
				if (mPaint != null) {
					c.drawRect(left, top, right, bottom, mPaint);
				}
			}
		}
	}
}
