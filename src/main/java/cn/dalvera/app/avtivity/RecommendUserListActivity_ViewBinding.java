/*
 * Binds the activity's recyclerView and emptytext views to its recyclerView and emptyView fields
 * and clears them on unbind.
 */
package cn.dalvera.app.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class RecommendUserListActivity_ViewBinding implements Unbinder {
  private RecommendUserListActivity target;

  @UiThread
  public RecommendUserListActivity_ViewBinding(RecommendUserListActivity target) {
    // Uses the decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendUserListActivity_ViewBinding(RecommendUserListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // An untyped lookup: emptyView is a plain View, so any view class with this id is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.emptytext, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendUserListActivity target = this.target;
    // Throws if already unbound, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
  }
}
