/*
 * View holder for an ordinary news row. The adapter fills its bound views and stores the row's
 * News object as the item view's tag. A tap on the row reads that tag back, picks a detail URL,
 * bumps the in-memory view count and opens WebActivity with the URL, cover image and title.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.WebActivity;

import java.util.Locale;

class ItemHolder extends NewsListHolder implements View.OnClickListener {

    @BindView(R.id.pageImg)
    ImageView pageImg;
    @BindView(R.id.newsTitle)
    TextView newsTitle;
    @BindView(R.id.iconAd)
    View iconAd;
    @BindView(R.id.txtTime)
    TextView time;
    @BindView(R.id.creator)
    TextView creator;
    @BindView(R.id.viewCount)
    TextView viewCount;

    ItemHolder(View itemView) {
        super(itemView);
        // The holder itself listens so that onClick can read the News tag that onBindViewHolder
        // attached to this same view.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            Object object = v.getTag();
            if (object != null) {
                if (object instanceof NewsListAdapter.News) {
                    NewsListAdapter.News news = (NewsListAdapter.News) object;
                    // The F_Type query value is "1" for ads and "0" otherwise; for a non-ad with
                    // id "42" this gives ...F_Type=0&F_Id=42.
                    String detailUrl = news.isAd
                            ? String.format(Locale.CHINA,
                            "http://class.news.example/NewsDetail.aspx?F_Type=%s&F_Id=%s",
                            "1", news.id)
                            : String.format(Locale.CHINA,
                            "http://class.news.example/NewsDetail.aspx?F_Type=%s&F_Id=%s",
                            "0", news.id);
                    // This changes the shared News object, so the higher count shows only when
                    // this row is bound again.
                    news.viewCount++;
                    // A non-empty f_Url from the server wins over the URL built above.
                    if (!TextUtils.isEmpty(news.detailUrl))
                        WebActivity.start(v.getContext(), news.detailUrl, news.pageUrl, news.title);
                    else
                        WebActivity.start(v.getContext(), detailUrl, news.pageUrl, news.title);
                }
            }
        }
    }
}
