/*
 * Holds the fields stockName, stockValue and stockUp as plain strings through accessors, with no
 * parsing or formatting.
 */
package com.pelvania.tv2.manage;

public class InfoStock {
	private String stockName;
	private String stockValue;
	private String stockUp;

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockValue() {
		return stockValue;
	}

	public void setStockValue(String stockValue) {
		this.stockValue = stockValue;
	}

	public String getStockUp() {
		return stockUp;
	}

	public void setStockUp(String stockUp) {
		this.stockUp = stockUp;
	}
}
