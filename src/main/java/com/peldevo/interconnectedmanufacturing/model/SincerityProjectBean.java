/*
 * Carries one home-page project item as plain state, with a getter and setter for each field, plus
 * whatever CommonBean adds. No setter checks or converts its argument. Until they are set, numbers
 * read 0, the highlight flag reads false, and the strings and the attachment list read null. The
 * attachment list reuses TradeAttachment from the params package, so request bodies and this
 * display model describe images with the same record type.
 */
package com.peldevo.interconnectedmanufacturing.model;

import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import java.util.ArrayList;

/**
 * 首页诚意项目
 */
public class SincerityProjectBean extends CommonBean {
	private int id;
	/**
	 * trade_demand / trade_supply
	 */
	private String type;
	private String title;
	private String content;
	private boolean highLightTitle;
	/**
	 * Budget is a whole number, while intention and coupon are doubles. Code moving a value from
	 * one of those doubles into budget needs a cast, which drops any fraction.
	 */
	private int budget;
	private double intention;
	private double coupon;
	/**
	 * The three counters start at 0 and are stored exactly as given. Nothing here keeps them
	 * non-negative or in step with one another.
	 */
	private int readCount;
	private int dockingCount;
	private int collectionCount;
	private String previewImageName;
	private String provinceName;
	private String townName;
	/**
	 * Creation time is a long, and its unit and epoch are set by whatever fills it, not by this
	 * class.
	 */
	private long createTime;
	/**
	 * This is declared as the concrete ArrayList type, so callers must supply an ArrayList rather
	 * than any List. The getter returns the stored list object itself, so edits made through it
	 * change this bean.
	 */
	private ArrayList<TradeAttachment> tradeAttachmentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHighLightTitle() {
		return highLightTitle;
	}

	public void setHighLightTitle(boolean highLightTitle) {
		this.highLightTitle = highLightTitle;
	}

	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}

	public double getIntention() {
		return intention;
	}

	public void setIntention(double intention) {
		this.intention = intention;
	}

	public double getCoupon() {
		return coupon;
	}

	public void setCoupon(double coupon) {
		this.coupon = coupon;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getDockingCount() {
		return dockingCount;
	}

	public void setDockingCount(int dockingCount) {
		this.dockingCount = dockingCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getPreviewImageName() {
		return previewImageName;
	}

	public void setPreviewImageName(String previewImageName) {
		this.previewImageName = previewImageName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public ArrayList<TradeAttachment> getTradeAttachmentList() {
		return tradeAttachmentList;
	}

	public void setTradeAttachmentList(ArrayList<TradeAttachment> tradeAttachmentList) {
		this.tradeAttachmentList = tradeAttachmentList;
	}
}
