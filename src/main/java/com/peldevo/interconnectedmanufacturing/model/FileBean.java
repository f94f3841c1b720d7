/*
 * Describes one file in the file cabinet: two int ids, a stored file name, a display title, an
 * extension, a related-project count and a creation time.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 文件柜文件
 */
public class FileBean {
	/**
	 * id and tradeFileId are separate ints; neither is derived from the other, and both read 0
	 * when unset.
	 */
	private int id;
	/**
	 * 项目文件id
	 */
	private int tradeFileId;
	/**
	 * 服务器上的文件名
	 */
	private String fileName;
	private String title;
	/**
	 * 扩展名
	 */
	private String fileExt;
	/**
	 * 关联项目数
	 */
	private int relationCount;
	/**
	 * createTime is a raw long and is not converted or formatted here.
	 */
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTradeFileId() {
		return tradeFileId;
	}

	public void setTradeFileId(int tradeFileId) {
		this.tradeFileId = tradeFileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * fileExt is returned as stored; nothing here compares or normalises it against fileName.
	 */
	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public int getRelationCount() {
		return relationCount;
	}

	public void setRelationCount(int relationCount) {
		this.relationCount = relationCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
