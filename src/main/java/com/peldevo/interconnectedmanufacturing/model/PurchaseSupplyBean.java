/*
 * Holds one trade item, either a purchase demand or a supply resource, as a flat set of fields
 * with plain getters and setters and no logic of its own. Values are returned exactly as set.
 * Numeric fields left unset read 0 or 0.0, the boolean reads false and object fields read null.
 * Codes and their display names are stored side by side, and nothing here keeps a pair in step.
 * The attachment list is held as a shared reference rather than a copy.
 */
package com.peldevo.interconnectedmanufacturing.model;

import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import java.util.ArrayList;

/**
 * 采购需求或供应资源
 */
public class PurchaseSupplyBean {
	/**
	 * id is an int, so an item that was never given one reads 0.
	 */
	private int id;
	/**
	 * 编号
	 */
	private String sn;
	/**
	 * trade_demand / trade_supply
	 */
	private String type;
	/**
	 * 发布人
	 */
	private int userId;
	private String title;
	private String content;
	/**
	 * 数量
	 */
	private int quantity;
	/**
	 * 预算
	 */
	private int budget;
	/**
	 * 供应资源
	 */
	private String resourceName;
	/**
	 * 产能
	 */
	private int capacity;
	/**
	 * deliveryTime and createTime are raw longs; no conversion or formatting happens here.
	 */
	private long deliveryTime;
	private long createTime;
	/**
	 * Location is kept as three names with no codes, unlike the industry, paycode and invoice
	 * pairs below.
	 */
	private String provinceName;
	private String cityName;
	private String townName;
	/**
	 * industryCode pairs with industryName, paycodeCode with paycodeName, and invoiceCode with
	 * invoiceName. Their setters are independent, so changing a code leaves the old name in place.
	 */
	private String industryCode;
	private String industryName;
	private String paycodeCode;
	private String paycodeName;
	private String invoiceCode;
	private String invoiceName;
	/**
	 * trade_verify / trade_tendering / trade_docking / trade_under_carriage ...
	 */
	private String status;
	/**
	 * statusName is a separate display string, not derived from status. Updating status alone
	 * leaves the previous name.
	 */
	private String statusName;
	/**
	 * publisher / docker / other
	 */
	private String identifier;
	/**
	 * previewImageName holds only a name; turning it into a loadable address is left to the
	 * caller.
	 */
	private String previewImageName;
	/**
	 * The attachment list has no default and reads null until set.
	 */
	private ArrayList<TradeAttachment> tradeAttachmentList;
	/**
	 * 0：未收藏
	 */
	private int collectionId;
	/**
	 * 意向金
	 */
	private double intention;
	/**
	 * 代金券
	 */
	private double coupon;
	/**
	 * As a primitive boolean, highLightTitle reads false when never set. Its getter uses the
	 * is-prefix form, so bean tools see the property as highLightTitle.
	 */
	private boolean highLightTitle;
	/**
	 * readCount, collectionCount, dockingCount and tradeFileCount are plain ints held as given;
	 * this class never increments them.
	 */
	private int readCount;
	private int collectionCount;
	private int dockingCount;
	private int tradeFileCount;
	/**
	 * The publish-prefixed fields are stored apart from the unprefixed enterpriseName and
	 * identityName. Each is set on its own, and none is copied from another.
	 */
	private String publishEaseId;
	private String publishEnterpriseName;
	private String publishIdentityName;
	private String publishPosition;
	private String publishPhone;
	private String enterpriseName;
	private String identityName;
	/**
	 * dockEnterpriseName and dockOffer are independent of the publisher fields and read null and
	 * 0.0 until set.
	 */
	private String dockEnterpriseName;
	/**
	 * 成交报价
	 */
	private double dockOffer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * sn is a String kept exactly as received, separate from the numeric id.
	 */
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * type is a plain string, and this class does not reject values other than those in the field
	 * note.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * userId is an int and reads 0 when the publisher was never set.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * budget, quantity and capacity are ints, while intention, coupon and dockOffer are doubles.
	 * The budget therefore holds only whole numbers; for example, 99.5 cannot be stored.
	 */
	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public long getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getPaycodeCode() {
		return paycodeCode;
	}

	public void setPaycodeCode(String paycodeCode) {
		this.paycodeCode = paycodeCode;
	}

	public String getPaycodeName() {
		return paycodeName;
	}

	public void setPaycodeName(String paycodeName) {
		this.paycodeName = paycodeName;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	/**
	 * status is returned as stored, and this class does not check it against the values listed in
	 * its note.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * identifier is a plain string with no default, so it reads null rather than "other" when
	 * unset.
	 */
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPreviewImageName() {
		return previewImageName;
	}

	public void setPreviewImageName(String previewImageName) {
		this.previewImageName = previewImageName;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this object.
	 */
	public ArrayList<TradeAttachment> getTradeAttachmentList() {
		return tradeAttachmentList;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes by the caller show up
	 * here too.
	 */
	public void setTradeAttachmentList(ArrayList<TradeAttachment> tradeAttachmentList) {
		this.tradeAttachmentList = tradeAttachmentList;
	}

	/**
	 * An item built without setCollectionId reads 0, which the field note treats as not collected.
	 */
	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	/**
	 * intention and coupon are doubles, so 0.1 + 0.2 gives 0.30000000000000004 and displayed sums
	 * need rounding.
	 */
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

	public boolean isHighLightTitle() {
		return highLightTitle;
	}

	public void setHighLightTitle(boolean highLightTitle) {
		this.highLightTitle = highLightTitle;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public int getDockingCount() {
		return dockingCount;
	}

	public void setDockingCount(int dockingCount) {
		this.dockingCount = dockingCount;
	}

	public int getTradeFileCount() {
		return tradeFileCount;
	}

	public void setTradeFileCount(int tradeFileCount) {
		this.tradeFileCount = tradeFileCount;
	}

	public String getPublishEaseId() {
		return publishEaseId;
	}

	public void setPublishEaseId(String publishEaseId) {
		this.publishEaseId = publishEaseId;
	}

	public String getPublishEnterpriseName() {
		return publishEnterpriseName;
	}

	public void setPublishEnterpriseName(String publishEnterpriseName) {
		this.publishEnterpriseName = publishEnterpriseName;
	}

	public String getPublishIdentityName() {
		return publishIdentityName;
	}

	public void setPublishIdentityName(String publishIdentityName) {
		this.publishIdentityName = publishIdentityName;
	}

	public String getPublishPosition() {
		return publishPosition;
	}

	public void setPublishPosition(String publishPosition) {
		this.publishPosition = publishPosition;
	}

	public String getPublishPhone() {
		return publishPhone;
	}

	public void setPublishPhone(String publishPhone) {
		this.publishPhone = publishPhone;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public String getDockEnterpriseName() {
		return dockEnterpriseName;
	}

	public void setDockEnterpriseName(String dockEnterpriseName) {
		this.dockEnterpriseName = dockEnterpriseName;
	}

	/**
	 * dockOffer is stored independently of budget; nothing here compares the two.
	 */
	public double getDockOffer() {
		return dockOffer;
	}

	public void setDockOffer(double dockOffer) {
		this.dockOffer = dockOffer;
	}
}
