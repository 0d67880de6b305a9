/*
 * Feeds a RecyclerView with news rows, where adapter position 0 is always a banner header and
 * position p shows list.get(p - 1). getItemViewType picks type 1 for the header, 2 for
 * special-title items and the superclass type for the rest. onCreateViewHolder maps those types to
 * HeaderHolder, SpecialTitleHolder or ItemHolder. onBindViewHolder fills them and tags each row
 * with its News so the holders' click handlers can open the detail page. News parses one JSON
 * record into the public fields the adapter reads.
 */
package cn.dalvera.app.fragment.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalvera.app.Adapter;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.ImageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NewsListAdapter extends Adapter<NewsListHolder> {

    private List<News> list;
    private Context context;
    private View headView;

    public NewsListAdapter(Context context, @NonNull List<News> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The adapter sets a vertical linear layout and default animator on any RecyclerView it is
        // attached to, so callers need not set them.
        LinearLayoutManager lna = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(lna);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsListHolder result = null;
        View view;
        switch (viewType) {
            // Any view type other than 1 and 2 falls here and gets an inflated ordinary news row.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_list_adapter, parent, false);
                result = new ItemHolder(view);
                break;
            case 1:
                // The header row is not inflated; it wraps the view passed to addHeader, so that
                // call must come before the header row is created.
                result = new HeaderHolder(headView);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_special_title_news_list_adapter, parent, false);
                result = new SpecialTitleHolder(view);
                break;
        }
        return result;
    }

    public View getHeadView() {
        return headView;
    }

    public void addHeader(View view) {
        // A null view or the current header is ignored, so repeat calls leave headView unchanged.
        if (view == null || view.equals(headView)) {
            return;
        }
        this.headView = view;
    }

    @Override
    public void onBindViewHolder(NewsListHolder holder, int position) {
        if (position == 0 || position > list.size()) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The header row shows only when the banner's pager has an adapter with at least one
            // page; otherwise it is set to GONE.
            if ((headerHolder.mBanner != null && headerHolder.mBanner.getViewPager() != null)
                    && headerHolder.mBanner.getViewPager().getAdapter() != null
                    && headerHolder.mBanner.getViewPager().getAdapter().getCount() != 0) {
                headerHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }
        // The list index is one behind the adapter position because position 0 is the header, so
        // position 3 shows list.get(2).
        News news = list.get(position - 1);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            if (news.isAd) {
                itemHolder.iconAd.setVisibility(View.VISIBLE);
            } else {
                itemHolder.iconAd.setVisibility(View.GONE);
            }
            // The tag is what ItemHolder.onClick reads back to know which news was tapped.
            itemHolder.itemView.setTag(news);
            ImageUtil.loadImageFitInside(itemHolder.pageImg, news.pageUrl, R.drawable.load_default);
            itemHolder.creator.setText(news.creator);
            itemHolder.newsTitle.setText(news.title);
            itemHolder.time.setText(DateUtils.getShowTime(news.time));
            itemHolder.viewCount.setText(String.valueOf(news.viewCount));
        } else if (holder instanceof SpecialTitleHolder) {
            SpecialTitleHolder titleHolder = (SpecialTitleHolder) holder;
            titleHolder.itemView.setTag(news);
            // Special-title rows never show the ad badge, whatever isAd says.
            titleHolder.iconAd.setVisibility(View.GONE);
            setSpecialTitleImage(titleHolder, news.specialImgs);
            titleHolder.newsTitle.setText(news.title);
            titleHolder.time.setText(DateUtils.getShowTime(news.time));
            titleHolder.viewCount.setText(String.valueOf(news.viewCount));
        }
    }

    /**
     * Fills the three images in order and clears any slot without a URL, so a recycled row keeps
     * no stale picture. With two URLs, slots 0 and 1 load and slot 2 is cleared; a null or empty
     * list clears all three.
     */
    private void setSpecialTitleImage(SpecialTitleHolder titleHolder, List<String> specialImgs) {
        if (specialImgs != null && specialImgs.size() > 0) {
            // The loop is fixed at three because imageList always holds exactly image1, image2 and
            // image3.
            for (int i=0; i<3; ++i) {
                if (i < specialImgs.size()) {
                    ImageUtil.loadImageFitCrop(titleHolder.imageList.get(i), specialImgs.get(i), R.drawable.load_default);
                } else {
                    titleHolder.imageList.get(i).setImageBitmap(null);
                }
            }
        } else {
            titleHolder.imageList.get(0).setImageBitmap(null);
            titleHolder.imageList.get(1).setImageBitmap(null);
            titleHolder.imageList.get(2).setImageBitmap(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: header at position 0, 2: special title item, otherwise a normal item
        if (position == 0) {
            return 1;
        } else {
            if (list.get(position - 1).isSpecialTitle) {
                return 2;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With no list there is still one row, the header.
        if (list == null) {
            return 1;
        }
        return list.size() + 1;
    }

    /**
     * One news record. The constructor reads its fields from a JSON object, and the adapter and
     * holders read and change the public fields directly.
     */
    public static class News {

        public int type;
        public String title;
        public String pageUrl;
        public String time;
        public String id;
        public String detailUrl;
        public String url;
        public String creator;
        public boolean isAd = false;
        public boolean isSpecialTitle = false;
        public int viewCount;
        public List<String> specialImgs;
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.CHINA);
        private SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        /**
         * optString returns "" for missing keys, so absent text fields become empty strings, not
         * null.
         */
        public News (final JSONObject jo, boolean isAd) {
            this.isAd = isAd;
            title = jo.optString("f_Title");
            pageUrl = jo.optString("f_CoverImg");
            time = jo.optString("f_CreatorTime");
            id = jo.optString("f_Id");
            detailUrl = jo.optString("f_Url");
            viewCount = jo.optInt("f_Pv");
            // Only a value of exactly 1 marks a special-title item; a missing key counts as 0.
            isSpecialTitle = jo.optInt("f_IsZhuanti", 0) == 1;
            final String img1 = jo.optString("f_Img1");
            final String img2 = jo.optString("f_Img2");
            final String img3 = jo.optString("f_Img3");
            // Only non-empty image fields are kept, in order, so gaps close up: an empty f_Img1
            // with f_Img2 and f_Img3 set gives [img2, img3]. If all three are empty, specialImgs
            // stays null.
            if (!TextUtils.isEmpty(img1)) {
                if (specialImgs == null) {
                    specialImgs = new ArrayList<>();
                }
                specialImgs.add(img1);
            }
            if (!TextUtils.isEmpty(img2)) {
                if (specialImgs == null) {
                    specialImgs = new ArrayList<>();
                }
                specialImgs.add(img2);
            }
            if (!TextUtils.isEmpty(img3)) {
                if (specialImgs == null) {
                    specialImgs = new ArrayList<>();
                }
                specialImgs.add(img3);
            }
        }

        /**
         * Rewrites a yyyy-MM-dd'T'HH:mm:ss.SS string as MM-dd HH:mm; if parsing fails, the input
         * is returned unchanged.
         */
        String formatTime(String timeStr) {
            try {
                timeStr = toFormat.format(format.parse(timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeStr;
        }

    }

}
