/*
 * Index futures tab built on StockBaseFragment, titled 股指期货. It adds eleven fixed futures rows to
 * the shared stocks list in onCreate, after super has created or emptied that list, and the base
 * view displays them. The other lifecycle overrides only delegate to the base class.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.manage.StockItem;

public class StockGuZhiQiHuoFragment extends StockBaseFragment {

	@Override
	public String getTitle() {
		return "股指期货";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Must come before the adds, since the base onCreate creates the list or clears what is
		// already in it.
		super.onCreate(savedInstanceState);
		// Each row is a name and three constant numbers passed straight to StockItem; nothing here
		// updates them later.
		stocks.add(new StockItem("富时中国A50指数", 9255.00, 105.00, 1.15));
		stocks.add(new StockItem("恒生指数期货", 20094.00, 331.00, 1.67));
		stocks.add(new StockItem("标普500指数期货", 2073.75, 7.75, 0.38));
		stocks.add(new StockItem("纳斯达克100指数期货", 4429.00, 2.25, 0.05));
		stocks.add(new StockItem("道琼斯指数期货", 17673.00, -1.00, -0.01));
		stocks.add(new StockItem("欧洲50指数期货", 2824.66, 0, 0));
		stocks.add(new StockItem("英国100指数期货", 6001.00, -349.00, -5.5));
		stocks.add(new StockItem("法国40指数期货", 4573.00, 82.00, 1.83));
		stocks.add(new StockItem("意大利40指数期货", 16351.9, 0, 0));
		stocks.add(new StockItem("西班牙40指数期货", 8199.9, 0, 0));
		stocks.add(new StockItem("瑞士30指数期货", 8762.00, -152.00, -1.71));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
