/*
 * Request body for a group post: a title and content, the target group's id, the creator's id, and
 * the images as AttachmentJson entries.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.util.ArrayList;

/**
 * 发布群动态
 */
public class CreateNewParam {
	private String title;
	private String content;
	private String easeGroupId;
	/**
	 * The creator id is a String here, unlike the int user ids in the other params classes. An int
	 * id must therefore be turned into text before it is set.
	 */
	private String creatorId;
	/**
	 * The list is stored as given, so leaving it null and setting an empty list are two different
	 * states.
	 */
	private ArrayList<AttachmentJson> attachmentJson;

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

	public String getEaseGroupId() {
		return easeGroupId;
	}

	public void setEaseGroupId(String easeGroupId) {
		this.easeGroupId = easeGroupId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public ArrayList<AttachmentJson> getAttachmentJson() {
		return attachmentJson;
	}

	public void setAttachmentJson(ArrayList<AttachmentJson> attachmentJson) {
		this.attachmentJson = attachmentJson;
	}
}
