/*
 * Holds one system message: the kind and id of the project it refers to, a title, content and a
 * long creation time.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 系统消息
 */
public class MessageBean {
	/**
	 * trade_demand / trade_supply
	 */
	private String relationType;
	/**
	 * 项目id
	 */
	private int relationId;
	/**
	 * title and content are independent strings that read null until set.
	 */
	private String title;
	private String content;
	private long createTime;

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * relationId is read together with relationType, since the id alone does not say which kind of
	 * project it refers to.
	 */
	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
