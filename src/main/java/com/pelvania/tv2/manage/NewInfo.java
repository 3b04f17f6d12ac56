/*
 * Holds plain string fields with no parsing. For the headline row, the reader must split the
 * packed fields and match the parts by index.
 */
package com.pelvania.tv2.manage;

/**
 * One row of the news feed. The headline row packs three news items: ids, urls and images joined
 * by ",", titles by "@@@@@".
 */
public class NewInfo {
	/**
	 * In the headline row, this holds comma-joined ids.
	 */
	private String id;
	private String title;
	private String postdate;
	private String author;
	/**
	 * Comma-joined in the headline row, matched to the titles by index.
	 */
	private String detailurl;
	private String detailtype;
	/**
	 * Comma-joined in the headline row, like detailurl.
	 */
	private String imgurl;
	private String comment;
	private String orderTime;
	private String show;
	private String isVideo;
	private String videoUrls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public void setDetailtype(String detailtype) {
		this.detailtype = detailtype;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

	public String getVideoUrls() {
		return videoUrls;
	}

	public void setVideoUrls(String videoUrls) {
		this.videoUrls = videoUrls;
	}
}
