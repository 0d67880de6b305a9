/*
 * Row holders for the channel grid: TitleHolder holds the group heading text, and ItemHolder holds
 * the channel name and its remove button. The shared constructor binds views with ButterKnife,
 * which fills the annotated fields of the actual subclass being built.
 */
package cn.dalvera.app.avtivity.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.R;

class ANIHolder extends RecyclerView.ViewHolder{

    ANIHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    static class TitleHolder extends ANIHolder{
        @BindView(R.id.itemTitle)
        TextView txtTitle;

        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemHolder extends ANIHolder{
        @BindView(R.id.itemName)
        TextView itemName;
        @BindView(R.id.optBtn)
        ImageView optBtn;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
