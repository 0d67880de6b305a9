/*
 * Finds JoinClassActivity's five SelectView views in the given root and stores them in the
 * activity's fields. It also puts a debounced click listener on the joinClass view, which calls
 * the activity's joinClass. unbind nulls the fields and removes that listener.
 */
package cn.dalvera.app.avtivity.myclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalvera.app.R;
import cn.dalvera.app.view.SelectView;

public class JoinClassActivity_ViewBinding implements Unbinder {
  private JoinClassActivity target;

  /**
   * Keeps the joinClass view so unbind can remove its listener, since that view is not stored on
   * the activity.
   */
  private View view2131624145;

  @UiThread
  public JoinClassActivity_ViewBinding(JoinClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinClassActivity_ViewBinding(final JoinClassActivity target, View source) {
    this.target = target;

    View view;
    // The raw SelectView class is used for the lookup, so the result goes into each generic
    // SelectView field without a per-type check.
    target.selectArea = Utils.findRequiredViewAsType(source, R.id.selectArea, "field 'selectArea'", SelectView.class);
    target.selectSchoolType = Utils.findRequiredViewAsType(source, R.id.selectSchoolType, "field 'selectSchoolType'", SelectView.class);
    target.selectSchool = Utils.findRequiredViewAsType(source, R.id.selectSchool, "field 'selectSchool'", SelectView.class);
    target.selectClass = Utils.findRequiredViewAsType(source, R.id.selectClass, "field 'selectClass'", SelectView.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.inputName, "field 'inputName'", SelectView.class);
    view = Utils.findRequiredView(source, R.id.joinClass, "method 'joinClass'");
    view2131624145 = view;
    // Debouncing drops a second tap that comes in right after the first, so one quick double tap
    // starts a single joinClass call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinClass(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinClassActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectArea = null;
    target.selectSchoolType = null;
    target.selectSchool = null;
    target.selectClass = null;
    target.inputName = null;

    view2131624145.setOnClickListener(null);
    view2131624145 = null;
  }
}
