/*
 * Connects MyFavActivity's three view fields to views found by id under a root view, and clears
 * them on unbind. findRequiredView fails when an id is absent and names the field in its error.
 * unbind can run once per binding, and a second call throws IllegalStateException.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class MyFavActivity_ViewBinding implements Unbinder {
  private MyFavActivity target;

  @UiThread
  public MyFavActivity_ViewBinding(MyFavActivity target) {
    // Using the window's decor view as the root lets lookups reach every view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavActivity_ViewBinding(MyFavActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    // findRequiredViewAsType also checks that the found view is a RecyclerView before assigning
    // it.
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recycler1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler2, "field 'recyclerView2'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.emptyView = null;
    target.recyclerView1 = null;
    target.recyclerView2 = null;
  }
}
