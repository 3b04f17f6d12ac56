/*
 * Serializable stock quote holding identifiers, the latest price, and the absolute and percent
 * change, plus formatted strings for display. The first constructor derives the absolute change
 * from price and percent; the second takes it directly and leaves key and code empty.
 */
package com.pelvania.tv2.manage;

import com.pelvania.tv2.util.NumberUtil;

import java.io.Serializable;

public class StockItem implements Serializable{
	
	private static final long serialVersionUID = -2522886293299186796L;
	
	public StockItem(String key,String name,String code,double price,double priceChangePercent){
		this.key = key;
		this.name = name;
		this.code = code;
		this.price = price;
		// The previous price is price/(1+p/100), so change = price*p/(100+p); a price of 110 at
		// 10% gives 110*10/110 = 10. A percent of -100 makes the divisor 0.
		this.priceChange = price*priceChangePercent/(100+priceChangePercent);
		this.priceChangePercent = priceChangePercent;
	}
	
	public StockItem(String name,double price,double priceChange,double priceChangePercent){
		this.key = "";
		this.name = name;
		this.code = "";
		this.price = price;
		this.priceChange = priceChange;
		this.priceChangePercent = priceChangePercent;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public double getPrice() {
		return price;
	}
	public String getPriceStr(){
		return NumberUtil.getString(price, "#0.00");
	}

	public double getPriceChange() {
		return priceChange;
	}
	
	public boolean isPriceUp(){
		return priceChangePercent>=0;
	}

	
	public String getPriceChangeStr(){
		// A percent of exactly 0 counts as up, so it picks the "+" pattern here but not in
		// getPriceChangePercentStr.
		String pattern = isPriceUp()?"+#0.00":"#0.00";
		return NumberUtil.getString(priceChange, pattern);
	}
	
	public String getPriceChangePercentStr(){
		String pattern = (priceChangePercent>0)?"+#0.00":"#0.00";
		return NumberUtil.getString(priceChangePercent, pattern)+"%";
	}

	private String key;//键值
	private String name;//股票名称
	private String code;//股票代码
	private double price;//最新价
	private double priceChange;//涨跌额
	private double priceChangePercent;//涨跌幅

}
