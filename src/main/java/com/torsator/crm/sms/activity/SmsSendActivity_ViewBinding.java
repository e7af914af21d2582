/*
 * Binds SmsSendActivity's views from a layout root into the activity's fields, sends clicks on
 * eleven views to its single onViewClicked(View) handler, and undoes both in unbind. The
 * constructor finds each required view by id and casts it when the activity keeps a typed field
 * for it. It stores every clicked view in its own field so unbind can detach that view's listener.
 * Four of the clicked views are also activity fields, and seven are kept only here. The activity
 * must not use the bound fields after unbind, and unbind may run only once.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLTextView;

public class SmsSendActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled in; unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private SmsSendActivity target;

    /**
     * Holds the recognizer view; the constructor's local variable of the same name hides this
     * field, so it is assigned there through this.view.
     */
    private View view;
    /**
     * view2 to view11 each hold one clicked view so unbind can clear its listener; view2 to view5
     * are the views also stored in activity fields.
     */
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set or
     * every required lookup throws.
     */
    public SmsSendActivity_ViewBinding(SmsSendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing from source or the view has the wrong class; the
     * quoted string only names the field or method in that error message.
     */
    public SmsSendActivity_ViewBinding(final SmsSendActivity target, View source) {
        this.target = target;

        // Scratch variable reused for every clicked view; the view2 to view11 assignments below go
        // to fields, but the last one needs this.view because this local hides the field.
        View view;
        target.signName = Utils.findRequiredViewAsType(source, R.id.sign_name, "field 'signName'", BLTextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BLEditText.class);
        view = Utils.findRequiredView(source, R.id.tuiding, "field 'tuiding' and method 'onViewClicked'");
        target.tuiding = Utils.castView(view, R.id.tuiding, "field 'tuiding'", BLTextView.class);
        view2 = view;
        // The debouncing listener drops a click that comes too soon after another, so a double tap
        // does not call onViewClicked twice; every listener here calls the same method, which must
        // tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.from, "field 'from' and method 'onViewClicked'");
        target.from = Utils.castView(view, R.id.from, "field 'from'", BLTextView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.inputNumber = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'inputNumber'", BLEditText.class);
        target.inputNumberContainer = Utils.findRequiredViewAsType(source, R.id.input_number_container, "field 'inputNumberContainer'", LinearLayout.class);
        target.select_file_task_container = Utils.findRequiredViewAsType(source, R.id.select_file_task_container, "field 'select_file_task_container'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.select_file_task, "field 'select_file_task' and method 'onViewClicked'");
        target.select_file_task = Utils.castView(view, R.id.select_file_task, "field 'select_file_task'", BLTextView.class);
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.file_name = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'file_name'", TextView.class);
        target.number_count = Utils.findRequiredViewAsType(source, R.id.number_count, "field 'number_count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.select_sign, "field 'select_sign' and method 'onViewClicked'");
        target.select_sign = Utils.castView(view, R.id.select_sign, "field 'select_sign'", TextView.class);
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on the clicked views have no activity field, so the field in this binding is
        // the only reference unbind can use.
        view = Utils.findRequiredView(source, R.id.select_model, "method 'onViewClicked'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.simple, "method 'onViewClicked'");
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_text, "method 'onViewClicked'");
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_number, "method 'onViewClicked'");
        view9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_fire, "method 'onViewClicked'");
        view10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
        view11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.recognizer, "method 'onViewClicked'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SmsSendActivity target = this.target;
        // Clearing target first makes a repeated unbind throw instead of nulling the fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls only the twelve typed fields; the seven click-only views were never stored on the
        // activity.
        target.signName = null;
        target.content = null;
        target.tuiding = null;
        target.textCount = null;
        target.from = null;
        target.inputNumber = null;
        target.inputNumberContainer = null;
        target.select_file_task_container = null;
        target.select_file_task = null;
        target.file_name = null;
        target.number_count = null;
        target.select_sign = null;

        // Removing each listener drops the anonymous class's reference to target, so a view that
        // outlives the activity does not keep it reachable.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;
        view9.setOnClickListener(null);
        view9 = null;
        view10.setOnClickListener(null);
        view10 = null;
        view11.setOnClickListener(null);
        view11 = null;
        // No local hides the field in unbind, so this clears the recognizer listener stored in
        // this.view.
        view.setOnClickListener(null);
        view = null;
    }
}
