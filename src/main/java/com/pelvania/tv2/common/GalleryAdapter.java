/*
 * Adapter that shows a list of InfoStock items in a RecyclerView. Each row inflates an item layout
 * and fills three text views with the item's name, value and change. It holds the caller's list by
 * reference, so changes to that list appear only after the caller notifies the adapter. An
 * optional listener, set through setOnItemClickLitener, receives the row view and its position
 * when a row is tapped.
 */
package com.pelvania.tv2.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.InfoStock;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Null by default; while it is null, rows are bound without a click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private LayoutInflater mInflater;
    private List<InfoStock> mDatas;

    public GalleryAdapter(Context context, List<InfoStock> data) {
        mInflater = LayoutInflater.from(context);
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since RecyclerView attaches rows itself.
        View view = mInflater.inflate(R.layout.view_tabone_scroll_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The text views are looked up once per holder so that onBindViewHolder can reuse them
        // without searching again.
        viewHolder.text_stock_up = (TextView) view.findViewById(R.id.text_stock_up);
        viewHolder.text_stock_value = (TextView) view.findViewById(R.id.text_stock_value);
        viewHolder.text_stock_name = (TextView) view.findViewById(R.id.text_stock_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {


        viewHolder.text_stock_name.setText(mDatas.get(position).getStockName());
        viewHolder.text_stock_value.setText(mDatas.get(position).getStockValue());
        viewHolder.text_stock_up.setText(mDatas.get(position).getStockUp());
        // The listener must be set before rows are bound, because rows bound earlier get a handler
        // only when they are rebound; the position passed on click is the one captured at bind
        // time.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View arg0) {
            super(arg0);
        }

        ImageView mImg;
        TextView text_stock_name;
        TextView text_stock_value;
        TextView text_stock_up;
    }

}
