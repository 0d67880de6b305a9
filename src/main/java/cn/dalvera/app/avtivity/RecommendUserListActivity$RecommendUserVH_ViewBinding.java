/*
 * Binds a RecommendUserVH's image, name and date views from one list row and clears them on
 * unbind.
 */
package cn.dalvera.app.avtivity;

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

public class RecommendUserListActivity$RecommendUserVH_ViewBinding implements Unbinder {
  private RecommendUserListActivity.RecommendUserVH target;

  /**
   * Only this form exists here: a view holder has no window, so the caller must pass the inflated
   * row as source.
   */
  @UiThread
  public RecommendUserListActivity$RecommendUserVH_ViewBinding(RecommendUserListActivity.RecommendUserVH target,
      View source) {
    this.target = target;

    // The ids image, name and date are looked up under source, so each must exist in the row
    // layout or the lookup throws.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendUserListActivity.RecommendUserVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameText = null;
    target.dateText = null;
  }
}
