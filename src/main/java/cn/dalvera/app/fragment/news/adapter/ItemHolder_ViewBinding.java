/*
 * Fills ItemHolder's annotated fields from the item view, and can clear them again.
 * ButterKnife.bind in NewsListHolder's constructor builds this class for an ItemHolder, so the
 * fields are set before ItemHolder's own constructor body runs. unbind nulls the same six fields
 * and may run only once per binding.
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

public class ItemHolder_ViewBinding implements Unbinder {
    private ItemHolder target;

    @UiThread
    public ItemHolder_ViewBinding(ItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // so layout changes surface here.
        target.pageImg = Utils.findRequiredViewAsType(source, R.id.pageImg, "field 'pageImg'", ImageView.class);
        target.newsTitle = Utils.findRequiredViewAsType(source, R.id.newsTitle, "field 'newsTitle'", TextView.class);
        // iconAd is only shown or hidden, so a plain View lookup with no type check is enough.
        target.iconAd = Utils.findRequiredView(source, R.id.iconAd, "field 'iconAd'");
        target.time = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'time'", TextView.class);
        target.creator = Utils.findRequiredViewAsType(source, R.id.creator, "field 'creator'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemHolder target = this.target;
        // A second unbind fails because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pageImg = null;
        target.newsTitle = null;
        target.iconAd = null;
        target.time = null;
        target.creator = null;
        target.viewCount = null;
    }
}
