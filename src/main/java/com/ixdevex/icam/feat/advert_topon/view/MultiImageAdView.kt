/*
 * Lays out a horizontal row of ad images, with one TGNativeImageView per URL and equal weights.
 * setImageList clears the row and rebuilds it, so each call replaces the previous images. The row
 * height comes from the screen width, the image count and, when both are given, the image aspect
 * ratio.
 */
package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.ixdevex.icam.feat.advert_topon.TGNativeImageView

/**
 * @Description    多图模式 广告展示布局
 */
class MultiImageAdView : LinearLayout {

    /**
     * Converted from dp to pixels once, at construction, and applied on all four sides. Adjacent
     * images therefore sit 10 dp apart.
     */
    private val imagePadding: Int = SizeUtils.dp2px(5f)

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL // 设置为横向排列
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        orientation = HORIZONTAL // 设置为横向排列
    }

    /**
     * 设置要展示的图片列表
     * @param imageList 显示的图片路径
     * @param imageWidth 在设置接口中的真实宽度，用于高度计算
     * @param imageHeight 在设置接口中的真实高度，用于高度计算
     */
    fun setImageList(imageList: List<String>, imageWidth: Int, imageHeight: Int) {
        removeAllViews()
        val imageCount = imageList.size
        // With an empty list the loop never runs, so the row stays empty and the divisions by
        // imageCount are never reached.
        imageList.forEach { imageUrl ->
            // 获取屏幕宽度
            val screenWidth = resources.displayMetrics.widthPixels

            // 创建ImageView并加载图片
            val imageView = TGNativeImageView(context).apply {
                setImage(imageUrl)
                setPadding(imagePadding, imagePadding, imagePadding, imagePadding) // 设置图片间的距离
            }

            // 设置布局参数
            val defaultHeight = screenWidth * 68 / imageCount / 120
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                defaultHeight
            )
            // Both dimensions must be positive, which also keeps imageWidth from being a zero
            // divisor. For example, 1080 px, 3 images and 300x200 gives 1080*200/3/300 = 240 px.
            if (imageWidth > 0 && imageHeight > 0) {
                layoutParams.height = screenWidth * imageHeight / imageCount / imageWidth
            }
            // Equal weights split the row width evenly among the images.
            layoutParams.weight = 1f // 设置均分空间

            // 添加ImageView到LinearLayout
            addView(imageView, layoutParams)
        }
    }
}
