/*
 * Binds the twelve views of one MyClassFragment ItemHolder row from its row view and clears them
 * on unbind. Every lookup is required and typed. A missing id, or a view of another class,
 * therefore fails at bind time with the quoted field name in the message.
 */
package cn.dalvera.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MyClassFragment$ItemHolder_ViewBinding implements Unbinder {
  private MyClassFragment.ItemHolder target;

  @UiThread
  public MyClassFragment$ItemHolder_ViewBinding(MyClassFragment.ItemHolder target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // title and content read the ids noteTitle and noteContent, so field name and id differ for
    // these two.
    target.title = Utils.findRequiredViewAsType(source, R.id.noteTitle, "field 'title'", TextView.class);
    target.noteTag = Utils.findRequiredViewAsType(source, R.id.noteTag, "field 'noteTag'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.noteContent, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.txtPraise = Utils.findRequiredViewAsType(source, R.id.txtPraise, "field 'txtPraise'", TextView.class);
    target.imgPraise = Utils.findRequiredViewAsType(source, R.id.imgPraise, "field 'imgPraise'", ImageView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.imgComment = Utils.findRequiredViewAsType(source, R.id.imgComment, "field 'imgComment'", ImageView.class);
    // manageBtn is bound as a TextView, not as a button class.
    target.manageBtn = Utils.findRequiredViewAsType(source, R.id.manage, "field 'manageBtn'", TextView.class);
    // view is the only field kept as a plain View, with no cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassFragment.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind throw instead of touching a
    // released holder.
    this.target = null;

    target.head = null;
    target.name = null;
    target.title = null;
    target.noteTag = null;
    target.content = null;
    target.time = null;
    target.txtPraise = null;
    target.imgPraise = null;
    target.txtComment = null;
    target.imgComment = null;
    target.manageBtn = null;
    target.view = null;
  }
}
