/*
 * View holder for a special-title news row with up to three images. The adapter fills its views,
 * loads pictures through imageList by index, and tags the item view with its News object. A tap
 * reads that tag, builds a detail URL whose F_Type depends on isAd, bumps the in-memory view count
 * and opens WebActivity.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SpecialTitleHolder extends NewsListHolder implements View.OnClickListener {

    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.newsTitle)
    TextView newsTitle;
    @BindView(R.id.iconAd)
    View iconAd;
    @BindView(R.id.txtTime)
    TextView time;
    @BindView(R.id.viewCount)
    TextView viewCount;

    /**
     * Index 0 to 2 here is the slot order setSpecialTitleImage fills, so the three entries must
     * stay in image1, image2, image3 order.
     */
    List<ImageView> imageList;

    SpecialTitleHolder(View itemView) {
        super(itemView);
        imageList = new ArrayList<>();
        // image1 to image3 are already set because the superclass constructor ran ButterKnife.bind
        // before this body.
        imageList.add(image1);
        imageList.add(image2);
        imageList.add(image3);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            Object object = v.getTag();
            if (object != null) {
                if (object instanceof NewsListAdapter.News) {
                    NewsListAdapter.News news = (NewsListAdapter.News) object;
                    String detailUrl = news.isAd
                            ? String.format(Locale.CHINA,
                            "http://class.news.example/NewsDetail.aspx?F_Type=%s&F_Id=%s",
                            "1", news.id)
                            : String.format(Locale.CHINA,
                            "http://class.news.example/NewsDetail.aspx?F_Type=%s&F_Id=%s",
                            "0", news.id);
                    news.viewCount++;
                    // Unlike ItemHolder, this always opens the built URL and does not use the News
                    // detailUrl from f_Url.
                    WebActivity.start(v.getContext(), detailUrl, news.pageUrl, news.title);
                }
            }
        }
    }

}
