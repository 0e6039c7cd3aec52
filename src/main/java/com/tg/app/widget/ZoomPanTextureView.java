/*
 * A video TextureView that layers pinch zoom, panning, whole-view dragging, swipe-to-pan-tilt
 * commands and a rounded-corner clip on the texture transform. setVideoSize fits the video into
 * the view and resets zoom and pan. Pinches and scrolls update zoom and pan through setZoomPan and
 * setPan, which clamp pan with clampPan and then rebuild the matrix in applyTransform. At zoom 1
 * the touch handler sends swipe directions to the PTZ listener. analogZoom is a separate center
 * scale applied straight to the transform, and the outline provider rounds the corners when the
 * corner flag and a positive radius are both set.
 */
package com.tg.app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.core.view.GestureDetectorCompat;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.PtzView;
import com.tg.app.R;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.appcommon.android.TGLog;

/**
 * TextureView with zoom and pan support + corner radius support
 * 支持缩放和拖动的TextureView，带圆角功能
 */
public class ZoomPanTextureView extends TextureView {
    public static final String TAG = "getEventDirection";
    
    // 圆角相关属性
    public static final float DEFAULT_CORNER_RADIUS = 10f;

    /**
     * Ratio of the fitted content size to the view size on each axis, set by setVideoSize and
     * multiplied by zoom in applyTransform.
     */
    public PointF fitZoom = new PointF(1, 1);
    /**
     * Content offset in pixels, kept within plus or minus getMaxPan by clampPan; setPan keeps the
     * caller's PointF and clamps it in place.
     */
    public PointF pan = new PointF(0, 0);
    /**
     * Pinch zoom factor; 1.0 means no pinch zoom and also switches touch handling to PTZ and drag
     * mode.
     */
    public float zoom = 1.0f;
    public float minZoom = 1.0f;
    public float maxZoom = 4.0f;

    /**
     * sendPtzCmd picks onStopCmd over onShortCmd when the finger lifts; ptzCommand holds the last
     * swipe direction, with -1 meaning none yet.
     */
    public boolean sendPtzCmd = false;
    public int ptzCommand = -1;
    // 触摸事件处理
    public float lastTouchX;
    public float lastTouchY;
    public boolean dragEnabled = false;
    public boolean scaleEnabled = true;
    public boolean isScaling;
    public GestureDetectorCompat gestureDetector;
    public ScaleGestureDetector scaleDetector;

    /**
     * Size of the video fitted inside the view at zoom 1, computed in setVideoSize from the video
     * aspect ratio.
     */
    public int contentWidth;//有效宽
    public int contentHeight;//有效高

    public OnZoomViewListener zoomListener;
    public PtzView.OnPtzControlTouchListener ptzListener;

    /**
     * Parent size, cached on each measure and on setVideoSize; applyTransform compares the scaled
     * content against it.
     */
    public int parentWidth;
    public int parentHeight;

    /**
     * Level of the center scale set by analogZoom, kept apart from zoom; applyTransform multiplies
     * it in only when it is above 1.
     */
    public float analogZoomLevel = 1.0f;
    
    // 圆角相关
    public boolean cornerRadiusEnabled = false;
    public float cornerRadius = 0;
    // 划分滑动方向的角度
    public final float fixedAngle = 45f;
    // 动画相关
    public ValueAnimator zoomAnimator;

    public ZoomPanTextureView(Context context) {
        super(context);
        initView(context, null);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    // 获取真实的pan值边界
    private PointF getMaxPan() {
        // Half the overflow of the zoomed content past the view on each axis, never negative. For
        // example, contentWidth 1080, zoom 2 and width 1080 give (2160 - 1080) / 2 = 540, so pan.x
        // may range over -540 to 540.
        int width = getWidth();
        int height = getHeight();
        return new PointF(
                Math.max(Math.round((contentWidth * zoom - width) / 2), 0),
                Math.max(Math.round((contentHeight * zoom - height) / 2), 0));
    }


    private void getParentView() {
        // Caches the parent size; if the view is not attached yet, the earlier values stay.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        }
    }

    public void analogZoom(float endLevel, int duration, boolean isRunAnimation) {
        // Starts from the current analog level, so the animation runs from where the view is now.
        if (analogZoomLevel != endLevel) {
            analogZoom(analogZoomLevel, endLevel, duration, isRunAnimation);
        }
    }

    public void analogZoom(float startLevel, float endLevel, int duration, boolean isRunAnimation) {
        TGLog.d(TAG, "analogZoom endZoom:" + endLevel + " " + JSON.toJSONString(isRunAnimation));
        // A second guard, because this overload can be called directly with any start level.
        if (analogZoomLevel == endLevel) {
            return;
        }
        if (isRunAnimation) {
            // Stops a running animation before replacing it, so two animators never write the
            // transform at the same time.
            if (zoomAnimator != null && zoomAnimator.isRunning()) {
                zoomAnimator.pause();
                zoomAnimator.cancel();
            }
            zoomAnimator = ValueAnimator.ofFloat(startLevel, endLevel);
            zoomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // analogZoomLevel already holds the target when this runs, so a zoom back to 1
                    // reapplies the fit and pan matrix that applyScaleMatrix had replaced.
                    if (analogZoomLevel == 1.0f) {
                        applyTransform();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            zoomAnimator.addUpdateListener(animation -> {
                float curAnimationValue = (float) animation.getAnimatedValue();
                applyScaleMatrix(curAnimationValue);
            });
            zoomAnimator.setDuration(duration);
            zoomAnimator.start();
        } else {
            applyScaleMatrix(endLevel);
        }
        // Set before any animation frame runs, so a later call compares against and starts from
        // the target, not the displayed value.
        this.analogZoomLevel = endLevel;
    }

    /**
     * 强制更新圆角（用于切换布局后重新应用圆角）
     */
    public void forceUpdateCornerRadius() {
        if (cornerRadiusEnabled && cornerRadius > 0) {
            int width = getWidth();
            int height = getHeight();
            TGLog.d(TAG, "forceUpdateCornerRadius: width=" + width + ", height=" + height + ", cornerRadius=" + cornerRadius + ", id=" + getId());
            // Posted, so the outline is rebuilt after the pending layout pass has set the new
            // size.
            post(this::refreshCornerView);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 在布局改变后更新 Outline（仅当内容变化且尺寸有效时刷新）
        if (changed && cornerRadiusEnabled && cornerRadius > 0) {
            int width = (right - left);
            int height = (bottom - top);
            if (width > 0 && height > 0) {
                TGLog.d(TAG, "onLayout: width=" + width + ", height=" + height + ", cornerRadius=" + cornerRadius + ", id=" + getId());
                // Posted so that invalidateOutline runs after this layout pass finishes and the
                // provider reads the final size.
                post(this::refreshOutline);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshes the cached parent size on every measure so applyTransform uses current bounds.
        getParentView();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 在尺寸变化后更新 Outline 圆角
        if (cornerRadiusEnabled && cornerRadius > 0 && w > 0 && h > 0) {
            TGLog.d(TAG, "onSizeChanged: w=" + w + ", h=" + h + ", cornerRadius=" + cornerRadius + ", id=" + getId());
            // The provider reads getWidth and getHeight when queried, so invalidating is enough to
            // rebuild the round rect for the new size.
            invalidateOutline();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // PTZ and whole-view dragging only act while there is no pinch zoom; zoomed panning is
        // handled in GestureListener.onScroll.
        if (this.zoom == 1.0f) {
            float currentX = event.getRawX();
            float currentY = event.getRawY();
            // When the finger lifts, a started continuous command is stopped; otherwise a short
            // command is sent with ptzCommand, which is still -1 if no swipe was recognized. Both
            // flags are then reset for the next touch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (ptzListener != null) {
                    if (sendPtzCmd) {
                        ptzListener.onStopCmd();
                    } else {
                        ptzListener.onShortCmd(ptzCommand);
                    }
                    sendPtzCmd = false;
                    ptzCommand = -1;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // On cancel, only a stop is sent, and only when a command may be running.
                if (ptzListener != null) {
                    if (sendPtzCmd || ptzCommand != -1) {
                        ptzListener.onStopCmd();
                    }
                    sendPtzCmd = false;
                    ptzCommand = -1;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Raw screen coordinates are used because the view itself moves while dragging,
                // which would shift view-relative coordinates.
                float dx = currentX - lastTouchX;
                float dy = currentY - lastTouchY;
                if (ptzListener == null && dragEnabled) {
                    viewTranslation(dx, dy);
                }
            }
            // Updated on every event, including down, so the first move measures from the
            // touch-down point.
            lastTouchX = currentX;
            lastTouchY = currentY;
        }
        // The scale detector is fed only when the gesture detector reports false, and
        // super.onTouchEvent runs only if scaling is also disabled or unconsumed.
        if (!gestureDetector.onTouchEvent(event) && (!scaleEnabled || !scaleDetector.onTouchEvent(event))) {
            super.onTouchEvent(event);
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    public boolean isCornerRadiusEnabled() {
        return cornerRadiusEnabled;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setDrag(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener ptzListener) {
        this.ptzListener = ptzListener;
    }

    public void setOnZoomViewListener(OnZoomViewListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnabled = scaleEnable;
    }

    public void setSendPTZCmd(boolean sendPtzCmd) {
        this.sendPtzCmd = sendPtzCmd;
    }

    /**
     * 圆角控制方法
     */
    public void setCornerRadiusEnabled(boolean enabled) {
        // Rebuilds the provider and clip flag for the new state, then repeats the invalidation
        // after the next frame in case the size was not yet valid.
        if (this.cornerRadiusEnabled != enabled) {
            TGLog.d(TAG, "setCornerRadiusEnabled: " + enabled + ", id=" + getId());
            this.cornerRadiusEnabled = enabled;
            updateCornerOutline();
            invalidateOutline();
            invalidate();
            post(this::invalidateCorners);
        }
    }

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径（像素）
     */
    public void setCornerRadius(float radius) {
        // The provider reads cornerRadius when it is queried, so while disabled the new value is
        // only stored and takes effect once enabled.
        if (this.cornerRadius != radius) {
            TGLog.d(TAG, "setCornerRadius: " + radius + ", id=" + getId());
            this.cornerRadius = radius;
            if (cornerRadiusEnabled) {
                updateCornerOutline();
                invalidateOutline();
                invalidate();
            }
        }
    }

    /**
     * 设置圆角半径（dp）
     *
     * @param radiusDp 圆角半径（dp）
     */
    public void setCornerRadiusDp(float radiusDp) {
        // Converts dp to pixels with the display density; for example, 10 dp at density 3 becomes
        // 30 px.
        float radiusPx = radiusDp * getContext().getResources().getDisplayMetrics().density;
        setCornerRadius(radiusPx);
    }

    public void setZoomRange(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public void setPan(PointF pan) {
        // Clamping must run before applyTransform, since the matrix uses pan as stored.
        this.pan = pan;
        clampPan();
        applyTransform();
    }

    public void setPan(float x, float y) {
        setPan(new PointF(x, y));
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Ignored during a pinch so a size update mid-gesture does not reset zoom and pan.
        if (isScaling) return;
        // Example: a 1920x1080 video in a 1080x1920 view gives ratio 0.5625 and fitHeight 607;
        // since 1920 > 607, content becomes 1080x607 (letterboxed). Otherwise the height is filled
        // and the width is derived from the ratio.
        float videoRatio = (float) videoHeight / (float) videoWidth;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int fitHeight = (int) (videoRatio * viewWidth);
        if (viewHeight > fitHeight) {
            contentWidth = viewWidth;
            contentHeight = fitHeight;
        } else {
            contentWidth = (int) (viewHeight / videoRatio);
            contentHeight = viewHeight;
        }
        TGLog.d(TAG, "CameraPlayerView Zoom fitHeight " + contentHeight + " videoWidth:" + videoWidth + " videoHeight: " + videoHeight);
        TGLog.d(TAG, "CameraPlayerView Zoom fitHeight " + contentHeight + " viewWidth:" + viewWidth + " viewHeight: " + viewHeight);
        // With the example above, fitZoom is (1.0, about 0.316).
        fitZoom.x = contentWidth / (float) viewWidth;
        fitZoom.y = contentHeight / (float) viewHeight;
        getParentView();
        // Any new video size resets to zoom 1 with no pan.
        setZoomPan(1.0f, 0, 0);
    }

    public void setZoom(float zoom) {
        // zoom is taken as given here; only onScale limits it to minZoom and maxZoom.
        this.zoom = zoom;
        clampPan();
        applyTransform();
    }

    public void setZoomPan(float zoom, PointF pan) {
        this.zoom = zoom;
        this.pan = pan;
        clampPan();
        applyTransform();
    }

    public void setZoomPan(float zoom, float x, float y) {
        setZoomPan(zoom, new PointF(x, y));
    }


    public void viewTranslation(float dx, float dy) {
        // Moves the whole view with translation rather than the texture matrix. Each axis is
        // blocked only when the step would push further past a limit, so a move back toward the
        // allowed area still works.
        float left = getLeft();
        float translateX = getTranslationX();
        float translateY = getTranslationY();
        float top = getTop() + translateY;
        float bottom = getBottom() + translateY;
        // Blocks leftward moves once the left edge is already left of the parent.
        if ((left + translateX) < 0 && dx < 0) {
            dx = 0;
        }
        // Blocks rightward moves once the view is already translated to the right of its layout
        // position.
        if ((getTranslationX()) > 0 && dx > 0) {
            dx = 0;
        }
        // Blocks upward moves once the translated top is above the parent.
        if (top < 0 && dy < 0) {
            dy = 0;
        }
        if (getParent() instanceof View) {
            View parentView = (View) getParent();
            // Blocks downward moves once the translated bottom is below the parent's height.
            if (parentView.getHeight() < bottom && dy > 0) {
                dy = 0;
            }
        }
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
        invalidate();
    }

    /**
     * 手势监听器
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector report later scrolls and taps for
            // this gesture.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (zoomListener != null) {
                zoomListener.onDoubleClick(0);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (zoomListener != null) {
                zoomListener.onSingleClick(false);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Only single-finger scrolls are handled, so a two-finger pinch does not also pan or
            // send PTZ commands.
            if (moveEvent.getPointerCount() == 1) {
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them moves the content with the finger; setPan then clamps.
                if (zoom > 1.0f) {
                    // 在缩放状态下处理拖动
                    setPan(pan.x - distanceX, pan.y - distanceY);
                    return true;
                } else if (zoom == 1.0f && ptzListener != null) {
                    // 当zoom == 1.0f时，使用长按云台指令
                    int direction = computeSwipeDirection(startEvent, moveEvent);
                    // Movements under the 15 px threshold send nothing and leave ptzCommand as it
                    // is.
                    if (direction == -1) {
                        return false;
                    }
                    if (ptzCommand == -1) {
                        ptzCommand = direction;
                        ptzListener.onLongCmd(ptzCommand);
                    } else if (direction != ptzCommand) {
                        // On a direction change, the running command is stopped before the new one
                        // starts; a repeated same direction sends nothing more.
                        ptzCommand = direction;
                        ptzListener.onStopCmd();
                        ptzListener.onLongCmd(ptzCommand);
                    }
                }
            }
            // Returns false at zoom 1, so onTouchEvent may still pass the event to the scale
            // detector.
            return false;
        }
    }

    /**
     * 缩放监听器
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Zoom at the start of the pinch; onScale multiplies it by the factor the detector
         * reports.
         */
        public float lastScale = 1.0f;
        public PointF lastFocus = new PointF();

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            // The focus origin is the view center, matching the center pivot that applyTransform
            // scales around.
            lastScale = zoom;
            lastFocus.x = getWidth() / 2;
            lastFocus.y = getHeight() / 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // onScale returns false, so the detector keeps measuring the factor from the span at
            // gesture start; multiplying it by the starting zoom gives the absolute zoom. Example:
            // zoom 1 and fingers spread to 2.5 times the starting span give 2.5, then clamped to
            // the minZoom..maxZoom range.
            float scale = lastScale * detector.getScaleFactor();
            float newScale = Math.max(minZoom, Math.min(scale, maxZoom));
            if (newScale == zoom) {
                return false;
            }
            // fract is the content point under the focus at the current zoom; the new pan keeps
            // that point under the fingers. Example: focus offset 100, pan 0, zoom 1 and newScale
            // 2 give pan -100 before clamping.
            PointF newFocus = new PointF(detector.getFocusX() - lastFocus.x, detector.getFocusY() - lastFocus.y);
            PointF fract = new PointF((newFocus.x - pan.x) / zoom, (newFocus.y - pan.y) / zoom);
            float scaleX = newFocus.x - fract.x * newScale;
            float scaleY = newFocus.y - fract.y * newScale;
            setZoomPan(newScale, scaleX, scaleY);
            if (zoomListener != null) {
                zoomListener.onScale(newScale);
            }
            // Reports not handled on purpose, which keeps the scale factor cumulative (see above).
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clears the flag that makes setVideoSize ignore calls during a pinch.
            isScaling = false;
        }
    }

    public final void applyScaleMatrix(float analogZoom) {
        int width = getWidth();
        int height = getHeight();
        // Replaces the whole transform with a pure center scale, discarding fitZoom and pan until
        // applyTransform runs again.
        Matrix matrix = new Matrix();
        matrix.postScale(analogZoom, analogZoom, width / 2, height / 2);
        setTransform(matrix);
        invalidate();
    }

    public final void applyTransform() {
        int width = getWidth();
        int height = getHeight();
        Matrix matrix = new Matrix();
        // The target scale starts as fit times zoom on each axis, and the rendered size is content
        // times that scale.
        float scaleX = fitZoom.x * zoom;
        float scaleY = fitZoom.y * zoom;
        TGLog.i(TAG, "Zoom width zoom: " + zoom + " fitZoom.x: " + fitZoom.x + " fitZoom.y:" + fitZoom.y + " zoom.x: " + scaleX + " zoom.y: " + scaleY);
        int videoViewWidth = (int) (contentWidth * scaleX);
        int videoViewHeight = (int) (contentHeight * scaleY);
        float scaleTranslateX = pan.x;
        float scaleTranslateY = pan.y;
        // On an axis where the content does not match the parent, a result that still fits the
        // parent drops the scale to 1 and cancels pan; a larger one is rescaled relative to the
        // view size. An axis that matches the parent keeps fit times zoom.
        if (contentWidth != parentWidth) {
            if (videoViewWidth <= parentWidth) {
                scaleTranslateX = 0;
                scaleX = 1.0f;
            } else {
                scaleX = videoViewWidth * 1.0f / width;
            }
        }
        if (contentHeight != parentHeight) {
            if (videoViewHeight <= parentHeight) {
                scaleTranslateY = 0;
                scaleY = 1.0f;
            } else {
                scaleY = videoViewHeight * 1.0f / height;
            }
        }
        // Analog levels at or below 1 leave the scale unchanged.
        if (analogZoomLevel > 1.0f) {
            scaleX *= analogZoomLevel;
            scaleY *= analogZoomLevel;
        }
        matrix.postScale(scaleX, scaleY, width / 2, height / 2);
        // Only with a nonzero pan is the layout resized to the scaled content and the pan
        // translation applied after the center scale.
        if (pan.x != 0 || pan.y != 0) {//有效区域位移时，按缩放后的尺寸更新布局并应用位移
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = videoViewHeight;
            layoutParams.width = videoViewWidth;
            setLayoutParams(layoutParams);
            matrix.postTranslate(scaleTranslateX, scaleTranslateY);
        }
        setTransform(matrix);
        invalidate();
    }

    public final void clampPan() {
        PointF maxPan = getMaxPan();
        // An axis with no overflow is forced back to 0; otherwise pan is limited to plus or minus
        // the overflow.
        if (maxPan.x == 0) {
            pan.x = 0;
        } else {
            if (pan.x < -maxPan.x) {
                pan.x = -maxPan.x;
            } else if (pan.x > maxPan.x) {
                pan.x = maxPan.x;
            }
        }
        if (maxPan.y == 0) {
            pan.y = 0;
        } else {
            if (pan.y < -maxPan.y) {
                pan.y = -maxPan.y;
            } else if (pan.y > maxPan.y) {
                pan.y = maxPan.y;
            }

        }
    }

    /**
     * 根据手指滑动轨迹，计算滑动的方向
     */
    public final int computeSwipeDirection(MotionEvent startMotion, MotionEvent moveMotion) {
        // Uses the down event and the current move event, so the direction reflects the whole
        // swipe so far, not the last step.
        float startTouchX = startMotion.getX();
        float startTouchY = startMotion.getY();

        float endTouchX = moveMotion.getX();
        float endTouchY = moveMotion.getY();

        float dContentX = endTouchX - startTouchX;
        float dContentY = endTouchY - startTouchY;

        // 计算滑过的角度
        double tanNum = dContentX / dContentY;
        // atan of dx/dy gives -90 to 90 degrees, and shifting negatives by 180 maps the angle into
        // 0 to 180. When dy is 0, the division gives infinity and the angle is 90.
        double arcValue = Math.atan(tanNum);
        double angle = Math.toDegrees(arcValue);
        if (angle < 0) {
            angle += 180;
        }
        // 判断是否滑动了
        if (Math.abs(dContentX) < 15 && Math.abs(dContentY) < 15) {
            // Too short to count as a swipe: under 15 px on both axes.
            return -1;
        }

        // Examples for rightward moves: dx 10, dy 30 gives 18.4 degrees and returns 1; dx 30, dy
        // 10 gives 71.6 and returns 3; dx 10, dy -30 gives 161.6 and returns 2.
        if (endTouchX > startTouchX) {
            // 滑动操作：右
            if (angle < fixedAngle) {
                return 1;
            } else if (angle >= fixedAngle && angle < (180f - fixedAngle)) {
                return 3;
            } else if (angle >= (180f - fixedAngle) && angle < (180f + fixedAngle)) {
                return 2;
            } else {
                return -1;
            }
        } else if (endTouchX < startTouchX) {
            // 滑动操作：左
            if (angle < fixedAngle) {
                // Examples for leftward moves: dx -10, dy -30 gives 18.4 and returns 2; dx -30, dy
                // 10 gives 108.4 and returns 6; dx -10, dy 30 gives 161.6 and returns 1. The
                // vertical codes match the rightward branch.
                return 2;
            } else if (angle >= fixedAngle && angle < (180f - fixedAngle)) {
                return 6;
            } else if (angle >= (180f - fixedAngle) && angle < (180f + fixedAngle)) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // A purely vertical move returns 1 downward and 2 upward, matching the sloped cases.
            if (endTouchY > startTouchY) {
                // 滑动操作：下
                return 1;
            } else if (endTouchY < startTouchY) {
                // 滑动操作：上
                return 2;
            }
        }
        // 其他情况
        return -1;
    }

    /**
     * Rebuilds the outline and redraws; posted by setCornerRadiusEnabled.
     */
    public final void invalidateCorners() {
        invalidateOutline();
        invalidate();
    }

    /**
     * Same work as invalidateCorners; posted by forceUpdateCornerRadius.
     */
    public final void refreshCornerView() {
        invalidateOutline();
        invalidate();
    }

    /**
     * 使用 Outline 实现圆角裁剪
     */
    public final void updateCornerOutline() {
        // The provider reads the cornerRadius field at query time rather than a captured copy, so
        // radius changes only need invalidateOutline.
        if (cornerRadiusEnabled && cornerRadius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // Before layout the size is 0, so the outline is left unset and only a warning
                    // is logged.
                    if (width > 0 && height > 0) {
                        outline.setRoundRect(0, 0, width, height, cornerRadius);
                        TGLog.d(TAG, "getOutline: width=" + width + ", height=" + height + ", cornerRadius=" + cornerRadius + ", id=" + getId());
                    } else {
                        TGLog.w(TAG, "getOutline: invalid size width=" + width + ", height=" + height + ", id=" + getId());
                    }
                }
            });
            setClipToOutline(true);
        } else {
            // When rounding is off, the clip is removed and the outline comes from the background
            // again.
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
        }
    }

    public final void refreshOutline() {
        invalidateOutline();
    }

    public final void initView(Context context, AttributeSet attrs) {
        // The detectors are created before any touch can arrive; onTouchEvent calls them without a
        // null check.
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // 从XML属性中读取圆角设置
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZoomPanTextureView);

            // The XML radius is a dimension already in pixels; if it is absent, the default of 10
            // dp is converted with the display density.
            cornerRadiusEnabled = attributes.getBoolean(R.styleable.ZoomPanTextureView_cornerRadiusEnabled, false);
            float defaultRadiusPx = DEFAULT_CORNER_RADIUS * context.getResources().getDisplayMetrics().density;
            cornerRadius = attributes.getDimension(R.styleable.ZoomPanTextureView_cornerRadius, defaultRadiusPx);

            attributes.recycle();
        } else {
            // In code-only construction, rounding stays disabled, but the default radius is
            // prepared so that enabling it alone gives rounded corners.
            cornerRadius = DEFAULT_CORNER_RADIUS * context.getResources().getDisplayMetrics().density;
        }

        // Applies the initial outline state from whichever radius and flag were chosen above.
        updateCornerOutline();
    }
}
