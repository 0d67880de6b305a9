/*
 * Wires the five views of a MyOwnLiveActivity.MyOwnLiveVH row to its fields and clears them again.
 * The constructor finds each view in the given source by id, casts it to the field's type, and
 * fails when a view is missing. unbind nulls those fields and the stored target, so each binding
 * can be unbound only once.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class MyOwnLiveActivity$MyOwnLiveVH_ViewBinding implements Unbinder {
  private MyOwnLiveActivity.MyOwnLiveVH target;

  @UiThread
  public MyOwnLiveActivity$MyOwnLiveVH_ViewBinding(MyOwnLiveActivity.MyOwnLiveVH target,
      View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceText'", TextView.class);
    target.userText = Utils.findRequiredViewAsType(source, R.id.user, "field 'userText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOwnLiveActivity.MyOwnLiveVH target = this.target;
    // A second unbind call finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.priceText = null;
    target.userText = null;
    target.dateText = null;
    target.imageView = null;
  }
}
