/*
 * Finds the search screen's back image, search field, result list and search button in a source
 * view. It stores the first three on SearchNewsActivity, sends back-image clicks to back and
 * search-button clicks to search. The two clicked views are also kept in this binding so unbind
 * can detach their listeners. unbind nulls every reference and throws if called a second time.
 */
package cn.dalvera.app.avtivity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.dalvera.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SearchNewsActivity_ViewBinding implements Unbinder {
  private SearchNewsActivity target;

  /**
   * The back image, held here only so unbind can remove its click listener.
   */
  private View view2131427543;

  private View view2131427554;

  @UiThread
  public SearchNewsActivity_ViewBinding(SearchNewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchNewsActivity_ViewBinding(final SearchNewsActivity target, View source) {
    this.target = target;

    View view;
    // One required lookup serves both the backImage field and the back method; castView then
    // checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.back, "field 'backImage' and method 'back'");
    target.backImage = Utils.castView(view, R.id.back, "field 'backImage'", ImageView.class);
    view2131427543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'editText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The search button has no field on the activity, so the binding field below is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'search'");
    view2131427554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchNewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImage = null;
    target.editText = null;
    target.mRecyclerView = null;

    view2131427543.setOnClickListener(null);
    view2131427543 = null;
    view2131427554.setOnClickListener(null);
    view2131427554 = null;
  }
}
