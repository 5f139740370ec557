/*
 * Four-string bean that travels two ways. As a JSON bean it uses its getters, setters and public
 * no-arg constructor; inside an Intent it is a Parcelable, going through writeToParcel, CREATOR
 * and the Parcel constructor.
 */
package com.gh.sdk.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a Facebook link share (a JSON bean for the plugin screen, a Parcelable extra for
 * GHFacebookShareActivity).
 */
public class ShareFacebookContent implements Parcelable {
	private String title;
	private String description;
	private String imageURL;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public String toString() {
		return "ShareFacebookContent{" + "title=" + title + ", " + "description=" + description + ", " + "imageURL=" + imageURL + ", " + "linkUrl=" + linkUrl + "}";
	}

	/**
	 * Public no-arg constructor for bean-style construction: build an empty instance, then fill it
	 * through the setters.
	 */
	public ShareFacebookContent() {
	}

	/**
	 * Reads the four strings in exactly the order writeToParcel writes them. Adding a field means
	 * adding it at the same position in both methods, or values land in the wrong fields.
	 */
	protected ShareFacebookContent(Parcel in) {
		title = in.readString();
		description = in.readString();
		imageURL = in.readString();
		linkUrl = in.readString();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild the object on the receiving side;
	 * newArray serves typed-array unparceling.
	 */
	public static final Creator<ShareFacebookContent> CREATOR = new Creator<ShareFacebookContent>() {
		@Override
		public ShareFacebookContent createFromParcel(Parcel in) {
			return new ShareFacebookContent(in);
		}

		@Override
		public ShareFacebookContent[] newArray(int size) {
			return new ShareFacebookContent[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the bean holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields come through the round trip as null.
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(imageURL);
		dest.writeString(linkUrl);
	}
}
