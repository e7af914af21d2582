// Stand-in for BackgroundLibrary (com.noober.background:core), which no registry serves here: builds a rounded, filled, stroked GradientDrawable.
package com.noober.background.drawable;

import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private float mCornersRadius;
        private float[] mCornerRadii;
        private Integer mSolidColor;
        private float mStrokeWidth;
        private int mStrokeColor;

        public Builder setCornersRadius(float cornersRadius) {
            mCornersRadius = cornersRadius;
            mCornerRadii = null;
            return this;
        }

        public Builder setCornersRadius(float bottomLeftRadius, float bottomRightRadius, float topLeftRadius, float topRightRadius) {
            // GradientDrawable takes x/y pairs clockwise from the top left.
            mCornerRadii = new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius};
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            mSolidColor = solidColor;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            mStrokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            mStrokeWidth = strokeWidth;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (mCornerRadii != null) {
                drawable.setCornerRadii(mCornerRadii);
            } else if (mCornersRadius > 0) {
                drawable.setCornerRadius(mCornersRadius);
            }
            if (mSolidColor != null) {
                drawable.setColor(mSolidColor);
            }
            if (mStrokeWidth > 0) {
                drawable.setStroke(Math.round(mStrokeWidth), mStrokeColor);
            }
            return drawable;
        }
    }
}
