/* Stand-in for the iQiyi ad SDK's click event: the click area, the view, its position and the touch. */
package com.talnobex;

import android.view.View;

import com.mcto.sspsdk.b.d;

public class AdEvent {
    public final d clickArea;
    public final View view;
    public final int[] viewPosition;
    public int downloadStatus;
    public String buttonText;
    public float[] touchPoints;
    public int[] rawTouchPoint;

    AdEvent(Builder builder) {
        clickArea = builder.clickArea;
        view = builder.view;
        viewPosition = builder.viewPosition;
    }

    public d getClickArea() {
        return clickArea;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setTouchPoints(float downX, float downY, float upX, float upY) {
        touchPoints = new float[]{downX, downY, upX, upY};
    }

    public void setRawTouchPoint(int x, int y) {
        rawTouchPoint = new int[]{x, y};
    }

    public static class Builder {
        private d clickArea;
        private View view;
        private int[] viewPosition;

        public Builder clickArea(d clickArea) {
            this.clickArea = clickArea;
            return this;
        }

        public Builder setType(d clickArea) {
            return clickArea(clickArea);
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder setContainer(View container) {
            return view(container);
        }

        public Builder viewPosition(int[] viewPosition) {
            this.viewPosition = viewPosition;
            return this;
        }

        public Builder setClickInfo(int[] clickInfo) {
            return viewPosition(clickInfo);
        }

        public AdEvent build() {
            return new AdEvent(this);
        }
    }
}
