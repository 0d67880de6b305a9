/*
 * Binds MyOwnLiveActivity's list, its pull-to-refresh container and its empty-text view, and
 * clears all three on unbind.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MyOwnLiveActivity_ViewBinding implements Unbinder {
  private MyOwnLiveActivity target;

  @UiThread
  public MyOwnLiveActivity_ViewBinding(MyOwnLiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOwnLiveActivity_ViewBinding(MyOwnLiveActivity target, View source) {
    this.target = target;

    // The typed lookups throw if recyclerView or swipeRefreshLayout is missing or of another
    // class, so the layout must hold both.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // emptyView accepts any view class with the emptytext id.
    target.emptyView = Utils.findRequiredView(source, R.id.emptytext, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOwnLiveActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind fails at the check instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
