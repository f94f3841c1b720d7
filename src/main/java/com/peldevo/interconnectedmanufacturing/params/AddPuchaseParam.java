/*
 * Bundles what is needed to publish a purchase into one object: the editable trade, its images,
 * three lists of selected codes, a delivery time as text and an intention amount. The three code
 * lists share the TradeSelect element type, so only the field a list sits in tells industry,
 * payment and invoice codes apart.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.util.ArrayList;

/**
 * Request body for publishing a purchase; the trade and every list stay null until set.
 */
public class AddPuchaseParam {
	private TradeEdit trade;
	private ArrayList<TradeAttachment> tradeAttachmentList;
	/**
	 * Each element carries only a code string, and each list keeps the codes in the order the
	 * caller added them.
	 */
	private ArrayList<TradeSelect> tradePaycodeList;
	private ArrayList<TradeSelect> tradeInvoiceList;
	private ArrayList<TradeSelect> tradeIndustryList;
	/**
	 * The delivery time is kept as a preformatted string. Nothing here parses it, so its format is
	 * whatever the caller writes.
	 */
	private String tradeDeliveryTimeStr;
	/**
	 * 意向金
	 */
	private int freezeIntention;

	public TradeEdit getTrade() {
		return trade;
	}

	public void setTrade(TradeEdit trade) {
		this.trade = trade;
	}

	public ArrayList<TradeAttachment> getTradeAttachmentList() {
		return tradeAttachmentList;
	}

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

	public String getTradeDeliveryTimeStr() {
		return tradeDeliveryTimeStr;
	}

	public void setTradeDeliveryTimeStr(String tradeDeliveryTimeStr) {
		this.tradeDeliveryTimeStr = tradeDeliveryTimeStr;
	}

	public int getFreezeIntention() {
		return freezeIntention;
	}

	public void setFreezeIntention(int freezeIntention) {
		this.freezeIntention = freezeIntention;
	}
}
