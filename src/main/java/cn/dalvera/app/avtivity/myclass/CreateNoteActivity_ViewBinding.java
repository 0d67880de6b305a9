/*
 * Connects CreateNoteActivity to its layout. It stores eight views in the activity's fields and
 * puts debounced click listeners on four views; those listeners call addPhoto, deleteSchedule,
 * addSchedule and homeWork. The views addPhoto and delete are both stored as fields and clickable,
 * while addSchedule and homeWork are only clickable. unbind nulls the fields and removes all four
 * listeners.
 */
package cn.dalvera.app.avtivity.myclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class CreateNoteActivity_ViewBinding implements Unbinder {
  private CreateNoteActivity target;

  /**
   * Each view2131... field holds one clickable view so that unbind can remove its listener,
   * including views that are not stored on the target.
   */
  private View view2131624088;

  private View view2131623942;

  private View view2131624089;

  private View view2131624091;

  @UiThread
  public CreateNoteActivity_ViewBinding(CreateNoteActivity target) {
    // Searches the whole activity window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateNoteActivity_ViewBinding(final CreateNoteActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addPhoto, "field 'addPhoto' and method 'addPhoto'");
    target.addPhoto = view;
    view2131624088 = view;
    // A DebouncingOnClickListener drops a second click that comes in right after the first, so
    // quick taps do not run addPhoto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto(p0);
      }
    });
    target.ivHomeWork = Utils.findRequiredViewAsType(source, R.id.ivHomeWork, "field 'ivHomeWork'", ImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.scheduleImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'scheduleImage'", ImageView.class);
    target.addScheduleImg = Utils.findRequiredViewAsType(source, R.id.addScheduleImg, "field 'addScheduleImg'", ImageView.class);
    // This view is both stored in a field and clickable, so the error text names the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.delete, "field 'scheduleDelete' and method 'deleteSchedule'");
    target.scheduleDelete = view;
    view2131623942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSchedule(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addSchedule, "method 'addSchedule'");
    view2131624089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSchedule(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.homeWork, "method 'homeWork'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeWork(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNoteActivity target = this.target;
    // A second call to unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addPhoto = null;
    target.ivHomeWork = null;
    target.etTitle = null;
    target.etContent = null;
    target.mRecyclerView = null;
    target.scheduleImage = null;
    target.addScheduleImg = null;
    target.scheduleDelete = null;

    // The listeners are removed because each anonymous listener keeps a reference to the activity
    // through target.
    view2131624088.setOnClickListener(null);
    view2131624088 = null;
    view2131623942.setOnClickListener(null);
    view2131623942 = null;
    view2131624089.setOnClickListener(null);
    view2131624089 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
