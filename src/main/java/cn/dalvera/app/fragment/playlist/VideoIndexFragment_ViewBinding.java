/*
 * Binds VideoIndexFragment's one view, the RecyclerView with id recyclerView, and nulls it on
 * unbind. The lookup is required, so a missing id fails at bind time; a second unbind throws
 * because target is already null.
 */
package cn.dalvera.app.fragment.playlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class VideoIndexFragment_ViewBinding implements Unbinder {
  private VideoIndexFragment target;

  @UiThread
  public VideoIndexFragment_ViewBinding(VideoIndexFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
