/*
 * Binds RegisterActivity's two password fields, its phone, nickname and code inputs and its code
 * button. Clicks on code go to onGetCode and clicks on submit go to onSubmit. The clicked views
 * are saved here, so unbind can detach their listeners after clearing the six activity fields.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131427550;

  private View view2131427493;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.pw1EditText = Utils.findRequiredViewAsType(source, R.id.pw1, "field 'pw1EditText'", EditText.class);
    target.pw2EditText = Utils.findRequiredViewAsType(source, R.id.pw2, "field 'pw2EditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", EditText.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nameEditText'", EditText.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.codeinput, "field 'codeEditText'", EditText.class);
    // The code view is both a field and a click target: it is found once, cast to Button and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.code, "field 'codeButton' and method 'onGetCode'");
    target.codeButton = Utils.castView(view, R.id.code, "field 'codeButton'", Button.class);
    view2131427550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCode();
      }
    });
    // submit has no activity field, so only this object keeps it, in view2131427493.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    view2131427493 = view;
    // Debounced: a click is dropped while an earlier debounced click's re-enable is still pending
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Fails on a second unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pw1EditText = null;
    target.pw2EditText = null;
    target.phoneEditText = null;
    target.nameEditText = null;
    target.codeEditText = null;
    target.codeButton = null;

    // Listeners are removed through the saved views because codeButton is already null here and
    // submit never had a field.
    view2131427550.setOnClickListener(null);
    view2131427550 = null;
    view2131427493.setOnClickListener(null);
    view2131427493 = null;
  }
}
