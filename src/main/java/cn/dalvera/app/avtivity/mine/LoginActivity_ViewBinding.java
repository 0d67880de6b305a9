/*
 * Binds LoginActivity's account and password fields and routes three clicks: forgetpw to
 * onRegisterClick, resetpw to onForgetPWClick and submit to onLoginClick. The clickable views are
 * stored only in this object, not on the activity, and unbind uses them to remove the listeners.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131427518;

  private View view2131427519;

  private View view2131427493;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.accountEditText = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountEditText'", EditText.class);
    target.pwEditText = Utils.findRequiredViewAsType(source, R.id.pw, "field 'pwEditText'", EditText.class);
    // Method-only binding: no activity field receives this view, so the description names only the
    // method.
    view = Utils.findRequiredView(source, R.id.forgetpw, "method 'onRegisterClick'");
    // This saved reference is the only way unbind can reach the view to detach its listener.
    view2131427518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetpw, "method 'onForgetPWClick'");
    view2131427519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPWClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onLoginClick'");
    view2131427493 = view;
    // Each listener ignores its view argument and only calls the matching activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Fails on a second unbind because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountEditText = null;
    target.pwEditText = null;

    view2131427518.setOnClickListener(null);
    view2131427518 = null;
    view2131427519.setOnClickListener(null);
    view2131427519 = null;
    view2131427493.setOnClickListener(null);
    view2131427493 = null;
  }
}
