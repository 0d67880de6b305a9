/*
 * Finds the channel-name text and the remove button in a grid row, stores them in an ItemHolder's
 * fields, and clears them again on unbind.
 */
package cn.dalvera.app.avtivity.news.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class ANIHolder$ItemHolder_ViewBinding implements Unbinder {
  private ANIHolder.ItemHolder target;

  @UiThread
  public ANIHolder$ItemHolder_ViewBinding(ANIHolder.ItemHolder target, View source) {
    this.target = target;

    // These lookups are required: a missing view or a view of the wrong type throws, with the
    // field named in the message.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.optBtn = Utils.findRequiredViewAsType(source, R.id.optBtn, "field 'optBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ANIHolder.ItemHolder target = this.target;
    // Unbinding twice throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.optBtn = null;
  }
}
