/*
 * Abstract adapter base that tells a listener when scrolling brings the last item into view. When
 * attached, it adds a scroll listener that compares the last visible position with the item count.
 * The listener fires only when that item goes from hidden to shown, and other layout managers are
 * ignored.
 */
package cn.dalvera.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnLastItemVisibilityListener {
        void onLastItemVisibility();
    }

    private OnLastItemVisibilityListener lastItemVisibilityListener;
    /**
     * The last item's visibility at the previous scroll callback, so the listener fires once each
     * time the end is reached, not on every scroll.
     */
    private boolean lastItemVisible;

    public void setLastItemVisibilityListener(OnLastItemVisibilityListener listener) {
        lastItemVisibilityListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // The count check matters for an empty list: findLastVisibleItemPosition returns
                // -1 there, which equals 0 - 1.
                boolean visible = getItemCount() > 0 && last == getItemCount() - 1;
                // A layout pass (dx and dy 0) only notes the state: the end is reached by scrolling.
                if (visible && !lastItemVisible && (dx != 0 || dy != 0) && lastItemVisibilityListener != null) {
                    lastItemVisibilityListener.onLastItemVisibility();
                }
                lastItemVisible = visible;
            }
        });
    }
}
