/*
 * Holds a channel's fixed id and name together with its changeable orderId and selected value, all
 * plain ints apart from the name.
 */
package com.pelvania.tv2.manage;

/**
 * 频道
 */
public class ChannelItem {
	private int id;
	private String name;
	/**
	 * The position in the channel order; it can be changed through setOrderId.
	 */
	private int orderId;
	private int selected;

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
