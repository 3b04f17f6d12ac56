/*
 * Fills the inherited stocks list with eleven fixed exchange-rate quotes when the fragment is
 * created and leaves building the view to StockBaseFragment; nothing is fetched or refreshed.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.manage.StockItem;

/**
 * 外汇
 * 
 */
public class StockWaiHuiFragment extends StockBaseFragment {

	@Override
	public String getTitle() {
		return "外汇";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added in onCreate, which runs before onCreateView, so the list is complete when the view
		// is built.
		stocks.add(new StockItem("美元指数", 94.520, -0.520, -0.55));
		stocks.add(new StockItem("欧元/美元", 1.1265, -0.0005, -0.04));
		stocks.add(new StockItem("离岸人民币", 6.5950, -0.0110, -0.17));
		stocks.add(new StockItem("在岸人民币", 6.5869, -0.0030, -0.05));
		stocks.add(new StockItem("美元/日元", 104.56, -0.22, -0.21));
		stocks.add(new StockItem("欧元/英镑", 0.7898, 0.0013, 0.16));
		stocks.add(new StockItem("英镑/美元", 1.4262, -0.0033, -0.23));
		// The last value is the change as a percentage of the earlier value: 57.70 / (730.50 -
		// 57.70) ≈ 8.58%.
		stocks.add(new StockItem("比特币兑美元", 730.50, 57.70, 8.58));
		stocks.add(new StockItem("美元/加元", 1.2916, 0.0003, 0.02));
		stocks.add(new StockItem("美元/港币", 7.7596, -0.0011, -0.01));
		stocks.add(new StockItem("美元/瑞郎", 0.9591, -0.0010, -0.10));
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
