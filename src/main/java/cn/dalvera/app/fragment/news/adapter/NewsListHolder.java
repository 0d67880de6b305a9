/*
 * Base holder for every news row, running ButterKnife binding on the item view before any subclass
 * code runs.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

class NewsListHolder extends RecyclerView.ViewHolder {

    NewsListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
