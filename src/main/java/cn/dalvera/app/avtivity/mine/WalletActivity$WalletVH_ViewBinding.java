/*
 * Connects a WalletActivity.WalletVH to the views in its item layout and releases them again. The
 * constructor fills each TextView field by id, and unbind clears those fields; unbind may run only
 * once.
 */
package cn.dalvera.app.avtivity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class WalletActivity$WalletVH_ViewBinding implements Unbinder {
  private WalletActivity.WalletVH target;

  @UiThread
  public WalletActivity$WalletVH_ViewBinding(WalletActivity.WalletVH target, View source) {
    this.target = target;

    // Each lookup requires a view of this id and type; the quoted field name is used in the error
    // when none is found.
    target.line1Text = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1Text'", TextView.class);
    target.line2Text = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2Text'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    target.contextText = Utils.findRequiredViewAsType(source, R.id.context, "field 'contextText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity.WalletVH target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1Text = null;
    target.line2Text = null;
    target.priceText = null;
    target.statusText = null;
    target.contextText = null;
  }
}
