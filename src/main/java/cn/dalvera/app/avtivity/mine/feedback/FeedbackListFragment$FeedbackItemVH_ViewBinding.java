/*
 * Connects a FeedbackListFragment.FeedbackItemVH to the views in its row layout and releases them
 * again. The constructor fills five TextView fields and one ImageView by id; unbind sets them back
 * to null and may run only once per binding.
 */
package cn.dalvera.app.avtivity.mine.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class FeedbackListFragment$FeedbackItemVH_ViewBinding implements Unbinder {
  private FeedbackListFragment.FeedbackItemVH target;

  @UiThread
  public FeedbackListFragment$FeedbackItemVH_ViewBinding(FeedbackListFragment.FeedbackItemVH target,
      View source) {
    this.target = target;

    // Each lookup requires a view with this id and type; if none is found, the lookup fails with
    // an error naming the quoted field.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.detailText = Utils.findRequiredViewAsType(source, R.id.text, "field 'detailText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.countText = Utils.findRequiredViewAsType(source, R.id.count, "field 'countText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListFragment.FeedbackItemVH target = this.target;
    // Guards against a second unbind: target is set to null just below, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.detailText = null;
    target.imageView = null;
    target.dateText = null;
    target.countText = null;
    target.nameText = null;
  }
}
