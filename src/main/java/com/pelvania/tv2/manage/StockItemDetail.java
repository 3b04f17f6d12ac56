/*
 * Mutable holder for one security's detailed quote, filled from a JSON object by fromJson and
 * otherwise read and written through plain accessors. fromJson reads every field with a throwing
 * getter, so it yields an object only when all keys are present and convertible; a null argument
 * or any JSONException gives null. getTradingPhaseStateStr turns the first two characters of the
 * TradingPhaseCode value into Chinese display text: a phase and a status joined by a dash.
 */
package com.pelvania.tv2.manage;

import org.json.JSONException;
import org.json.JSONObject;

public class StockItemDetail {
	/**
	 * Read from the JSON key New.
	 */
	private double price;//最新价
	private double todayOpen;
	/**
	 * Read from LastPx, not from a key named Close.
	 */
	private double todayClose;
	private double preClose;
	private double premiumRate;
	private double high;
	private double low;
	private double highLimit;
	private double lowLimit;
	/**
	 * Read from HQJSD1; hqjsd2 is read from HQJSD2.
	 */
	private double hqjsd1;
	private double hqjsd2;
	/**
	 * Read from PERatio1; peratio2 is read from PERatio2.
	 */
	private double peratio1;
	private double peratio2;
	//StockNum 总手
	private double stockNum;
//	NumTrades 成交笔数
	private double numTrades;
	/**
	 * Volume and value totals come from keys with the same names as these fields.
	 */
	private double totalVolumeTrade;
	private double totalValueTrade;
//	TotalBidQty 委买总量
	private double totalBidQty;
//	TotalOfferQty 委卖总量
	private double totalOfferQty;
//	WeightedAvgBidPx 加权平均委买价
	private double weightedAvgBidPx;
//	WeightedAvgOfferPx 加权平均委卖价
	private double weightedAvgOfferPx;
	
	//基金参数
	private double netValue;  //基金资产净值
	private double preNetValue;  //前收
	private double totalLongPosition;
	
	/**
	 * Read from TradingPhaseCode; getTradingPhaseStateStr needs at least two characters here.
	 */
	private String tradingPhaseState; //证券交易实时状态
	
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getTodayOpen() {
		return todayOpen;
	}
	public void setTodayOpen(double todayOpen) {
		this.todayOpen = todayOpen;
	}
	public double getTodayClose() {
		return todayClose;
	}
	public void setTodayClose(double todayClose) {
		this.todayClose = todayClose;
	}
	public double getPreClose() {
		return preClose;
	}
	public void setPreClose(double preClose) {
		this.preClose = preClose;
	}
	public double getPremiumRate() {
		return premiumRate;
	}
	public void setPremiumRate(double premiumRate) {
		this.premiumRate = premiumRate;
	}
	public double getHigh() {
		return high;
	}
	public void setHigh(double high) {
		this.high = high;
	}
	public double getLow() {
		return low;
	}
	public void setLow(double low) {
		this.low = low;
	}
	public double getHighLimit() {
		return highLimit;
	}
	public void setHighLimit(double highLimit) {
		this.highLimit = highLimit;
	}
	public double getLowLimit() {
		return lowLimit;
	}
	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}
	public double getHqjsd1() {
		return hqjsd1;
	}
	public void setHqjsd1(double hqjsd1) {
		this.hqjsd1 = hqjsd1;
	}
	public double getHqjsd2() {
		return hqjsd2;
	}
	public void setHqjsd2(double hqjsd2) {
		this.hqjsd2 = hqjsd2;
	}
	public double getPeratio1() {
		return peratio1;
	}
	public void setPeratio1(double peratio1) {
		this.peratio1 = peratio1;
	}
	public double getPeratio2() {
		return peratio2;
	}
	public void setPeratio2(double peratio2) {
		this.peratio2 = peratio2;
	}
	public double getStockNum() {
		return stockNum;
	}
	public void setStockNum(double stockNum) {
		this.stockNum = stockNum;
	}
	public double getNumTrades() {
		return numTrades;
	}
	public void setNumTrades(double numTrades) {
		this.numTrades = numTrades;
	}
	public double getTotalVolumeTrade() {
		return totalVolumeTrade;
	}
	public void setTotalVolumeTrade(double totalVolumeTrade) {
		this.totalVolumeTrade = totalVolumeTrade;
	}
	public double getTotalValueTrade() {
		return totalValueTrade;
	}
	public void setTotalValueTrade(double totalValueTrade) {
		this.totalValueTrade = totalValueTrade;
	}
	public double getTotalBidQty() {
		return totalBidQty;
	}
	public void setTotalBidQty(double totalBidQty) {
		this.totalBidQty = totalBidQty;
	}
	public double getTotalOfferQty() {
		return totalOfferQty;
	}
	public void setTotalOfferQty(double totalOfferQty) {
		this.totalOfferQty = totalOfferQty;
	}
	public double getWeightedAvgBidPx() {
		return weightedAvgBidPx;
	}
	public void setWeightedAvgBidPx(double weightedAvgBidPx) {
		this.weightedAvgBidPx = weightedAvgBidPx;
	}
	public double getWeightedAvgOfferPx() {
		return weightedAvgOfferPx;
	}
	public void setWeightedAvgOfferPx(double weightedAvgOfferPx) {
		this.weightedAvgOfferPx = weightedAvgOfferPx;
	}
	public double getNetValue() {
		return netValue;
	}
	public void setNetValue(double netValue) {
		this.netValue = netValue;
	}
	public double getPreNetValue() {
		return preNetValue;
	}
	public void setPreNetValue(double preNetValue) {
		this.preNetValue = preNetValue;
	}
	public double getTotalLongPosition() {
		return totalLongPosition;
	}
	public void setTotalLongPosition(double totalLongPosition) {
		this.totalLongPosition = totalLongPosition;
	}
	
	public String getTradingPhaseState() {
		return tradingPhaseState;
	}
	public void setTradingPhaseState(String tradingPhaseState) {
		this.tradingPhaseState = tradingPhaseState;
	}
	
	public String getTradingPhaseStateStr() {
		StringBuffer sb = new StringBuffer();
		// A new instance has no state, so calling this before the state is set throws, as does a
		// state shorter than two characters.
		char code1 = tradingPhaseState.charAt(0);
		char code2 = tradingPhaseState.charAt(1);
		
		// The first character is the market phase: S start-up before the open, O opening call
		// auction, T continuous auction, B break, C closing call auction, E closed, H temporary
		// halt, A after-hours trading, V volatility interruption. Any other letter adds nothing.
		if(code1=='S'){
			sb.append("启动（开市前）");
		}else if(code1=='O'){
			sb.append("开盘集合竞价");
		}else if(code1=='T'){
			sb.append("连续竞价");
		}else if(code1=='B'){
			sb.append("休市");
		}else if(code1=='C'){
			sb.append("收盘集合竞价");
		}else if(code1=='E'){
			sb.append("已闭市");
		}else if(code1=='H'){
			sb.append("临时停牌");
		}else if(code1=='A'){
			sb.append("盘后交易");
		}else if(code1=='V'){
			sb.append("波动性中断");
		}
		
		// The dash is always added, so "T0" yields 连续竞价-正常状态 and an unknown pair such as "X9"
		// yields just "-".
		sb.append("-");
		// The second character is the status: 0 is normal, 1 is suspended for the whole day.
		if(code2=='0'){
			sb.append("正常状态");
		}else if(code2=='1'){
			sb.append("全天停牌");
		}
				
		return sb.toString();
	}
	
	public static StockItemDetail fromJson(JSONObject json){
		// Null input returns null rather than an empty item.
		if(json == null){
			return null;
		}
		
		StockItemDetail item = new StockItemDetail();
		// Keys are read in this order, and the first missing or non-numeric one throws, so a
		// partly filled item is never returned.
		try {
			// org.json getDouble also accepts a numeric string such as "12.5".
			item.setPrice(json.getDouble("New"));
			item.setTodayOpen(json.getDouble("Open"));
			item.setTodayClose(json.getDouble("LastPx"));
			item.setPreClose(json.getDouble("PreClose"));
			item.setPremiumRate(json.getDouble("PremiumRate"));
			item.setHigh(json.getDouble("High"));
			item.setLow(json.getDouble("Low"));
			item.setHighLimit(json.getDouble("HighLimit"));
			item.setLowLimit(json.getDouble("LowLimit"));
			
			item.setHqjsd1(json.getDouble("HQJSD1"));
			item.setHqjsd2(json.getDouble("HQJSD2"));
			
			item.setPeratio1(json.getDouble("PERatio1"));
			item.setPeratio2(json.getDouble("PERatio2"));
			
			item.setStockNum(json.getDouble("StockNum"));
			
			item.setNumTrades(json.getDouble("NumTrades"));
			
			item.setTotalVolumeTrade(json.getDouble("TotalVolumeTrade"));
			
			item.setTotalValueTrade(json.getDouble("TotalValueTrade"));
			item.setTotalBidQty(json.getDouble("TotalBidQty"));
			item.setTotalOfferQty(json.getDouble("TotalOfferQty"));
			
			item.setWeightedAvgBidPx(json.getDouble("WeightedAvgBidPx"));
			
			item.setWeightedAvgOfferPx(json.getDouble("WeightedAvgOfferPx"));	
			
			//基金参数
			item.setNetValue(json.getDouble("NetValue")); //基金资产净值
			item.setPreNetValue(json.getDouble("PreNetValue")); //前收
			item.setTotalLongPosition(json.getDouble("TotalLongPosition"));
			
			// getString converts a non-string value to its text rather than failing.
			item.setTradingPhaseState(json.getString("TradingPhaseCode")); //证券交易实时状态
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must check for null, since any missing key discards the whole item.
			item = null;
		}
		return item;
	}
}
