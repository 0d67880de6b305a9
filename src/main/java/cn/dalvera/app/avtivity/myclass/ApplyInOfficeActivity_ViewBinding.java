package cn.dalvera.app.avtivity.myclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import cn.dalvera.app.view.SelectView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ApplyInOfficeActivity_ViewBinding implements Unbinder {
  private ApplyInOfficeActivity target;

  private View view2131427456;

  @UiThread
  public ApplyInOfficeActivity_ViewBinding(ApplyInOfficeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyInOfficeActivity_ViewBinding(final ApplyInOfficeActivity target, View source) {
    this.target = target;

    View view;
    target.selectDuty = Utils.findRequiredViewAsType(source, R.id.selectDuty, "field 'selectDuty'", SelectView.class);
    target.confirmUsers = Utils.findRequiredViewAsType(source, R.id.confirmUsers, "field 'confirmUsers'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.apply, "method 'apply'");
    view2131427456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyInOfficeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectDuty = null;
    target.confirmUsers = null;

    view2131427456.setOnClickListener(null);
    view2131427456 = null;
  }
}
