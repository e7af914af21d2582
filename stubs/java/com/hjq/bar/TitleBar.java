// Stand-in for TitleBar (com.github.getActivity:TitleBar), which no registry serves here: a bar with a back text on the left, a centred title and a right text.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs goes only to FrameLayout, and no custom attribute is read from it, so a title,
        // left text or right text set in layout XML is ignored in this stub; TitleBar itself takes
        // these from XML attributes.
        super(context, attrs, defStyleAttr);
        int barHeight = dp(48);
        int padding = dp(12);

        // Left and right sit in a row; the title is centred over the whole bar.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        Drawable back = new BackDrawable(dp(10), dp(18), dp(2), Color.parseColor("#333333"));
        back.setBounds(0, 0, back.getIntrinsicWidth(), back.getIntrinsicHeight());
        mLeftView.setCompoundDrawables(back, null, null, null);
        row.addView(mLeftView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight));

        row.addView(new View(context), new LinearLayout.LayoutParams(0, barHeight, 1));

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(Color.parseColor("#333333"));
        mRightView.setCompoundDrawablePadding(dp(4));
        row.addView(mRightView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight));

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.parseColor("#222222"));
        mTitleView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - dp(200));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL));

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        mTitleView.setTextColor(color);
        return this;
    }

    public TitleBar setRightColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mRightView.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The back chevron drawn before the left text. */
    private static final class BackDrawable extends Drawable {
        private final int mWidth;
        private final int mHeight;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackDrawable(int width, int height, int stroke, int color) {
            mWidth = width;
            mHeight = height;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            float inset = mPaint.getStrokeWidth();
            mPath.reset();
            mPath.moveTo(getBounds().left + mWidth - inset, getBounds().top + inset);
            mPath.lineTo(getBounds().left + inset, getBounds().top + mHeight / 2f);
            mPath.lineTo(getBounds().left + mWidth - inset, getBounds().top + mHeight - inset);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
