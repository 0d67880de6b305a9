/*
 * Binds SettingActivity's four view fields and five click handlers by resource id, and undoes that
 * in unbind. Each click passes through a DebouncingOnClickListener to the matching @OnClick
 * method. The clickable views are kept in fields so unbind can remove their listeners.
 */
package cn.dalvera.app.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View memberView;

  private View changeImageView;

  private View updateView;

  private View changeNameView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The one-argument form binds against the activity's decor view, so ids are looked up across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when an id is missing or of the wrong type; the quoted names
    // are used in that error message.
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
    target.accountText = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountText'", TextView.class);
    target.memberText = Utils.findRequiredViewAsType(source, R.id.memberdate, "field 'memberText'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userimage, "field 'userImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.member, "method 'onBuyMember'");
    memberView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // then calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeimage, "method 'onChangeImageClick'");
    changeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "method 'onUpdate'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.changename, "method 'onChangeName'");
    changeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeName();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameText = null;
    target.accountText = null;
    target.memberText = null;
    target.userImage = null;

    // Listeners are removed and the view references dropped, so the views no longer point back to
    // the activity.
    memberView.setOnClickListener(null);
    memberView = null;
    changeImageView.setOnClickListener(null);
    changeImageView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    changeNameView.setOnClickListener(null);
    changeNameView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
