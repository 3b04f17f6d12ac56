/*
 * Shows a list of stock quotes, one row each with the name, the price and the price change. The
 * change label gets a red background when isPriceUp is true and a green one otherwise.
 * showPriceChangePercent starts true and nothing here changes it, so the percent form is always
 * shown.
 */
package com.pelvania.tv2.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.StockItem;

import java.util.List;

public class StockAdapter extends BaseAdapter {

	private Context context;
	private List<StockItem> lists;
	private boolean showPriceChangePercent = true;

	public StockAdapter(Context context, List<StockItem> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			// Passing the parent with false lets the row get layout params from the parent without
			// being attached to it, which the adapter must not do itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.stock_item, parent, false);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_stock_item_name);
			viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_stock_item_code);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_stock_item_price);
			viewHolder.tv_pricechange = (TextView) convertView.findViewById(R.id.tv_stock_item_pricechange);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final StockItem stock = (StockItem) getItem(position);

		viewHolder.tv_name.setText(stock.getName());
		// The code field is hidden on every bind, so recycled rows never show it.
		viewHolder.tv_code.setVisibility(View.GONE);
		viewHolder.tv_price.setText(stock.getPrice() + "");
		viewHolder.tv_pricechange.setText(showPriceChangePercent ? stock.getPriceChangePercentStr() : stock.getPriceChangeStr());
		// Both the text and the background are set on every bind, so a recycled row never keeps
		// the previous stock's colour.
		viewHolder.tv_pricechange.setBackgroundResource(stock.isPriceUp() ? R.drawable.stock_item_pricechange_bg_red : R.drawable.stock_item_pricechange_bg_green);

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_code;
		TextView tv_price;
		TextView tv_pricechange;
	}
}
