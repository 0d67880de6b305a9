// Stand-in for ConvenientBanner's holder factory (the library cannot be had here): gives a new
// Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
