/*
 * Connects MainActivity's fields to views in its layout and routes clicks on shubaobt to
 * onShubaoClicked. The constructor looks up each required view under the given root. unbind clears
 * the fields and the click listener, so the views no longer reach the activity.
 */
package cn.dalvera.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import devlight.io.library.ntb.NavigationTabBar;
import info.hoang8f.android.segmented.SegmentedGroup;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131427520;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the search starts from the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.navigationTabBar = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'navigationTabBar'", NavigationTabBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented, "field 'segmentedGroup'", SegmentedGroup.class);
    // findRequiredView throws IllegalStateException if the id is absent, using this description in
    // the message.
    view = Utils.findRequiredView(source, R.id.shubaobt, "field 'shubaoBt' and method 'onShubaoClicked'");
    target.shubaoBt = view;
    view2131427520 = view;
    // The debouncing listener drops a click while an earlier debounced click's re-enable is still
    // pending on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShubaoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationTabBar = null;
    target.viewPager = null;
    target.segmentedGroup = null;
    target.shubaoBt = null;

    view2131427520.setOnClickListener(null);
    view2131427520 = null;
  }
}
