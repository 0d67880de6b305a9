// Stand-in for ConvenientBanner's page holder (the library cannot be had here): makes one page's
// view and fills it with the data item at a position.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
