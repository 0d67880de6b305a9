/*
 * Binds CategoryPlayListActivity's view pager and tab strip to the pager and tabs views and clears
 * both on unbind.
 */
package cn.dalvera.app.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import com.astuetz.PagerSlidingTabStrip;
import java.lang.IllegalStateException;
import java.lang.Override;

public class CategoryPlayListActivity_ViewBinding implements Unbinder {
  private CategoryPlayListActivity target;

  @UiThread
  public CategoryPlayListActivity_ViewBinding(CategoryPlayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryPlayListActivity_ViewBinding(CategoryPlayListActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its view is missing or belongs to another class,
    // so a layout change shows up at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.pagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'pagerSlidingTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryPlayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call fail fast at the check.
    this.target = null;

    target.viewPager = null;
    target.pagerSlidingTabStrip = null;
  }
}
