/*
 * Mutable bean carrying the text, link and picture address of a share request, plus the page's
 * callback handler. Each field starts null and is returned exactly as set.
 */
package com.peltetra.framework.controller.info;

/**
 * Share content. The callback handler is the page's own token and goes back in the share result.
 */
public class ShareInfo {
    private String mCaption;
    private String mDescription;
    private String mLink;
    private String mPictureUrl;
    /**
     * Opaque to this class: it is stored and returned without being parsed or checked.
     */
    private String mCallback;

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String v) {
        mCaption = v;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String v) {
        mDescription = v;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String v) {
        mLink = v;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String v) {
        mPictureUrl = v;
    }

    public String getCallback() {
        return mCallback;
    }

    public void setCallback(String v) {
        mCallback = v;
    }
}
