/*
 * Fills the four views of MyClassFragment's HeadHolder from a source view and nulls them on
 * unbind: the userHead image and the userName, userClass and postNote texts. Each lookup is
 * required and typed, so a layout missing one of these ids fails while binding rather than later.
 * unbind clears target first, so a second call throws.
 */
package cn.dalvera.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MyClassFragment$HeadHolder_ViewBinding implements Unbinder {
  private MyClassFragment.HeadHolder target;

  /**
   * Only the two-argument form exists: a holder has no window, so the caller passes the row view.
   */
  @UiThread
  public MyClassFragment$HeadHolder_ViewBinding(MyClassFragment.HeadHolder target, View source) {
    this.target = target;

    target.userHead = Utils.findRequiredViewAsType(source, R.id.userHead, "field 'userHead'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userClass = Utils.findRequiredViewAsType(source, R.id.userClass, "field 'userClass'", TextView.class);
    target.postNote = Utils.findRequiredViewAsType(source, R.id.postNote, "field 'postNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassFragment.HeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.userName = null;
    target.userClass = null;
    target.postNote = null;
  }
}
