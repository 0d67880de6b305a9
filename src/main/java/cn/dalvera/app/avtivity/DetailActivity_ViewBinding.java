/*
 * Connects DetailActivity's annotated fields and click handlers to views in its layout, and later
 * disconnects them. The constructor looks up each required view under the given root, assigns it
 * to the target and wires clicks to onEvaluation, onPlay, onBuy and onTabClick through debouncing
 * listeners. The bt0 to bt3 views are looked up twice, once for their click handlers and once to
 * build the tabs list. unbind clears every target field and listener and may be called only once.
 */
package cn.dalvera.app.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

/**
 * Binding object that keeps the target and its clickable views, so unbind can detach their
 * listeners.
 */
public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  /**
   * Kept apart from the target's fields so listeners can still be removed after unbind has nulled
   * those fields.
   */
  private View evaluationView;
  private View playView;
  private View buyView;
  private View tab0View;
  private View tab1View;
  private View tab2View;
  private View tab3View;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView or the lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, and the message names
    // the field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userface, "field 'userImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.livetitle, "field 'titleText'", TextView.class);
    target.userText = Utils.findRequiredViewAsType(source, R.id.user, "field 'userText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceText'", TextView.class);
    target.suitText = Utils.findRequiredViewAsType(source, R.id.suit, "field 'suitText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    target.enterText = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enterText'", TextView.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeText'", TextView.class);
    // The description names both the field and the handler method, so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.evaluation, "field 'evaluationButton' and method 'onEvaluation'");
    target.evaluationButton = view;
    evaluationView = view;
    // The debouncing listener drops further clicks that arrive before the first click has been
    // handled, so a double tap does not run onEvaluation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEvaluation();
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'playButton' and method 'onPlay'");
    target.playButton = view;
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy, "field 'buyButton' and method 'onBuy'");
    target.buyButton = view;
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuy();
      }
    });
    // Tab buttons are bound here only for their click handler; the tabs field is filled separately
    // below.
    view = Utils.findRequiredView(source, R.id.bt0, "method 'onTabClick'");
    tab0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, because onTabClick picks the page from its id.
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt1, "method 'onTabClick'");
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt2, "method 'onTabClick'");
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt3, "method 'onTabClick'");
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    // The list keeps bt0 to bt3 in order, which DetailActivity relies on when it indexes tabs by
    // page position.
    target.tabs = Utils.listOf(
        Utils.findRequiredView(source, R.id.bt0, "field 'tabs'"), 
        Utils.findRequiredView(source, R.id.bt1, "field 'tabs'"), 
        Utils.findRequiredView(source, R.id.bt2, "field 'tabs'"), 
        Utils.findRequiredView(source, R.id.bt3, "field 'tabs'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds these views after unbinding.
    target.viewPager = null;
    target.imageView = null;
    target.userImage = null;
    target.titleText = null;
    target.userText = null;
    target.priceText = null;
    target.suitText = null;
    target.timeText = null;
    target.enterText = null;
    target.typeText = null;
    target.evaluationButton = null;
    target.playButton = null;
    target.buyButton = null;
    target.tabs = null;

    // Uses the saved view references because the target's fields are already null at this point.
    evaluationView.setOnClickListener(null);
    evaluationView = null;
    playView.setOnClickListener(null);
    playView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    tab0View.setOnClickListener(null);
    tab0View = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
  }
}
