package com.gh.sdk.view;

/**
 * Design size the SDK screens are laid out for; views are scaled from it to the real screen.
 */
public class GHViewConfig {
	private float designWidth;
	private float designHeight;
	private float designInnerWidth;
	private float designInnerHeight;
	private boolean pad;

	public float getDesignWidth() {
		return designWidth;
	}

	public void setDesignWidth(float designWidth) {
		this.designWidth = designWidth;
	}

	public float getDesignHeight() {
		return designHeight;
	}

	public void setDesignHeight(float designHeight) {
		this.designHeight = designHeight;
	}

	public void setDesignInnerWidth(float designInnerWidth) {
		this.designInnerWidth = designInnerWidth;
	}

	public void setDesignInnerHeight(float designInnerHeight) {
		this.designInnerHeight = designInnerHeight;
	}

	/** True on a large screen (screen layout size large or more). */
	public boolean isPad() {
		return pad;
	}

	void setPad(boolean pad) {
		this.pad = pad;
	}
}
