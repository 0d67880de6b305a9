/*
 * Binds InviteActivity's account text and two text buttons, and sends clicks on leftbutton to
 * onLeftButtonClicked and on rightbutton to onRightButtonClicked. Each clickable view is kept in
 * its own field, so unbind can remove its listener after clearing the activity's fields.
 */
package cn.dalvera.app.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View view2131427496;

  private View view2131427497;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    target.myaccountText = Utils.findRequiredViewAsType(source, R.id.myaccount, "field 'myaccountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leftbutton, "field 'leftButton' and method 'onLeftButtonClicked'");
    // castView reuses the view just found and only checks that it is a TextView, throwing with the
    // field name if not.
    target.leftButton = Utils.castView(view, R.id.leftbutton, "field 'leftButton'", TextView.class);
    // Kept apart from target.leftButton because unbind nulls that field before it detaches the
    // listener.
    view2131427496 = view;
    // target is final so the listener can call back into the activity; the clicked view argument
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightbutton, "field 'rightButton' and method 'onRightButtonClicked'");
    target.rightButton = Utils.castView(view, R.id.rightbutton, "field 'rightButton'", TextView.class);
    view2131427497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myaccountText = null;
    target.leftButton = null;
    target.rightButton = null;

    view2131427496.setOnClickListener(null);
    view2131427496 = null;
    view2131427497.setOnClickListener(null);
    view2131427497 = null;
  }
}
