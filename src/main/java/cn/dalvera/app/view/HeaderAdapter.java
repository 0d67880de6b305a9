/*
 * Adapts a RecyclerView list so that an optional header view sits at position 0, ahead of the
 * subclass's data rows. getItemCount adds one slot when a header is set, and getItemViewType marks
 * position 0 as the header. onBindViewHolder then shifts the remaining positions down by one
 * before handing them to the subclass, which supplies the data count, the item holders and the
 * binding.
 */
package cn.dalvera.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private View headerView;
	
	/**
	 * These are the view type ids; the header id is returned only for position 0, and only while a
	 * header view is set.
	 */
	private int TYPE_HEADER = 1;
	private int TYPE_ITEM = 0;
	
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public abstract int getDataCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER){
            return new HeaderViewHolder(headerView);
        }else{
            return onCreateItemViewHolder(parent);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);
    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder,int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	final int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder);
        } else {
            onBindItemViewHolder(holder,getDataPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        final int dataCount = getDataCount();
        return dataCount + (headerView == null ? 0 : 1);
    }
    
    /**
     * With a header set, adapter position 3 becomes data index 2; without one, the position passes
     * through unchanged.
     */
    private int getDataPosition(int position){
    	return headerView != null ? position - 1 : position;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
