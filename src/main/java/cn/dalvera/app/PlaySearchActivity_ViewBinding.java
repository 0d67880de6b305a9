/*
 * Connects PlaySearchActivity to its views. It finds the back image, search field and search
 * button by id and assigns the activity's fields. It attaches debounced click listeners and a
 * TextWatcher that forward to the activity's methods. The views and watcher are kept so that
 * unbind can detach exactly what was attached and clear the activity's fields.
 */
package cn.dalvera.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlaySearchActivity_ViewBinding implements Unbinder {
  private PlaySearchActivity target;

  private View backView;

  private View editTextView;
  private TextWatcher editTextWatcher;

  private View searchButtonView;

  @UiThread
  public PlaySearchActivity_ViewBinding(PlaySearchActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaySearchActivity_ViewBinding(final PlaySearchActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with a message naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.back, "field 'backImage' and method 'backimageClick'");
    target.backImage = Utils.castView(view, R.id.back, "field 'backImage'", ImageView.class);
    backView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a double tap
    // triggers the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backimageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'editText', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.editText = Utils.castView(view, R.id.etSearch, "field 'editText'", EditText.class);
    editTextView = view;
    // The watcher is held in a field because removal needs the same instance that was added.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    // The search button is used only for its click, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.search, "method 'onSearchClicked'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaySearchActivity target = this.target;
    // A second unbind throws. The target is cleared before anything else so later calls see the
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImage = null;
    target.editText = null;

    // Listeners are removed and references dropped so the views no longer hold the activity.
    backView.setOnClickListener(null);
    backView = null;
    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
