/*
 * Fills a TitleHolder's heading field from its row view and clears it again on unbind.
 */
package cn.dalvera.app.avtivity.news.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class ANIHolder$TitleHolder_ViewBinding implements Unbinder {
  private ANIHolder.TitleHolder target;

  @UiThread
  public ANIHolder$TitleHolder_ViewBinding(ANIHolder.TitleHolder target, View source) {
    this.target = target;

    // Throws if the row has no itemTitle view of type TextView.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.itemTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ANIHolder.TitleHolder target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
  }
}
