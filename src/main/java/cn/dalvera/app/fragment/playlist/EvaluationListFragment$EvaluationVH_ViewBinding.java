/*
 * Looks up three TextViews by id in an evaluation row and stores them in the EvaluationVH fields.
 * unbind clears those fields and can succeed only once.
 */
package cn.dalvera.app.fragment.playlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class EvaluationListFragment$EvaluationVH_ViewBinding implements Unbinder {
  private EvaluationListFragment.EvaluationVH target;

  @UiThread
  public EvaluationListFragment$EvaluationVH_ViewBinding(EvaluationListFragment.EvaluationVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.username, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.textText = Utils.findRequiredViewAsType(source, R.id.text, "field 'textText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationListFragment.EvaluationVH target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call fails at
    // the check above.
    this.target = null;

    target.nameText = null;
    target.dateText = null;
    target.textText = null;
  }
}
