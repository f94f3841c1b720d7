/*
 * Content of a report: the creator's id, the text, and the attached images, which reuse the
 * TradeAttachment type.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.util.ArrayList;

/**
 * 举报内容
 */
public class TradeReportInformation {
	private int creatorId;
	private String content;
	/**
	 * The getter returns the stored list itself, so additions made through it change this object.
	 */
	private ArrayList<TradeAttachment> tradeReportAttachment;

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<TradeAttachment> getTradeReportAttachment() {
		return tradeReportAttachment;
	}

	public void setTradeReportAttachment(ArrayList<TradeAttachment> tradeReportAttachment) {
		this.tradeReportAttachment = tradeReportAttachment;
	}
}
