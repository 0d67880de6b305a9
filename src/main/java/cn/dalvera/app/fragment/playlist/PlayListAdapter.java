/*
 * Adapts a growing list of course JSONObjects for a RecyclerView, giving position 0 to a header
 * when a header layout id is set. append adds rows and refreshes the whole list. Positions map to
 * data indexes by subtracting headerCount. Each row bind fills title, teacher, price, f_Pv count
 * and image from JSON keys. Header binding is deferred with post, and binding the final row tells
 * the listener.
 */
package cn.dalvera.app.fragment.playlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Course rows under an optional header layout (position 0). Each row view carries its course
 * JSONObject as tag; the listener is told when holders are made, when the header binds and when
 * the last row binds.
 */
public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header type can only occur at position 0, because headerCount is at most 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * getDataSet returns this same list, so outside changes to it show only after a notify call.
     */
    private List<JSONObject> dataSet = new ArrayList<>();
    /**
     * Zero means no header; any non-zero layout id makes position 0 the header.
     */
    private int headerLayout;
    private AdapterListener adapterListener;

    public PlayListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the id and sends no notify, so set it before rows are shown or notify
     * afterwards.
     */
    public void setHeaderView(int layoutRes) {
        headerLayout = layoutRes;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public List<JSONObject> getDataSet() {
        return dataSet;
    }

    /**
     * A null array adds nothing but still triggers a full refresh.
     */
    public void append(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                dataSet.add(array.optJSONObject(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with a header set and 3 rows, getItemCount is 4 and row index 0 sits at position 1.
     */
    private int headerCount() {
        return headerLayout != 0 ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A layout manager the caller already set is kept; only a missing one is replaced by a
        // vertical LinearLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // A change animation would build a second header holder (and a second pager) on
        // notifyItemChanged(0); rebinding in place keeps the one header.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, position 0 is TYPE_HEADER and 1 onward TYPE_ITEM; without one,
        // every position is TYPE_ITEM.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return dataSet.size() + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // headerLayout is non-zero here, since TYPE_HEADER is returned only when headerCount
            // is 1.
            PlayHeaderVH holder = new PlayHeaderVH(inflater.inflate(headerLayout, parent, false));
            if (adapterListener != null) {
                // The listener hears once per holder creation, not per bind, so setup done here
                // carries over when the holder is recycled.
                adapterListener.onCreateHeader(holder);
            }
            return holder;
        }
        PlayItemVH holder = new PlayItemVH(inflater.inflate(R.layout.item_playlist, parent, false));
        if (adapterListener != null) {
            adapterListener.onCreateItem(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlayHeaderVH) {
            final View header = holder.itemView;
            // The header may hold a pager of fragments, whose container must be in the view tree:
            // it is bound after the layout pass that rebinds it, once it is back in place.
            header.post(new Runnable() {
                @Override
                public void run() {
                    if (adapterListener != null) {
                        adapterListener.onBindHeader(header);
                    }
                }
            });
            return;
        }
        // Example: with a header, position 1 maps to index 0; without one, position 1 is index 1.
        int index = position - headerCount();
        JSONObject object = dataSet.get(index);
        PlayItemVH vh = (PlayItemVH) holder;
        vh.data = object;
        // The tag lets click code get the course from the row view alone.
        vh.itemView.setTag(object);
        vh.titleText.setText(object.optString("f_Title"));
        vh.userText.setText(object.optString("f_Teacher"));
        vh.priceText.setText(priceText(object));
        // Concatenating with an empty string turns the f_Pv number into text; a missing key shows
        // 0.
        vh.countText.setText("" + object.optInt("f_Pv"));
        ImageUtil.loadImageFitCrop(vh.imageView, object.optString("f_Img"), R.drawable.load_default);
        // This fires on every bind of the final row, including rebinds after scrolling back, so
        // the listener can be called several times for the same data.
        if (index == dataSet.size() - 1 && adapterListener != null) {
            adapterListener.onLastItemBind();
        }
    }

    /**
     * The same price rule as the detail screen: members see the member price.
     */
    private String priceText(JSONObject object) {
        // Example: f_Price 30 and f_MemberPrice 20 give ￥20 for a member and ￥30 otherwise; a
        // member price missing or empty gives members the free label, since it replaces the normal
        // price even then.
        String price = object.optString("f_Price", "");
        if (App.getInstance().getAccountManager().isMember()) {
            price = object.optString("f_MemberPrice", "");
        }
        // f_IsCustom is checked after the price is chosen and overrides any price.
        if (object.optBoolean("f_IsCustom", false)) {
            return "自定义";
        }
        // Empty and the exact text 0 count as free; 0.00 does not match and is shown with the
        // currency sign.
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            return "免费";
        }
        return "￥" + price;
    }

    public static class PlayItemVH extends RecyclerView.ViewHolder {
        /**
         * Public, unlike the other views, so code outside the package can read them; each bind
         * replaces data.
         */
        public JSONObject data;
        public TextView countText;
        TextView titleText;
        TextView userText;
        TextView priceText;
        ImageView imageView;

        public PlayItemVH(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.count);
            titleText = (TextView) itemView.findViewById(R.id.title);
            userText = (TextView) itemView.findViewById(R.id.user);
            priceText = (TextView) itemView.findViewById(R.id.price);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Holds no views of its own: the listener works on the header's itemView directly.
     */
    public static class PlayHeaderVH extends RecyclerView.ViewHolder {
        public PlayHeaderVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * The onCreate calls come once per new holder, onBindHeader after a post on the header view,
     * and onLastItemBind after the final row's views are filled.
     */
    public interface AdapterListener {
        void onBindHeader(View header);

        void onCreateItem(PlayItemVH holder);

        void onCreateHeader(PlayHeaderVH holder);

        void onLastItemBind();
    }
}
