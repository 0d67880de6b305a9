/*
 * Binds MainPlayListFragment's RecyclerView from id list and its SwipeRefreshLayout from id
 * swiperefresh, and clears both on unbind. The other list fragments here use recycler or
 * recyclerView as the list id, so this binding fits only its own layout.
 */
package cn.dalvera.app.fragment.playlist;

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

public class MainPlayListFragment_ViewBinding implements Unbinder {
  private MainPlayListFragment target;

  @UiThread
  public MainPlayListFragment_ViewBinding(MainPlayListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPlayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
