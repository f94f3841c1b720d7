/*
 * Report about a trade: the trade id, the reported and reporting user ids, a tradeOwner flag, and
 * a nested TradeReportInformation holding the text and images.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 举报
 */
public class TradeReport {
	private int tradeId;
	/**
	 * 被举报人
	 */
	private int delinquentId;
	/**
	 * 举报人
	 */
	private int informerId;
	private boolean tradeOwner;
	/**
	 * The nested object stays null until set. Its own creatorId is separate from informerId here,
	 * and nothing keeps the two equal.
	 */
	private TradeReportInformation tradeReportInformation;

	public int getTradeId() {
		return tradeId;
	}

	public void setTradeId(int tradeId) {
		this.tradeId = tradeId;
	}

	public int getDelinquentId() {
		return delinquentId;
	}

	public void setDelinquentId(int delinquentId) {
		this.delinquentId = delinquentId;
	}

	public int getInformerId() {
		return informerId;
	}

	public void setInformerId(int informerId) {
		this.informerId = informerId;
	}

	public boolean isTradeOwner() {
		return tradeOwner;
	}

	public void setTradeOwner(boolean tradeOwner) {
		this.tradeOwner = tradeOwner;
	}

	public TradeReportInformation getTradeReportInformation() {
		return tradeReportInformation;
	}

	public void setTradeReportInformation(TradeReportInformation tradeReportInformation) {
		this.tradeReportInformation = tradeReportInformation;
	}
}
