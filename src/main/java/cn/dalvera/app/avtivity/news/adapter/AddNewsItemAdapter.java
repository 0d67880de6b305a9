/*
 * Adapter for the channel grid. It lays items out with its own three-column GridLayoutManager,
 * where title rows span the full width, and picks a title or channel layout from each item's
 * ItemType. It binds rows from the NewsItem list it shares with the activity. Each bound view is
 * tagged with its NewsItem and wired to the listeners stored on that item, so clicks reach the
 * activity with the item in hand. NewsItem is both the row model and the parser for one channel's
 * JSON.
 */
package cn.dalvera.app.avtivity.news.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalvera.app.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewsItemAdapter extends RecyclerView.Adapter<ANIHolder> {
    private Context context;
    private List<NewsItem> dataList;
    private boolean isEditMode;

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Owned by this adapter and installed on the RecyclerView when the adapter is attached.
     */
    GridLayoutManager manager;

    public AddNewsItemAdapter(Context context, List<NewsItem> list) {
        this.context = context;
        dataList = list;
        manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title row takes all 3 columns, which pushes the next channel onto a new row;
                // each channel takes one column.
                return getItemViewType(position) == ItemType.title.ordinal() ?
                        manager.getSpanCount() : 1;
            }
        });
    }

    public void setEditMode(boolean isEditMode) {
        // XOR is true only when the mode changes, so repeated long clicks don't trigger a full
        // redraw.
        if (this.isEditMode ^ isEditMode) {
            this.isEditMode = isEditMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public ANIHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ANIHolder holder;
        View view;
        // Any viewType other than the item ordinal gets the title layout.
        if (viewType == ItemType.item.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_item_adapter, parent, false);
            holder = new ANIHolder.ItemHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_item_title_adapter, parent, false);
            holder = new ANIHolder.TitleHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ANIHolder holder, int position) {
        NewsItem item = dataList.get(position);
        // The activity's onClick reads this tag to learn which item was tapped.
        holder.itemView.setTag(item);
        if (item.isTitle) {
            ANIHolder.TitleHolder titleHolder = ((ANIHolder.TitleHolder) holder);
            if (item.isMyChanel) {
                titleHolder.txtTitle.setText(item.title);
            } else {
                // For the recommended title, the hint from the last "(" to the end is drawn at 80%
                // size in gray; with a four-character title the span covers indices 4 to 14.
                String title = item.title + "(点击添加更多频道)";
                SpannableString ss = new SpannableString(title);
                int start = title.lastIndexOf("(");
                int end = title.length();
                ss.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleHolder.txtTitle.setText(ss);
            }
            return;
        }
        ANIHolder.ItemHolder itemHolder = (ANIHolder.ItemHolder) holder;
        // Holders are recycled, so listeners and visibility are set on every bind, including
        // clearing the row listener for my channels.
        itemHolder.optBtn.setTag(item);
        itemHolder.optBtn.setOnClickListener(item.clickListener);
        // Tapping anywhere on a recommended channel's row moves it; my channels move only through
        // the remove button.
        if (!item.isMyChanel) {
            itemHolder.itemView.setOnClickListener(item.clickListener);
        } else {
            itemHolder.itemView.setOnClickListener(null);
        }
        itemHolder.optBtn.setImageResource(R.drawable.ic_remove);
        itemHolder.itemView.setOnLongClickListener(item.longClickListener);
        // The remove button shows only for non-system my channels, so a system channel can never
        // be tapped out of the group.
        if (item.isSystemType || !item.isMyChanel) {
            itemHolder.optBtn.setVisibility(View.GONE);
        } else {
            itemHolder.optBtn.setVisibility(View.VISIBLE);
        }
        itemHolder.itemName.setText(item.itemName);
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so title is 0 and item is 1; both this method and
        // onCreateViewHolder use ordinal, so they stay in step if ItemType is reordered.
        return dataList.get(position).type.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return dataList == null ? 0 : dataList.size();
    }

    public static class NewsItem {
        public boolean isTitle = false;
        public ItemType type = ItemType.item;
        public String itemName = "";
        public String title = "";
        public String id = "";
        public boolean isSystemType = false;
        /**
         * Defaults to my channel; the JSON constructor also treats a missing isMyType as 1.
         */
        public boolean isMyChanel = true;
        public View.OnClickListener clickListener;
        public View.OnLongClickListener longClickListener;

        public NewsItem() {
        }

        public NewsItem(JSONObject jo) {
            // Only exactly 1 counts as my channel; 0 or any other number puts the item in the
            // recommended group.
            isMyChanel = jo.optInt("isMyType", 1) == 1;
            id = jo.optString("f_Id");
            itemName = jo.optString("f_TypeName");
            isSystemType = jo.optBoolean("f_IsSystemType", false);
        }

        @Override
        public String toString() {
            // Builds JSON text of the item's fields, used when the item is printed or logged.
            JSONObject jo = new JSONObject();
            try {
                jo.put("isTitle", isTitle);
                jo.put("type", type);
                jo.put("itemName", itemName);
                jo.put("title", title);
                jo.put("id", id);
                jo.put("isMyChanel", isMyChanel);
                jo.put("f_IsSystemType", isSystemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NewsItem) {
                NewsItem i = (NewsItem) obj;
                return i.isMyChanel == isMyChanel &&
                        i.isTitle == isTitle &&
                        i.itemName.equals(itemName) &&
                        i.title.equals(title) &&
                        i.id.equals(id) &&
                        i.type == type;
            }
            return super.equals(obj);
        }
    }

    public enum ItemType {
        title, item
    }
}
