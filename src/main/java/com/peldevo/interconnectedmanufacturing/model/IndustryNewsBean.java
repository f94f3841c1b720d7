/*
 * Holds one group post: its id, creator id and display fields, title, content, a long creation
 * time and a list of image attachments. It implements Serializable, so serializing an instance
 * whose attachmentList is non-null also requires each AttachmentJson to be Serializable. Otherwise
 * Java throws NotSerializableException.
 */
package com.peldevo.interconnectedmanufacturing.model;

import com.peldevo.interconnectedmanufacturing.params.AttachmentJson;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群动态
 */
public class IndustryNewsBean implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1L. Changing it breaks deserialization of data written with
	 * the old value.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * creatorId is an int, separate from createUserName and createUserAvatar, which are stored
	 * strings and not looked up from it.
	 */
	private int creatorId;
	private String createUserName;
	private String createUserAvatar;
	private String title;
	private String content;
	/**
	 * createTime is a raw long with no conversion here.
	 */
	private long createTime;
	/**
	 * 图片
	 */
	private ArrayList<AttachmentJson> attachmentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getCreateUserAvatar() {
		return createUserAvatar;
	}

	public void setCreateUserAvatar(String createUserAvatar) {
		this.createUserAvatar = createUserAvatar;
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

	/**
	 * Returns the stored list itself, or null if it was never set, so callers check before
	 * iterating. Changes made through it affect this object.
	 */
	public ArrayList<AttachmentJson> getAttachmentList() {
		return attachmentList;
	}

	/**
	 * Stores the caller's list reference without copying, so later edits by the caller show up
	 * here.
	 */
	public void setAttachmentList(ArrayList<AttachmentJson> attachmentList) {
		this.attachmentList = attachmentList;
	}
}
