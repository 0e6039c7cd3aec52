package com.widget;

/**
 * What a {@link RangeSeekBar} reports while its thumb moves.
 */
public interface OnRangeChangedListener {

    /**
     * The bar has one thumb, so leftValue and rightValue both carry its progress.
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);

    /**
     * Lets a listener adjust a progress the user drags to before it is applied; 0 means no
     * adjustment, and the dragged progress is applied.
     */
    default float onModifyProgress(float progress) {
        return progress;
    }
}
