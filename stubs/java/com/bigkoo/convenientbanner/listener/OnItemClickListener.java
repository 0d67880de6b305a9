// Stand-in for ConvenientBanner's click listener (the library cannot be had here): told the data
// index of the page clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
