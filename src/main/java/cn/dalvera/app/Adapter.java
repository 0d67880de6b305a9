package cn.dalvera.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnLastItemVisibilityListener {
        void onLastItemVisibility();
    }

    private OnLastItemVisibilityListener lastItemVisibilityListener;
    private boolean lastItemVisible;

    public Adapter() {
    }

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
                boolean visible = getItemCount() > 0 && last == getItemCount() - 1;
                if (visible && !lastItemVisible && lastItemVisibilityListener != null) {
                    lastItemVisibilityListener.onLastItemVisibility();
                }
                lastItemVisible = visible;
            }
        });
    }
}
