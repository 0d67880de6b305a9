/*
 * Binds InviteUserDetailActivity's show and input sections, name text, image, edit text and submit
 * button, and sends submit clicks to onSubmit. unbind clears the six fields, then removes the
 * submit listener through its saved view.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class InviteUserDetailActivity_ViewBinding implements Unbinder {
  private InviteUserDetailActivity target;

  private View view2131427493;

  @UiThread
  public InviteUserDetailActivity_ViewBinding(InviteUserDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteUserDetailActivity_ViewBinding(final InviteUserDetailActivity target, View source) {
    this.target = target;

    View view;
    // showView and inputView are untyped lookups, so any view class with the ids show and input is
    // accepted.
    target.showView = Utils.findRequiredView(source, R.id.show, "field 'showView'");
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nametext, "field 'nameText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.inputView = Utils.findRequiredView(source, R.id.input, "field 'inputView'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'button' and method 'onSubmit'");
    // The submit view is found once and then cast, so button and the click target are the same
    // view.
    target.button = Utils.castView(view, R.id.submit, "field 'button'", Button.class);
    view2131427493 = view;
    // This listener drops a click while an earlier debounced click's re-enable is still pending on
    // the main thread.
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
    InviteUserDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showView = null;
    target.nameText = null;
    target.imageView = null;
    target.inputView = null;
    target.editText = null;
    target.button = null;

    // Detaching the listener stops the view from reaching the activity after unbind.
    view2131427493.setOnClickListener(null);
    view2131427493 = null;
  }
}
