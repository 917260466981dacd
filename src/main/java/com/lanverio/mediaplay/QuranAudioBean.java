package com.lanverio.mediaplay;

/**
 * One aya of the recitation play list: where its mp3 is kept locally, where it is fetched from,
 * and the sura folder (the download task key).
 */
public class QuranAudioBean {
	/**
	 * All fields are set once in the constructor; there are no setters.
	 */
	private int ayaId;
	private int suraId;
	private String suraName;
	private String localPath;
	private String remotePath;
	/**
	 * The sura folder, used as the download task key.
	 */
	private String rootPath;

	public QuranAudioBean(int ayaId, int suraId, String suraName, String localPath, String remotePath, String rootPath) {
		this.ayaId = ayaId;
		this.suraId = suraId;
		this.suraName = suraName;
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.rootPath = rootPath;
	}

	public int getAyaId() {
		return ayaId;
	}

	public int getSuraId() {
		return suraId;
	}

	public String getSuraName() {
		return suraName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public String getRootPath() {
		return rootPath;
	}
}
