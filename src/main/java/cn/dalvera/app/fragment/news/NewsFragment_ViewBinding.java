/*
 * Binds NewsFragment's tab strip and ViewPager plus the add image, whose clicks call add with the
 * tapped view. The add view is also kept in this binding so unbind can detach its listener after
 * clearing the three fields. A second unbind throws.
 */
package cn.dalvera.app.fragment.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import com.astuetz.PagerSlidingTabStrip;
import java.lang.IllegalStateException;
import java.lang.Override;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  private View view2131427375;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    // PagerSlidingTabStrip comes from the astuetz library, not from the support library.
    target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tabStrip, "field 'tabStrip'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // One required lookup feeds both the addBtn field and the add method, and castView then
    // enforces ImageView.
    view = Utils.findRequiredView(source, R.id.add, "field 'addBtn' and method 'add'");
    target.addBtn = Utils.castView(view, R.id.add, "field 'addBtn'", ImageView.class);
    view2131427375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStrip = null;
    target.viewPager = null;
    target.addBtn = null;

    view2131427375.setOnClickListener(null);
    view2131427375 = null;
  }
}
