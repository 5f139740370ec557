package com.gh.platform.dto;

/**
 * A folder of local images for the image picker: its name, how many images it has and the first
 * one (shown as its cover).
 */
public class GHImageFloder {
	private String folderName;
	private int imageCounts;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
