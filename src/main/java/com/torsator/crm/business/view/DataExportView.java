/*
 * Compound view that inflates a bar of four export buttons (mobile, email, exl, task) and forwards
 * each tap to one listener set by the caller, which tells them apart by the tapped view's id.
 * Exportype names the export targets, each with a numeric code.
 */
package com.torsator.crm.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;

public class DataExportView extends LinearLayout implements View.OnClickListener {
public enum Exportype {
    /**
     * sea and none have no button in this bar; none carries code -1.
     */
    none(-1),exl(1), email(2), sea(3), task(4), contacts(5);

    private int code;
    Exportype(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
    private TextView mobile, email, exl, task;
    View.OnClickListener clickListener;
    public DataExportView(Context context) {
        super(context);
        initView(context);
    }

    public DataExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.data_export_view, this, true);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        exl = findViewById(R.id.exl);
        task = findViewById(R.id.task);
        mobile.setOnClickListener(this);
        email.setOnClickListener(this);
        exl.setOnClickListener(this);
        task.setOnClickListener(this);

    }

    /**
     * Listener for the four export buttons; it is a View.OnClickListener, told apart by view id.
     */
    public interface ClickListener extends View.OnClickListener {
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set, or after it is set to null, are ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
