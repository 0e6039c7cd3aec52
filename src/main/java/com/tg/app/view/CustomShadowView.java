/*
 * Draws one fixed black rounded square, 200 by 200 pixels with corner radius 75, at the view's
 * top-left, with a blurred grey shadow offset 15 pixels right and down, whatever size the view
 * has. Its only constructor takes an AttributeSet.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomShadowView extends View {

    public Paint paint;

    public CustomShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK); // 设置画笔颜色
        // Hardware-accelerated canvases on older Android versions do not draw shadow layers on
        // shapes, so a software layer keeps the shadow visible.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制图层
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置阴影效果
        int shadowColor = 0xFF888888; // 设置阴影颜色
        float shadowRadius = 10f; // 设置阴影半径
        float shadowDx = 15f; // 设置阴影在 X 轴上的偏移量
        float shadowDy = 15f; // 设置阴影在 Y 轴上的偏移量
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        // 绘制圆角矩形
        RectF rect = new RectF(0, 0, 200, 200);
        canvas.drawRoundRect(rect, 75, 75, paint);
    }
}
