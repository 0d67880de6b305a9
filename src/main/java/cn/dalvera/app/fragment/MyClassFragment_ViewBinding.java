/*
 * Binds MyClassFragment's list, its pull-to-refresh layout and the netWorkError and noLogin state
 * views, and sends taps on btnLogin to noLoginClick. The fragment has no field for the login
 * button. The binding keeps that view itself so unbind can remove its listener after nulling the
 * four fields.
 */
package cn.dalvera.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MyClassFragment_ViewBinding implements Unbinder {
  private MyClassFragment target;

  private View view2131427594;

  @UiThread
  public MyClassFragment_ViewBinding(final MyClassFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.netWorkError = Utils.findRequiredView(source, R.id.netWorkError, "field 'netWorkError'");
    target.noLogin = Utils.findRequiredView(source, R.id.noLogin, "field 'noLogin'");
    // noLoginClick takes no arguments, so the tapped view is not passed on; the debouncing
    // listener keeps a quick double tap from calling it twice.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'noLoginClick'");
    view2131427594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.netWorkError = null;
    target.noLogin = null;

    // The listener is removed before the reference is dropped, so the button can no longer call
    // into the released fragment.
    view2131427594.setOnClickListener(null);
    view2131427594 = null;
  }
}
