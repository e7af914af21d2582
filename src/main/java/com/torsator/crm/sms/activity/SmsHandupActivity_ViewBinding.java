/*
 * Wires SmsHandupActivity's fields and clicks to its layout. Seven views are looked up by id, and
 * the switch and the two settings rows also get debounced click listeners that forward to
 * onViewClicked. The three clickable views are kept in fields so unbind can detach their listeners
 * as well as null the target's fields. unbind may run once; a second call throws.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem;

public class SmsHandupActivity_ViewBinding implements Unbinder {
  private SmsHandupActivity target;

  /**
   * Held only so unbind can remove the listeners set in the constructor.
   */
  private View handCallClickView;
  private View modelTypeClickView;
  private View modelChooseClickView;

  public SmsHandupActivity_ViewBinding(SmsHandupActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SmsHandupActivity_ViewBinding(final SmsHandupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; castView then checks the type, using the
    // description string in its error message.
    view = Utils.findRequiredView(source, R.id.hand_call, "field 'handCall' and method 'onViewClicked'");
    target.handCall = Utils.castView(view, R.id.hand_call, "field 'handCall'", Switch.class);
    handCallClickView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself, so
    // a double tap does not toggle twice or open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_type, "field 'modelType' and method 'onViewClicked'");
    target.modelType = Utils.castView(view, R.id.model_type, "field 'modelType'", UserInfoItem.class);
    modelTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // model_type_desc, modelDesc and the two containers are only bound, with no listener.
    target.model_type_desc = Utils.findRequiredViewAsType(source, R.id.model_type_desc, "field 'model_type_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.model_choose, "field 'modelChoose' and method 'onViewClicked'");
    target.modelChoose = Utils.castView(view, R.id.model_choose, "field 'modelChoose'", UserInfoItem.class);
    modelChooseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.modelDesc = Utils.findRequiredViewAsType(source, R.id.model_desc, "field 'modelDesc'", TextView.class);
    target.recodeContainer = Utils.findRequiredViewAsType(source, R.id.recode_container, "field 'recodeContainer'", LinearLayout.class);
    target.option_container = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'option_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SmsHandupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call reaches the exception above.
    this.target = null;

    target.handCall = null;
    target.modelType = null;
    target.model_type_desc = null;
    target.modelChoose = null;
    target.modelDesc = null;
    target.recodeContainer = null;
    target.option_container = null;

    // The anonymous listeners capture target, so removing them stops the views from holding a
    // reference to the activity.
    handCallClickView.setOnClickListener(null);
    handCallClickView = null;
    modelTypeClickView.setOnClickListener(null);
    modelTypeClickView = null;
    modelChooseClickView.setOnClickListener(null);
    modelChooseClickView = null;
  }
}
