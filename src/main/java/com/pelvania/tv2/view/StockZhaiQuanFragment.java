/*
 * Fills the inherited stocks list with eleven fixed ten-year bond quotes when the fragment is
 * created and leaves building the view to StockBaseFragment; nothing is fetched or refreshed.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.manage.StockItem;

/**
 * 债券
 * 
 */
public class StockZhaiQuanFragment extends StockBaseFragment {

	@Override
	public String getTitle() {
		return "债券";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added in onCreate, before onCreateView runs; the last value is the change over the
		// earlier value, e.g. -0.017 / (0.407 + 0.017) ≈ -4.01%.
		stocks.add(new StockItem("法国10年期国债", 0.407, -0.017, -4.01));
		stocks.add(new StockItem("意大利10年期国债", 1.471, 0.032, 2.22));
		stocks.add(new StockItem("俄罗斯10年期国债", 8.760, 0.020, 0.23));
		stocks.add(new StockItem("印度10年期国债", 7.506, -0.013, -0.17));
		stocks.add(new StockItem("南非10年期国债", 9.165, -0.035, -0.38));
		stocks.add(new StockItem("加拿大10年期国债", 1.107, -0.005, -0.45));
		stocks.add(new StockItem("奥地利10年期国债", 0.395, -0.001, -0.25));
		stocks.add(new StockItem("阿根廷10年期国债", 4.720, 0.220, 4.45));
		stocks.add(new StockItem("韩国10年期国债", 1.600, -0.022, -1.36));
		stocks.add(new StockItem("印尼10年期国债", 7.597, -0.025, -0.33));
		stocks.add(new StockItem("中国10年期国债", 2.966, -0.048, -1.59));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view comes entirely from StockBaseFragment.onCreateView.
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
