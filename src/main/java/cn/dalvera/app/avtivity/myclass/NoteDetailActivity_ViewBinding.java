package cn.dalvera.app.avtivity.myclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class NoteDetailActivity_ViewBinding implements Unbinder {
  private NoteDetailActivity target;

  private View view2131427536;

  private View view2131427537;

  private View view2131427540;

  private View view2131427542;

  @UiThread
  public NoteDetailActivity_ViewBinding(NoteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteDetailActivity_ViewBinding(final NoteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.noteTag = Utils.findRequiredViewAsType(source, R.id.noteTag, "field 'noteTag'", TextView.class);
    target.noteTitle = Utils.findRequiredViewAsType(source, R.id.noteTitle, "field 'noteTitle'", TextView.class);
    target.noteContent = Utils.findRequiredViewAsType(source, R.id.noteContent, "field 'noteContent'", TextView.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgPraise, "field 'imgPraise' and method 'onPraiseClick'");
    target.imgPraise = Utils.castView(view, R.id.imgPraise, "field 'imgPraise'", ImageView.class);
    view2131427536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPraise, "field 'txtPraise' and method 'onPraiseClick'");
    target.txtPraise = Utils.castView(view, R.id.txtPraise, "field 'txtPraise'", TextView.class);
    view2131427537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseClick();
      }
    });
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.moreComments, "field 'moreComments' and method 'onMoreCommentsClick'");
    target.moreComments = view;
    view2131427540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreCommentsClick();
      }
    });
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'onSendClick'");
    view2131427542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.time = null;
    target.noteTag = null;
    target.noteTitle = null;
    target.noteContent = null;
    target.images = null;
    target.imgPraise = null;
    target.txtPraise = null;
    target.txtComment = null;
    target.comments = null;
    target.moreComments = null;
    target.etComment = null;

    view2131427536.setOnClickListener(null);
    view2131427536 = null;
    view2131427537.setOnClickListener(null);
    view2131427537 = null;
    view2131427540.setOnClickListener(null);
    view2131427540 = null;
    view2131427542.setOnClickListener(null);
    view2131427542 = null;
  }
}
