/*
 * Fills SpecialTitleHolder's seven annotated fields from the item view, and can clear them again.
 * ButterKnife.bind in NewsListHolder's constructor builds this class for a SpecialTitleHolder, so
 * the three image fields are ready when SpecialTitleHolder's constructor puts them into imageList.
 * unbind nulls those same fields, leaves imageList's own references in place, and may run only
 * once per binding.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalvera.app.R;

public class SpecialTitleHolder_ViewBinding implements Unbinder {
    private SpecialTitleHolder target;

    @UiThread
    public SpecialTitleHolder_ViewBinding(SpecialTitleHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not the given type, so a layout
        // without all three images fails at holder creation.
        target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
        target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
        target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
        target.newsTitle = Utils.findRequiredViewAsType(source, R.id.newsTitle, "field 'newsTitle'", TextView.class);
        // iconAd is only hidden by the adapter, so an untyped View lookup is enough.
        target.iconAd = Utils.findRequiredView(source, R.id.iconAd, "field 'iconAd'");
        target.time = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'time'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialTitleHolder target = this.target;
        // Calling unbind again throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image1 = null;
        target.image2 = null;
        target.image3 = null;
        target.newsTitle = null;
        target.iconAd = null;
        target.time = null;
        target.viewCount = null;
    }
}
