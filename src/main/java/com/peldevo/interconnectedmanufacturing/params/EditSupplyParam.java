/*
 * Parameter object pairing a TradeSupplyEdit with its attachments and TradeSelect lists for
 * paycodes, invoices and industries. It has neither freezeIntention nor a delivery time string,
 * and every field starts null.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.util.ArrayList;

public class EditSupplyParam {
	private TradeSupplyEdit trade;
	private ArrayList<TradeAttachment> tradeAttachmentList;
	private ArrayList<TradeSelect> tradePaycodeList;
	private ArrayList<TradeSelect> tradeInvoiceList;
	private ArrayList<TradeSelect> tradeIndustryList;

	public TradeSupplyEdit getTrade() {
		return trade;
	}

	public void setTrade(TradeSupplyEdit trade) {
		this.trade = trade;
	}

	public ArrayList<TradeAttachment> getTradeAttachmentList() {
		return tradeAttachmentList;
	}

	/**
	 * Setters store references directly, so a list passed in stays shared with the caller.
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
}
