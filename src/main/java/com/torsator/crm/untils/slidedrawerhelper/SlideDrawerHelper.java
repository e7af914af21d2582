/*
 * Moves the panel only through translationY. translationFor maps each height state to height × (1
 * − visible fraction), so BIG gives the smallest offset and SMALL the largest. A touch listener on
 * the panel drags it between those two bounds. On release it either snaps to nearestState or
 * treats the touch as a tap and calls onClick. Both paths go through slideTo, which records
 * heightState at once and then animates. fitChild resizes the content view once after the first
 * layout, and again each time a snap animation ends.
 */
package com.torsator.crm.untils.slidedrawerhelper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Makes a panel slide up and down over the page like a drawer. The panel (parentView) rests at
 * one of three heights, given as fractions of its own full height; dragging it and letting go
 * snaps it to the nearest, and a tap at the middle height moves it the way mediumClickSlideState
 * says. The content view (childView, inside the panel) is sized to the visible part of the
 * panel, so that a list in it can scroll to its last row.
 */
public class SlideDrawerHelper {

    public enum SlideParentHeight {
        SMALL_HEIGHT, MEDIUM_HEIGHT, BIG_HEIGHT
    }

    public enum SlideState {
        SLIDE_UP, SLIDE_DOWN
    }

    /**
     * Length of every snap animation, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 200;

    private final View parentView;
    private final View childView;
    // Visible fraction of the panel at SMALL, MEDIUM and BIG height.
    private final float[] percents;
    private final SlideState mediumClickSlideState;
    /**
     * The state the panel rests at or is moving to. slideTo sets it before animating, so a tap
     * during an animation acts on the target.
     */
    private SlideParentHeight heightState;

    /**
     * The pointer's raw Y and the panel's translation at ACTION_DOWN. Each move is measured from
     * these, so the panel follows the finger without jumping.
     */
    private float downRawY;
    private float downTranslationY;
    /**
     * Set once a move passes the touch slop. Until then the gesture still counts as a tap.
     */
    private boolean dragging;

    private SlideDrawerHelper(Builder builder) {
        this.parentView = builder.parentView;
        this.childView = builder.childView;
        this.percents = builder.percents;
        this.mediumClickSlideState = builder.mediumClickSlideState;
        this.heightState = builder.initHeightState;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // The full height is known only after layout.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                // With the 0.3/0.5/0.8 defaults and a 1000 px panel, MEDIUM gives translationY
                // 500, so half of the panel shows.
                parentView.setTranslationY(translationFor(heightState));
                fitChild(heightState);
            }
        });
        final int touchSlop = ViewConfiguration.get(parentView.getContext()).getScaledTouchSlop();
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so they stay steady while the panel
                        // moves under the finger; view-relative ones would shift with it.
                        downRawY = event.getRawY();
                        downTranslationY = parentView.getTranslationY();
                        dragging = false;
                        // Cancelling a running snap lets the finger take the panel from where it
                        // is. The cancelled animation's end action, which resizes the child, does
                        // not run.
                        parentView.animate().cancel();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - downRawY;
                        // Moves within touchSlop are ignored, so a slightly shaky tap still counts
                        // as a tap.
                        if (!dragging && Math.abs(dy) > touchSlop) {
                            dragging = true;
                        }
                        if (dragging) {
                            float min = translationFor(SlideParentHeight.BIG_HEIGHT);
                            float max = translationFor(SlideParentHeight.SMALL_HEIGHT);
                            // Clamped between the BIG offset (panel highest) and the SMALL offset
                            // (lowest). For a 1000 px panel with the defaults, that is 200 to 700.
                            parentView.setTranslationY(Math.max(min, Math.min(max, downTranslationY + dy)));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Snaps to the closest of the three offsets. At 420, MEDIUM (500, 80
                            // away) beats BIG (200, 220 away).
                            slideTo(nearestState(parentView.getTranslationY()));
                        } else {
                            onClick();
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled drag snaps as a release would. A cancelled tap goes back to
                        // the current state without moving the panel up or down.
                        slideTo(dragging ? nearestState(parentView.getTranslationY()) : heightState);
                        return true;
                    default:
                        // Other actions, such as a second pointer, are not consumed.
                        return false;
                }
            }
        });
    }

    private void onClick() {
        // From MEDIUM a tap goes up or down as mediumClickSlideState says; from SMALL or BIG it
        // always returns to MEDIUM.
        if (heightState == SlideParentHeight.MEDIUM_HEIGHT) {
            slideTo(mediumClickSlideState == SlideState.SLIDE_UP
                    ? SlideParentHeight.BIG_HEIGHT : SlideParentHeight.SMALL_HEIGHT);
        } else {
            slideTo(SlideParentHeight.MEDIUM_HEIGHT);
        }
    }

    private void slideTo(final SlideParentHeight state) {
        heightState = state;
        parentView.animate()
                .translationY(translationFor(state))
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the target captured by this call, not heightState, which a later
                        // slide may already have changed.
                        fitChild(state);
                    }
                })
                .start();
    }

    private SlideParentHeight nearestState(float translationY) {
        // Every real distance is below MAX_VALUE, so the loop replaces this start value. On a tie
        // the earlier state in enum order is kept, because the comparison is strict.
        SlideParentHeight nearest = heightState;
        float best = Float.MAX_VALUE;
        for (SlideParentHeight state : SlideParentHeight.values()) {
            float distance = Math.abs(translationFor(state) - translationY);
            if (distance < best) {
                best = distance;
                nearest = state;
            }
        }
        return nearest;
    }

    private float translationFor(SlideParentHeight state) {
        // Relies on the percents order matching the enum ordinals: 0 is SMALL, 1 is MEDIUM and 2
        // is BIG.
        return parentView.getHeight() * (1 - percents[state.ordinal()]);
    }

    // The content ends where the visible part of the panel ends.
    private void fitChild(SlideParentHeight state) {
        if (childView == null) {
            return;
        }
        // A 1000 px panel at MEDIUM (0.5) shows 500 px, so a child whose top is 100 px below the
        // panel's top gets 400 px.
        int visible = (int) (parentView.getHeight() * percents[state.ordinal()]);
        // A child that starts below the visible part would get a negative height, so the result is
        // clamped to 0.
        int height = Math.max(0, visible - topInParent(childView));
        ViewGroup.LayoutParams params = childView.getLayoutParams();
        // A new layout is requested only when the height actually changes.
        if (params != null && params.height != height) {
            params.height = height;
            childView.setLayoutParams(params);
        }
    }

    private int topInParent(View view) {
        int top = 0;
        View current = view;
        // Adds up the top of the view and of each ancestor up to the panel, which gives the
        // child's offset from the panel's top. If the panel is not an ancestor, the sum runs to
        // the root.
        while (current != null && current != parentView) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    public static class Builder {
        private final View parentView;
        private final View childView;
        /**
         * By default 30%, 50% and 80% of the panel is visible.
         */
        private float[] percents = {0.3f, 0.5f, 0.8f};
        private SlideParentHeight initHeightState = SlideParentHeight.MEDIUM_HEIGHT;
        private SlideState mediumClickSlideState = SlideState.SLIDE_UP;

        public Builder(View parentView, View childView) {
            this.parentView = parentView;
            this.childView = childView;
        }

        public Builder initHeightState(SlideParentHeight state) {
            this.initHeightState = state;
            return this;
        }

        /**
         * Visible fractions of the panel at small, medium and big height, e.g. 0.35, 0.5, 0.7.
         */
        public Builder slidePercentThreshold(float small, float medium, float big) {
            // Expected in order small < medium < big, since dragging is clamped between the small
            // and big offsets.
            this.percents = new float[]{small, medium, big};
            return this;
        }

        public Builder mediumClickSlideState(SlideState state) {
            this.mediumClickSlideState = state;
            return this;
        }

        public SlideDrawerHelper build() {
            // Building installs the touch listener on the panel, replacing any listener it had,
            // and schedules the first positioning.
            return new SlideDrawerHelper(this);
        }
    }
}
