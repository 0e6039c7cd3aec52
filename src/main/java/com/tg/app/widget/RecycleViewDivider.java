/*
 * Adds a separator after each RecyclerView child. getItemOffsets reserves mDividerHeight pixels
 * below every item, and onDraw paints one strip for each attached child. For vertical lists the
 * strip spans the width; for horizontal lists it spans the height. The base constructor always
 * loads the theme's list divider and a dimension-resource height. The other constructors then
 * replace the drawable and height, or add a solid-color paint.
 */
package com.tg.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;

/**
 * Recyclerview的分割线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /** Item分隔线的高度,默认为10 */
    public int mDividerHeight = 10;
    /** Item水平或垂直方向 */
    public int orientation;
    /** Item分隔线的图片 */
    public Drawable divider;
    /** Item分隔线的画笔 */
    public Paint dividerPaint;

    /**
     * Attribute array passed to obtainStyledAttributes, so index 0 of the returned TypedArray is
     * the theme's list divider drawable.
     */
    public static final int[] LIST_DIVIDER_ATTRS = {
            android.R.attr.listDivider
    };

    /**
     * 构造器
     * @param context 上下文
     * @param orientation Item布局方向 取值为 LinearLayoutManager.HORIZONTAL 或 LinearLayoutManager.VERTICAL
     */
    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value fails here
        // rather than reaching the else branch of onDraw.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Replaces the default of 10 with a dimension resource before any chained constructor
        // changes it again.
        mDividerHeight = (int) context.getResources().getDimension(R.dimen.playback_divider_height);
        final TypedArray ta = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        // The TypedArray must be recycled once read; the drawable already taken from it stays in
        // the divider field.
        ta.recycle();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param orientation Item布局方向 取值为 LinearLayoutManager.HORIZONTAL 或 LinearLayoutManager.VERTICAL
     * @param drawableId 分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context,drawableId);
        // The strip thickness follows the drawable, e.g. a shape whose intrinsic height is 2px
        // gives a 2px gap and strip.
        mDividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param orientation Item布局方向
     * @param dividerHeight 分割线高度
     * @param dividerColor 分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable from the chained constructor is kept, so both draw methods paint it
        // first and then fill the same rectangle with this paint on top.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last one included, gets mDividerHeight of space below it whatever the
        // orientation; this overwrites whatever the base call set.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // A vertical list stacks items top to bottom, so its separators are horizontal strips
        // between rows.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }

    /**
     * 绘制水平分割线
     *
     * @param c Canvas
     * @param parent  RecyclerView
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, e.g. bottom 200, margin 4 and
            // height 10 give top 204 and bottom 214.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制垂直分割线
     *
     * @param c Canvas
     * @param parent  RecyclerView
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same as the horizontal case turned sideways, e.g. right 300, margin 0 and height 10
            // give a strip from x 300 to 310.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
