/*
 * Serializable holder for one group-post image URL, with serialVersionUID pinned to 1L.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.io.Serializable;

/**
 * 群动态图片
 */
public class AttachmentJson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attachmentUrl;

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
