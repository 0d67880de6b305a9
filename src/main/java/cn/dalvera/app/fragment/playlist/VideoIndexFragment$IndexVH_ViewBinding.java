/*
 * Binds the row holder of the video list to its layout: the constructor finds the title view in
 * the row and stores it on the holder, and unbind clears that field again so the holder no longer
 * keeps the view.
 */
package cn.dalvera.app.fragment.playlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class VideoIndexFragment$IndexVH_ViewBinding implements Unbinder {
  private VideoIndexFragment.IndexVH target;

  @UiThread
  public VideoIndexFragment$IndexVH_ViewBinding(VideoIndexFragment.IndexVH target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoIndexFragment.IndexVH target = this.target;
    // Clearing target first makes unbind work only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
