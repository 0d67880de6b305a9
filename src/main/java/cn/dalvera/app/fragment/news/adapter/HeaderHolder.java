/*
 * Holds the banner header row, looking up its ConvenientBanner once so the adapter can check
 * whether it has pages.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.view.View;

import cn.dalvera.app.R;

import com.bigkoo.convenientbanner.ConvenientBanner;

class HeaderHolder extends NewsListHolder {

    ConvenientBanner mBanner;

    HeaderHolder(View itemView) {
        super(itemView);
        mBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
    }

}
