package com.lanverio.download;

/**
 * One file of a DownloadTask: its name under the task's base URL and folder, and the size to use
 * when the server sends no Content-Length.
 */
public class DownloadBean {
	private String fileName;
	/**
	 * 0 until setFileSize is called; only used when the server sends no Content-Length.
	 */
	private long fileSize;

	public DownloadBean(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
