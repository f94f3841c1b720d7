/*
 * Request parameter that bundles one TradeSupply with its attachments and three TradeSelect lists
 * for paycodes, invoices and industries, plus a freezeIntention string. Callers fill it through
 * the setters before it is used as a unit.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.util.ArrayList;

public class AddSupplyParam {
	private TradeSupply trade;
	private ArrayList<TradeAttachment> tradeAttachmentList;
	private ArrayList<TradeSelect> tradePaycodeList;
	private ArrayList<TradeSelect> tradeInvoiceList;
	private ArrayList<TradeSelect> tradeIndustryList;
	/**
	 * Starts as the string "0", so an instance whose setter is never called still carries a
	 * non-null value, while every other field starts null.
	 */
	private String freezeIntention = "0";

	public TradeSupply getTrade() {
		return trade;
	}

	public void setTrade(TradeSupply trade) {
		this.trade = trade;
	}

	public ArrayList<TradeAttachment> getTradeAttachmentList() {
		return tradeAttachmentList;
	}

	/**
	 * The list reference is stored as passed, so later changes to the caller's list are seen
	 * through this object.
	 */
	public void setTradeAttachmentList(
			ArrayList<TradeAttachment> tradeAttachmentList) {
		this.tradeAttachmentList = tradeAttachmentList;
	}

	public ArrayList<TradeSelect> getTradeIndustryList() {
		return tradeIndustryList;
	}

	public void setTradeIndustryList(ArrayList<TradeSelect> tradeIndustryList) {
		this.tradeIndustryList = tradeIndustryList;
	}

	public ArrayList<TradeSelect> getTradePaycodeList() {
		return tradePaycodeList;
	}

	public void setTradePaycodeList(ArrayList<TradeSelect> tradePaycodeList) {
		this.tradePaycodeList = tradePaycodeList;
	}

	public ArrayList<TradeSelect> getTradeInvoiceList() {
		return tradeInvoiceList;
	}

	public void setTradeInvoiceList(ArrayList<TradeSelect> tradeInvoiceList) {
		this.tradeInvoiceList = tradeInvoiceList;
	}

	public String getFreezeIntention() {
		return freezeIntention;
	}

	public void setFreezeIntention(String freezeIntention) {
		this.freezeIntention = freezeIntention;
	}

}
