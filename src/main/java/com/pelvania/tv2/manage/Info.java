/*
 * Holds one row's text as plain strings through accessors; nothing is parsed or checked, so any
 * field is null until it is set.
 */
package com.pelvania.tv2.manage;

/** A video category of tab two, or one video of a category (videoUrls: its comma-joined URLs). */
public class Info {
	private String title;
	private String type;
	private String description;
	private String img;
	/**
	 * Shown as the subtitle by VideoDetailAdapter, while VideoInfoAdapter shows description and
	 * loads img as an image URL.
	 */
	private String time;
	private String videoUrls;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideoUrls() {
		return videoUrls;
	}

	public void setVideoUrls(String videoUrls) {
		this.videoUrls = videoUrls;
	}
}
