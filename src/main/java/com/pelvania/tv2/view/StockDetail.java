/*
 * Shows the detail fields for one stock, passed in the intent as a Serializable StockItem under
 * the key "stock"; show builds that intent. onCreate binds all views and sets the name at once. A
 * worker thread then fetches JSON from the single-stock URL with the stock key appended, parses
 * its "v" object into a StockItemDetail and, whether or not that works, posts message 0 to the
 * main-thread handler. The handler calls refreshView, which fills the views from item, or leaves
 * them unchanged when the fetch or parse failed.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.manage.StockItem;
import com.pelvania.tv2.manage.StockItemDetail;
import com.pelvania.tv2.util.Constants;

import org.json.JSONObject;

public class StockDetail extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout layout_back;  //返回
	
	private TextView tv_name;					//名称 
	private TextView tv_price;					//现价
	private TextView tv_priceChange;			//涨跌
	private TextView tv_todayOpen;				//今开
	private TextView tv_todayClose;				//今收
	private TextView tv_preClose;				//昨收
	private TextView tv_premiumRate;			//溢价率（T日智能基金净值 /T-1日净值 －1）
	private TextView tv_high;					//最高
	private TextView tv_low;					//最低
	private TextView tv_highLimit;				//涨停价格
	private TextView tv_lowLimit;				//跌停价格
	private TextView tv_hqjsd1;					// 乖离率 1 = (最新价/近N日均值-1)乘以100%
												// 当周期为15、30、60分钟时， 采用近10个值的均值
												// 当周期为日、周、月时，采用近10天的均值 
	private TextView tv_hqjsd2;					// 乖离率 2 = (最新价/近M日均值-1)乘以100%
												// 当周期为15、30、60分钟时， 采用近50个值的均值
												// 当周期为日、周、月时，采用近50天的均值 
	private TextView tv_peratio1;				//市盈率(动) = 收盤價 / 每股收益  
	private TextView tv_peratio2;				//市盈率2-市净率(价格/每股净资产) = 收盤價 / 每股净资产
	private TextView tv_stockNum;				//証劵總數
	private TextView tv_numTrades;				//成交笔数
	private TextView tv_totalVolumeTrade;		//成交股数
	private TextView tv_totalValueTrade;		//成交额
	private TextView tv_totalBidQty;			//委托买入总量
	private TextView tv_totalOfferQty;			//委托卖出总量
	private TextView tv_weightedAvgBidPx;		//加权平均委买价格
	private TextView tv_weightedAvgOfferPx;		//加权平均委卖价格
	private TextView tv_netValue;				//基金份额净值
	private TextView tv_preNetValue;			//昨收盘基金份额参考净值
	private TextView tv_totalLongPosition;		//期权持仓量(股票返回0）
	private TextView tv_tradingPhaseState;		//产品状态
	
	
	
	/**
	 * Required: initUI and initData use it without a null check.
	 */
	private StockItem stock;
	/**
	 * Written on the worker thread and read on the main thread after message 0. It stays null
	 * until a successful fetch and is set back to null on any error.
	 */
	private StockItemDetail item;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_detail);
		// getSerializableExtra returns null when the activity was started without the "stock"
		// extra, and initUI would then fail on getName.
		stock = (StockItem)getIntent().getSerializableExtra("stock");
		initUI();
		initData();
	}
	
	
	/**
	 * Binds every detail view once. Only the name is set here because it comes from the intent;
	 * the other fields wait for the server data.
	 */
	private void initUI(){
		
		layout_back = (LinearLayout)findViewById(R.id.layout_stock_detail_back);
		layout_back.setOnClickListener(this);
		
		tv_name = (TextView)findViewById(R.id.tv_stock_detail_name);
		tv_name.setText(stock.getName());
		tv_price = (TextView)findViewById(R.id.tv_stock_detail_price);
		tv_priceChange = (TextView)findViewById(R.id.tv_stock_detail_priceChange);
		tv_todayOpen = (TextView)findViewById(R.id.tv_stock_detail_todayOpen);
		tv_todayClose = (TextView)findViewById(R.id.tv_stock_detail_todayClose);
		tv_preClose = (TextView)findViewById(R.id.tv_stock_detail_preClose);
		tv_premiumRate = (TextView)findViewById(R.id.tv_stock_detail_premiumRate);
		tv_high = (TextView)findViewById(R.id.tv_stock_detail_high);
		tv_low = (TextView)findViewById(R.id.tv_stock_detail_low);
		tv_highLimit = (TextView)findViewById(R.id.tv_stock_detail_highLimit);
		tv_lowLimit = (TextView)findViewById(R.id.tv_stock_detail_lowLimit);
		tv_hqjsd1 = (TextView)findViewById(R.id.tv_stock_detail_hqjsd1);
		tv_hqjsd2 = (TextView)findViewById(R.id.tv_stock_detail_hqjsd2);
		tv_peratio1 = (TextView)findViewById(R.id.tv_stock_detail_peratio1);
		tv_peratio2 = (TextView)findViewById(R.id.tv_stock_detail_peratio2);
		tv_stockNum = (TextView)findViewById(R.id.tv_stock_detail_stockNum);
		tv_numTrades = (TextView)findViewById(R.id.tv_stock_detail_numTrades);
		tv_totalVolumeTrade = (TextView)findViewById(R.id.tv_stock_detail_totalVolumeTrade);
		tv_totalValueTrade = (TextView)findViewById(R.id.tv_stock_detail_totalValueTrade);
		tv_totalBidQty = (TextView)findViewById(R.id.tv_stock_detail_totalBidQty);
		tv_totalOfferQty = (TextView)findViewById(R.id.tv_stock_detail_totalOfferQty);
		tv_weightedAvgBidPx = (TextView)findViewById(R.id.tv_stock_detail_weightedAvgBidPx);
		tv_weightedAvgOfferPx = (TextView)findViewById(R.id.tv_stock_detail_weightedAvgOfferPx);
		tv_netValue = (TextView)findViewById(R.id.tv_stock_detail_netValue);
		tv_preNetValue = (TextView)findViewById(R.id.tv_stock_detail_preNetValue);
		tv_totalLongPosition = (TextView)findViewById(R.id.tv_stock_detail_totalLongPosition);
		tv_tradingPhaseState = (TextView)findViewById(R.id.tv_stock_detail_tradingPhaseState);
	}
	
	
	/**
	 * Each value is turned into text by concatenating it with an empty string, so it shows in its
	 * default Java string form. The change percentage comes from the intent's StockItem rather
	 * than the fetched detail, and the trading state uses its own string getter.
	 */
	private void refreshView(){
		if(item != null){
			tv_price.setText(item.getPrice()+"");
			tv_priceChange.setText(stock.getPriceChangePercentStr());
			tv_todayOpen.setText(item.getTodayOpen()+"");
			tv_todayClose.setText(item.getTodayClose()+"");
			tv_preClose.setText(item.getPreClose()+"");
			tv_premiumRate.setText(item.getPremiumRate()+"");
			tv_high.setText(item.getHigh()+"");
			tv_low.setText(item.getLow()+"");
			tv_highLimit.setText(item.getHighLimit()+"");
			tv_lowLimit.setText(item.getLowLimit()+"");
			tv_hqjsd1.setText(item.getHqjsd1()+"");
			tv_hqjsd2.setText(item.getHqjsd2()+"");
			tv_peratio1.setText(item.getPeratio1()+"");
			tv_peratio2.setText(item.getPeratio2()+"");
			tv_stockNum.setText(item.getStockNum()+"");
			tv_numTrades.setText(item.getNumTrades()+"");
			tv_totalVolumeTrade.setText(item.getTotalVolumeTrade()+"");
			tv_totalValueTrade.setText(item.getTotalValueTrade()+"");
			tv_totalBidQty.setText(item.getTotalBidQty()+"");
			tv_totalOfferQty.setText(item.getTotalOfferQty()+"");
			tv_weightedAvgBidPx.setText(item.getWeightedAvgBidPx()+"");
			tv_weightedAvgOfferPx.setText(item.getWeightedAvgOfferPx()+"");
			tv_netValue.setText(item.getNetValue()+"");
			tv_preNetValue.setText(item.getPreNetValue()+"");
			tv_totalLongPosition.setText(item.getTotalLongPosition()+"");
			tv_tradingPhaseState.setText(item.getTradingPhaseStateStr());
		}
	}
	
	
	/**
	 * Created as a field on the main thread, so refreshView runs on the UI thread even though
	 * initData sends the message from a worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				refreshView();
				break;
			}
		}
	};
	
	
	
	
	
	/**
	 * Any exception clears item, including a network error, non-JSON text or a response without a
	 * "v" object. The raw response is printed to standard output. The finally block posts message
	 * 0 in every case, so the screen is either filled or left as bound in initUI.
	 */
	private void initData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String datas = LoadDataFromServer.doget(Constants.URL_STOCK_HUSHEN_SINGLE + stock.getKey());
					System.out.println("******datas = "+datas);
					JSONObject obj = new JSONObject(datas);
					item = StockItemDetail.fromJson(obj.getJSONObject("v"));
				}catch(Exception e){
					e.printStackTrace();
					item = null;
				}finally{
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back row only finishes this activity, returning to the screen that called show.
		case R.id.layout_stock_detail_back://返回
			finish();
			break;
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Entry point for opening details. The stock travels as a Serializable extra under "stock",
	 * the same key onCreate reads back.
	 */
	public static void show(Context context, StockItem stock){
		Intent intent = new Intent(context, StockDetail.class);
		intent.putExtra("stock", stock);
		context.startActivity(intent);
	}
}
