/*
 * A fluent builder: each setter stores a value and returns the builder, so calls chain and end
 * with into(view). into reads every field at that moment. It builds GradientDrawable rectangles
 * from those fields and installs them as the view's background, wrapped in a StateListDrawable
 * when states are enabled.
 */
package com.torsator.crm.untils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds a rounded-rectangle background and sets it on a view; radius and stroke width are in dp.
 * With setStateEnabled(true) the background follows the pressed and disabled states.
 */
public class ShapeCreator {

    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor;
    private int solidColor;
    /**
     * Boxed so that null means unset. An unset press or disable color falls back to solidColor, so
     * that state looks the same as the default.
     */
    private Integer solidPressColor;
    private Integer solidDisableColor;
    /**
     * Off by default, in which case into sets one plain shape with no feedback for pressed or
     * disabled.
     */
    private boolean stateEnabled;

    public static ShapeCreator create() {
        return new ShapeCreator();
    }

    public ShapeCreator setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ShapeCreator setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ShapeCreator setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeCreator setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        return this;
    }

    public ShapeCreator setSolidPressColor(int solidPressColor) {
        this.solidPressColor = solidPressColor;
        return this;
    }

    public ShapeCreator setSolidDisableColor(int solidDisableColor) {
        this.solidDisableColor = solidDisableColor;
        return this;
    }

    public ShapeCreator setStateEnabled(boolean stateEnabled) {
        this.stateEnabled = stateEnabled;
        return this;
    }

    public void into(View view) {
        Drawable background;
        if (stateEnabled) {
            // A negative attribute id in addState means the state must be absent, so the first
            // entry matches a view that is not enabled.
            StateListDrawable states = new StateListDrawable();
            // The first matching state wins, so disabled and pressed come before the default.
            states.addState(new int[]{-android.R.attr.state_enabled},
                    shape(view, solidDisableColor != null ? solidDisableColor : solidColor));
            states.addState(new int[]{android.R.attr.state_pressed},
                    shape(view, solidPressColor != null ? solidPressColor : solidColor));
            // Disabled is checked before pressed, so a disabled view that is pressed still shows
            // the disable color.
            states.addState(new int[]{}, shape(view, solidColor));
            background = states;
        } else {
            background = shape(view, solidColor);
        }
        view.setBackground(background);
    }

    private GradientDrawable shape(View view, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(DisplayUtils.dp2px(view.getContext(), cornerRadius));
        // A width of zero or less draws no border. That is the default, since the field starts at
        // 0.
        if (strokeWidth > 0) {
            drawable.setStroke(DisplayUtils.dp2px(view.getContext(), strokeWidth), strokeColor);
        }
        return drawable;
    }
}
