/*
 * Fills the inherited stocks list with eleven fixed commodity quotes when the fragment is created
 * and leaves building the view to StockBaseFragment; nothing is fetched or refreshed.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.manage.StockItem;

/**
 * 商品
 * 
 */
public class StockShangPinFragment extends StockBaseFragment {

	@Override
	public String getTitle() {
		return "商品";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entries are added in onCreate, which runs before onCreateView, so the list is full when
		// the view is built; in each entry the last value is the third as a percentage of the
		// first minus the third, e.g. -5.05 / (1283.05 + 5.05) ≈ -0.39%.
		stocks.add(new StockItem("黄金", 1283.05, -5.05, -0.39));
		stocks.add(new StockItem("布伦特原油", 47.67, 0.48, 1.02));
		stocks.add(new StockItem("WTI原油", 46.53, -1.96, -4.04));
		stocks.add(new StockItem("白银", 17.320, -0.104, -0.600));
		stocks.add(new StockItem("铜", 2.0640, 0.0230, 1.13));
		stocks.add(new StockItem("天然气", 2.5880, -0.0160, -0.61));
		stocks.add(new StockItem("铂金", 979.35, 7.45, 0.77));
		stocks.add(new StockItem("钯金", 540.08, 4.33, 0.81));
		stocks.add(new StockItem("玉米", 4.2850, -0.0770, -1.77));
		stocks.add(new StockItem("大豆", 11.4538, -0.2422, -2.07));
		stocks.add(new StockItem("小麦", 4.7675, -0.0825, -1.70));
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
