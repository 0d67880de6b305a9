/*
 * Connects a MessageVH's title, date and content text views to views found by id under the row
 * view passed in, and clears them on unbind. It has only a constructor that takes a source view,
 * matching MessageVH, which binds against its own itemView. Each lookup fails when the id is
 * absent or the view is not a TextView. unbind works once, and a second call throws
 * IllegalStateException.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class MyMessageActivity$MessageVH_ViewBinding implements Unbinder {
  private MyMessageActivity.MessageVH target;

  @UiThread
  public MyMessageActivity$MessageVH_ViewBinding(MyMessageActivity.MessageVH target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titleText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.datetext, "field 'dateText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contenttext, "field 'contentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageActivity.MessageVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets the check above reject a repeated unbind.
    this.target = null;

    target.titleText = null;
    target.dateText = null;
    target.contentText = null;
  }
}
