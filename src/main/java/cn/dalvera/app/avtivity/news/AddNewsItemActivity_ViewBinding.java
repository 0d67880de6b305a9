/*
 * Wires AddNewsItemActivity's recyclerView field to the view with id recycler and nulls it again
 * on unbind. The one-argument constructor searches the activity's whole decor view. unbind may run
 * only once, because a second call finds target null and throws.
 */
package cn.dalvera.app.avtivity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AddNewsItemActivity_ViewBinding implements Unbinder {
  private AddNewsItemActivity target;

  @UiThread
  public AddNewsItemActivity_ViewBinding(AddNewsItemActivity target) {
    // The window's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNewsItemActivity_ViewBinding(AddNewsItemActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewsItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
