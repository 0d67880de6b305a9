package cn.dalvera.app.avtivity.mine.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AddFeedbackFragment_ViewBinding implements Unbinder {
  private AddFeedbackFragment target;

  private View view2131427493;

  @UiThread
  public AddFeedbackFragment_ViewBinding(final AddFeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.inputtitle, "field 'titleEdit'", EditText.class);
    target.textEdit = Utils.findRequiredViewAsType(source, R.id.inputtext, "field 'textEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view2131427493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEdit = null;
    target.textEdit = null;

    view2131427493.setOnClickListener(null);
    view2131427493 = null;
  }
}
