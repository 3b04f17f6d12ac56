/*
 * Loads a list of rising stocks and a list of falling stocks from the server each time the
 * fragment resumes, and shows them as two stacks of rows. loadDatas downloads and parses the "r"
 * and "f" arrays on a worker thread. mHandler receives both lists, stores them and has
 * showStockViews rebuild both panels through getStockView. getStockView also records each row's
 * change cell in priceUpTVs or priceDownTVs, which PriceChangeTVClickListener later walks to
 * switch that group between percentage and absolute change. onCreateView must run before the first
 * message arrives, because rows are inflated with context and added to the layouts found in
 * initUI.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.manage.StockItem;
import com.pelvania.tv2.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沪深
 * 
 */
public class StockHuShenFragment extends StockBaseFragment {

	/**
	 * Set from getActivity() in onCreateView; getStockView inflates rows with it and passes it to
	 * StockDetail.
	 */
	private Context context;

	private LinearLayout layout_priceUp;
	private LinearLayout layout_priceDown;
	private List<StockItem> priceUpStocks;
	private List<StockItem> priceDownStocks;
	/**
	 * Change cells of the rows on screen, grouped by each item's own isPriceUp result rather than
	 * by the panel the row sits in; loadDatas empties these lists and getStockView refills them.
	 */
	private List<TextView> priceUpTVs;
	private List<TextView> priceDownTVs;

	private TextView tv_price_shangzhi;
	private TextView tv_price_shencheng;
	private TextView tv_price_chuangyeban;
	private TextView tv_scale_shangzhi;
	private TextView tv_scale_shencheng;
	private TextView tv_scale_chuangyeban;

	/**
	 * Kept across reloads: getStockView reads the flag when it builds a row, so rows rebuilt after
	 * a resume keep the mode last chosen by a tap.
	 */
	private boolean showPriceUpPercent = true;// 涨幅百分比，false表示显示涨的价格
	private boolean showPriceDownPercent = true; // 跌幅百分比，false表示显示跌的价格

	@Override
	public String getTitle() {
		return "沪深";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stock_hushen, container,
				false);
		context = getActivity();
		initUI(view);
		return view;
	}

	private void initUI(View rootView) {
		tv_price_shangzhi = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_price_shangzhi);
		tv_scale_shangzhi = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_scale_shangzhi);
		tv_price_shencheng = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_price_shengcheng);
		tv_scale_shencheng = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_scale_shengcheng);
		tv_price_chuangyeban = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_price_chuangyeban);
		tv_scale_chuangyeban = (TextView) rootView
				.findViewById(R.id.tv_stock_hushen_scale_chuangyeban);

		// Both title bars contain a view with the same id, so each is looked up inside its own
		// container to give it a different caption.
		LinearLayout layout_priceup_title = (LinearLayout) rootView.findViewById(R.id.layout_stock_priceup_title);
		((TextView) layout_priceup_title.findViewById(R.id.tv_stock_classify_name)).setText("涨幅榜");
		
		LinearLayout layout_pricedown_title = (LinearLayout) rootView.findViewById(R.id.layout_stock_pricedown_title);
		((TextView) layout_pricedown_title.findViewById(R.id.tv_stock_classify_name)).setText("跌幅榜");
		
		layout_priceUp = (LinearLayout) rootView
				.findViewById(R.id.layout_stock_hushen_priceup);
		layout_priceDown = (LinearLayout) rootView
				.findViewById(R.id.layout_stock_hushen_pricedown);

	}

	/**
	 * Runs on every onResume. Each load parses into lists of its own, which mHandler takes on the
	 * UI thread, so a reload replaces the previous rows instead of adding to them, even while an
	 * earlier load still runs.
	 */
	private void loadDatas() {
		// Emptied because showStockViews is about to remove the old rows; without this a tap would
		// still rewrite cells of rows that are no longer shown.
		if (priceUpTVs == null) {
			priceUpTVs = new ArrayList<TextView>();
		} else {
			priceUpTVs.clear();
		}
		if (priceDownTVs == null) {
			priceDownTVs = new ArrayList<TextView>();
		} else {
			priceDownTVs.clear();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<StockItem> up = new ArrayList<StockItem>();
				List<StockItem> down = new ArrayList<StockItem>();
				try {
					String datas = LoadDataFromServer
							.doget(Constants.URL_STOCK_HUSHEN_TOP);
					JSONObject json = new JSONObject(datas);
					// If this call throws anything other than JSONException, the next call is
					// skipped and down stays empty.
					processJson(json, "r", up);
					processJson(json, "f", down);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sent from finally, so the panels are rebuilt even when the download or
					// parsing throws; a failure before any item is added leaves both lists empty
					// and clears both panels.
					mHandler.obtainMessage(0, new Object[] { up, down }).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * The items of type go into stocks. A JSONException stops the loop at the failing element,
	 * and items added before it are kept.
	 */
	private void processJson(JSONObject json, String type, List<StockItem> stocks) {
		try {
			JSONArray array = json.getJSONArray(type);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String key = obj.getString("k");
				// A key such as "a_b_c" yields code "b" and name "c"; a key with fewer than three
				// parts throws ArrayIndexOutOfBoundsException, which is not caught here and ends
				// the whole load in run's catch.
				String[] ss = key.split("_");
				String name = ss[2];
				String code = ss[1];
				double price = obj.getDouble("n");
				double priceChangePercent = obj.getDouble("p");
				StockItem stock = new StockItem(key, name, code, price,
						priceChangePercent);
				stocks.add(stock);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showStockViews() {
		// Removing first makes each message replace the panel's rows; without it every resume
		// would append another copy.
		layout_priceUp.removeAllViews();
		for (StockItem stock : priceUpStocks) {
			layout_priceUp.addView(getStockView(stock));
		}
		layout_priceDown.removeAllViews();
		for (StockItem stock : priceDownStocks) {
			layout_priceDown.addView(getStockView(stock));
		}
	}

	// 获取股票项
	private View getStockView(StockItem stock) {
		View view = LayoutInflater.from(context).inflate(R.layout.stock_item,
				null);
		TextView tv_name = (TextView) view
				.findViewById(R.id.tv_stock_item_name);
		TextView tv_code = (TextView) view
				.findViewById(R.id.tv_stock_item_code);
		TextView tv_price = (TextView) view
				.findViewById(R.id.tv_stock_item_price);
		TextView tv_pricechange = (TextView) view
				.findViewById(R.id.tv_stock_item_pricechange);
		tv_name.setText(stock.getName());
		tv_code.setText(stock.getCode());
		tv_price.setText(stock.getPriceStr());
		// This one result picks the background colour, the display flag and the list that the cell
		// joins, whichever panel the row is added to.
		boolean isUp = stock.isPriceUp();
		boolean isShowPriceChangePercent = isUp ? showPriceUpPercent
				: showPriceDownPercent;
		tv_pricechange.setText(isShowPriceChangePercent ? stock
				.getPriceChangePercentStr() : stock.getPriceChangeStr());
		tv_pricechange
				.setBackgroundResource(isUp ? R.drawable.stock_item_pricechange_bg_red
						: R.drawable.stock_item_pricechange_bg_green);
		// The listener reads the item back from this tag to rebuild the text, so every change cell
		// must carry its StockItem.
		tv_pricechange.setTag(stock);// 保存项数据
		tv_pricechange.setOnClickListener(new PriceChangeTVClickListener());
		if (isUp)
			priceUpTVs.add(tv_pricechange);
		else
			priceDownTVs.add(tv_pricechange);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StockDetail.show(context, stock);
			}
		});
		return view;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and may touch views, unlike the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// Indexes 0 and 1 follow the order of the Object[] built in loadDatas; swapping
				// them would put the "f" items in the rising panel.
				priceUpStocks = (List<StockItem>) ((Object[]) msg.obj)[0];
				priceDownStocks = (List<StockItem>) ((Object[]) msg.obj)[1];
				showStockViews();
				break;
			}
			}
		};
	};

	private class PriceChangeTVClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			StockItem stock = (StockItem) v.getTag();
			boolean isUp = stock.isPriceUp();
			// Flipping the shared flag and then rewriting every cell of that group keeps the whole
			// group in one mode, e.g. a tap on a rising cell that shows a percentage switches all
			// rising cells to the absolute change, and a second tap switches them back.
			if (isUp) {
				showPriceUpPercent = !showPriceUpPercent;
				for (TextView tv : priceUpTVs) {
					StockItem item = (StockItem) tv.getTag();
					tv.setText(showPriceUpPercent ? item
							.getPriceChangePercentStr() : item
							.getPriceChangeStr());
				}
			} else {
				showPriceDownPercent = !showPriceDownPercent;
				for (TextView tv : priceDownTVs) {
					StockItem item = (StockItem) tv.getTag();
					tv.setText(showPriceDownPercent ? item
							.getPriceChangePercentStr() : item
							.getPriceChangeStr());
				}
			}
		}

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
		// Reloads on every resume, so returning to the tab fetches fresh lists.
		loadDatas();
	}
}
