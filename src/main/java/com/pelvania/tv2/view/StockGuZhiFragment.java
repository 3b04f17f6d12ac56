/*
 * Index tab built on StockBaseFragment, titled 股指. It adds eleven fixed world stock index rows to
 * the shared stocks list in onCreate, after super has created or emptied that list, and the base
 * view displays them. The remaining lifecycle overrides only delegate to the base class.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.manage.StockItem;

public class StockGuZhiFragment extends StockBaseFragment {

	@Override
	public String getTitle() {
		return "股指";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// super.onCreate must run first because it creates or empties stocks; adding before it
		// would hit a null list, or be wiped.
		super.onCreate(savedInstanceState);
		// Rows are fixed in code, and a refresh only redraws them because the base handler fetches
		// nothing.
		stocks.add(new StockItem("欧洲Stoxx50", 2824.66, 27.48, 0.98));
		stocks.add(new StockItem("德国DAX", 9550.47, -56.24, -0.59));
		stocks.add(new StockItem("英国富时100", 5950.48, -16.32, -0.27));
		stocks.add(new StockItem("法国CAC40", 4153.01, -18.57, -0.45));
		stocks.add(new StockItem("意大利FTSEMIB", 16351.9, -162.07, -0.98));
		stocks.add(new StockItem("西班牙IBEX35", 8199.9, -50.9, -0.62));
		stocks.add(new StockItem("澳大利亚ASX200", 5162.4, 16.4, 0.32));
		stocks.add(new StockItem("希腊综合股指", 554.36, -21.16, -3.68));
		stocks.add(new StockItem("印度孟买SENSEX指数", 26525.46, -200.88, -0.75));
		stocks.add(new StockItem("富时/JSE南非", 49028.36, 0, 0));
		stocks.add(new StockItem("韩国成份指数", 1977.74, 24.34, 1.25));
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
