/*
 * Connects MineFragment's annotated fields and click handlers to the views of an inflated layout,
 * and later removes that connection. The constructor finds each required view in source, fills the
 * five view fields, and gives seven clickable views a DebouncingOnClickListener that forwards to
 * the matching handler. It keeps those seven views in fields so unbind can detach the listeners.
 * unbind works once: it nulls target first, so a second call throws IllegalStateException.
 */
package cn.dalvera.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class MineFragment_ViewBinding implements Unbinder{
    /**
     * Fragment being bound; null after unbind, which marks the bindings as cleared.
     */
    private MineFragment target;

    /**
     * Each of these fields holds one clicked view so unbind can remove its listener.
     */
    private View view2131624251;
    private View view2131624246;
    private View view2131624252;
    private View view2131624253;
    private View view2131624254;
    private View view2131624255;
    private View view2131624256;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        target.infoImage = Utils.findRequiredViewAsType(source, R.id.infoImage, "field 'infoImage'", ImageView.class);
        target.infoName = Utils.findRequiredViewAsType(source, R.id.infoName, "field 'infoName'", TextView.class);
        target.infoTag = Utils.findRequiredViewAsType(source, R.id.infotag, "field 'infoTag'", ImageView.class);
        target.infoType = Utils.findRequiredViewAsType(source, R.id.infotype, "field 'infoType'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // One local is reused for each lookup; the stored field is what unbind works from.
        View view;
        view = Utils.findRequiredView(source, R.id.myclass, "method 'onMyClassClicked'");
        view2131624251=view;
        // The debouncing listener filters rapid repeat clicks, so a double tap does not start a
        // screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMyClassClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.infolayout, "method 'onInfoLayoutClicked'");
        view2131624246=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.invite, "method 'onInviteClicked'");
        view2131624252=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInviteClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.myfav, "method 'onMyFavClicked'");
        view2131624253=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMyFavClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallet, "method 'onWalletClicked'");
        view2131624254=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWalletClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.message, "method 'onMessageClicked'");
        view2131624255=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.service, "method 'onServiceClicked'");
        view2131624256=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onServiceClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Takes a local copy and clears the field before any other work, so a repeated call fails
        // at the null check.
        MineFragment target = this.target;
        if (target==null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        target.infoImage = null;
        target.infoName = null;
        target.infoTag = null;
        target.infoType = null;
        target.swipeRefreshLayout = null;

        // Removing each listener also drops the reference its anonymous listener holds to the
        // fragment.
        view2131624251.setOnClickListener(null);
        view2131624251=null;
        view2131624246.setOnClickListener(null);
        view2131624246=null;
        view2131624252.setOnClickListener(null);
        view2131624252=null;
        view2131624253.setOnClickListener(null);
        view2131624253=null;
        view2131624254.setOnClickListener(null);
        view2131624254=null;
        view2131624255.setOnClickListener(null);
        view2131624255=null;
        view2131624256.setOnClickListener(null);
        view2131624256=null;
    }
}
