/*
 * Base list fragment for stock tables. Subclasses call super.onCreate, which creates or empties
 * the protected stocks list, and then add their rows. onCreateView binds that list to an
 * AutoListView through StockAdapter. Pull-to-refresh, load-more and view creation all post
 * messages to mHandler, which ends the list's refresh or loading state and redraws it. The handler
 * fetches nothing itself, so the list shows only what a subclass put in stocks.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.AutoListView;
import com.pelvania.tv2.common.adapter.StockAdapter;
import com.pelvania.tv2.manage.StockItem;

import java.util.ArrayList;
import java.util.List;

public class StockBaseFragment extends Fragment {

	private AutoListView lv_content;
	protected List<StockItem> stocks; 
	private StockAdapter adapter;
	private Context context;
	/**
	 * Subclasses return their tab label; the base returns an empty string.
	 */
	public String getTitle() {
		return "";
	}
	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}

	/**
	 * Reuses an existing list by emptying it, so subclasses always add to an empty list on create.
	 */
	private void initDatas() {
		if (stocks == null) {
			stocks = new ArrayList<StockItem>();
		} else {
			stocks.clear();
		}
	}


	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stock_base, container,
				false);
		context = getActivity();
		lv_content = (AutoListView) view
				.findViewById(R.id.lv_fragment_stock_base);
		adapter = new StockAdapter(context, stocks);
		lv_content.setAdapter(adapter);
		lv_content.setOnRefreshListener(refreshListener);
		lv_content.setOnLoadListener(loadListener);
		// Posts a load-complete message so the list ends its loading state and redraws the rows
		// added in onCreate.
		mHandler.sendEmptyMessage(2);
		return view;
	}

	
	
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mHandler.sendEmptyMessage(1);
		}
	};

	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			mHandler.sendEmptyMessage(2);
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 1 has no break, so a refresh also runs every load-complete step: it ends the
			// refresh, then ends loading, sets result size 1 and notifies the adapter a second
			// time.
			switch (msg.what) {
			case 1: // refresh complete
				lv_content.onRefreshComplete();
				adapter.notifyDataSetChanged();
			case 2: // load complete
				lv_content.onLoadComplete();
				lv_content.setResultSize(1);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};
}
