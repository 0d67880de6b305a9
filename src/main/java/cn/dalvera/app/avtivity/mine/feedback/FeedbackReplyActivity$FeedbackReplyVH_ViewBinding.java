/*
 * Looks up the text, image, date and name views of one reply row inside the given row view and
 * stores them in the holder's fields. unbind later sets those fields back to null; if a required
 * view is missing, the lookup fails with an error that names the field.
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

public class FeedbackReplyActivity$FeedbackReplyVH_ViewBinding implements Unbinder {
  private FeedbackReplyActivity.FeedbackReplyVH target;

  @UiThread
  public FeedbackReplyActivity$FeedbackReplyVH_ViewBinding(FeedbackReplyActivity.FeedbackReplyVH target,
      View source) {
    this.target = target;

    target.detailText = Utils.findRequiredViewAsType(source, R.id.text, "field 'detailText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackReplyActivity.FeedbackReplyVH target = this.target;
    // unbind works only once: target is set to null on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailText = null;
    target.imageView = null;
    target.dateText = null;
    target.nameText = null;
  }
}
