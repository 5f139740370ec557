/*
 * Carries the settings that one version check returns: whether a newer app package or SDK build
 * exists and where to fetch it, the package file name and size, language choice, notice display
 * and a recharge entry switch. Every field is a plain value with a getter and a setter, and
 * toString lists all seventeen in declaration order. GHDownload reads the SDK URL from this object
 * to build its request, and hands the same object back through each progress and error callback.
 */
package com.gh.sdk.dto;

/**
 * The flags are ints rather than booleans, and nothing here fixes which values mean on or off, so
 * callers compare them with whatever the server sends; any flag that was never set reads 0.
 */
public class GHVersionInfo {

    /**
     * 是否有更新
     */
    private int packageUpdate;
    /**
     * 是否显示版本更新界面
     */
    private int showPackageUpdateView;
    /**
     * 更新内容
     */
    private String updateContent;
    /**
     * 最新包下载路径
     */
    private String packageUrl;
    /**
     * 最新apk版本
     */
    private int newestPackageVersion;
    /**
     * 登录时是否显示facebook的选项
     */
    private int isShowFb;
    /**
     * 最新sdk版本
     */
    private int sdkNewestVersion;
    /**
     * sdk下载路径
     */
    private String sdkUpdateUrl;
    /**
     * SDK是否更新了
     */
    private int sdkUpdate;
    /**
     * 最新sdk的文件标识
     */
    private String sdkFileKey;

    /**
     * 包名称
     */
    private String filename;

    /**
     * 包大小
     */
    private long fileSize;

    /**
     * 是否选取语言
     */
    private int isAppointLanguage;

    /**
     * 语言
     */
    private String language;

    /**
     * 公告是否显示
     */
    private int showNotice;

    /**
     * 公告URL
     */
    private String noticeUrl;

    /**
     * 充值入口开关
     */
    private int refundOn;

    public int getPackageUpdate() {
        return packageUpdate;
    }

    public void setPackageUpdate(int packageUpdate) {
        this.packageUpdate = packageUpdate;
    }

    public int getShowPackageUpdateView() {
        return showPackageUpdateView;
    }

    public void setShowPackageUpdateView(int showPackageUpdateView) {
        this.showPackageUpdateView = showPackageUpdateView;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getNewestPackageVersion() {
        return newestPackageVersion;
    }

    public void setNewestPackageVersion(int newestPackageVersion) {
        this.newestPackageVersion = newestPackageVersion;
    }

    public int getIsShowFb() {
        return isShowFb;
    }

    public void setIsShowFb(int isShowFb) {
        this.isShowFb = isShowFb;
    }

    public int getSdkNewestVersion() {
        return sdkNewestVersion;
    }

    public void setSdkNewestVersion(int sdkNewestVersion) {
        this.sdkNewestVersion = sdkNewestVersion;
    }

    /**
     * GHDownload checks this value first: a null or empty URL makes the download report an error
     * and send no request, and the name of the file saved on disk is derived from this URL through
     * GHFile.getFileName.
     */
    public String getSdkUpdateUrl() {
        return sdkUpdateUrl;
    }

    public void setSdkUpdateUrl(String sdkUpdateUrl) {
        this.sdkUpdateUrl = sdkUpdateUrl;
    }

    public int getSdkUpdate() {
        return sdkUpdate;
    }

    public void setSdkUpdate(int sdkUpdate) {
        this.sdkUpdate = sdkUpdate;
    }

    public String getSdkFileKey() {
        return sdkFileKey;
    }

    public void setSdkFileKey(String sdkFileKey) {
        this.sdkFileKey = sdkFileKey;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * fileSize is a long, so sizes above Integer.MAX_VALUE bytes still fit; it reads 0 until set.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getIsAppointLanguage() {
        return isAppointLanguage;
    }

    public void setIsAppointLanguage(int isAppointLanguage) {
        this.isAppointLanguage = isAppointLanguage;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public int getRefundOn() {
        return refundOn;
    }

    public void setRefundOn(int refundOn) {
        this.refundOn = refundOn;
    }

    /**
     * String fields are printed in quotes and numbers without them, so an unset URL shows as
     * 'null' and looks just like the text null.
     */
    @Override
    public String toString() {
        return "GHVersionInfo{" +
                "packageUpdate=" + packageUpdate +
                ", showPackageUpdateView=" + showPackageUpdateView +
                ", updateContent='" + updateContent + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", newestPackageVersion=" + newestPackageVersion +
                ", isShowFb=" + isShowFb +
                ", sdkNewestVersion=" + sdkNewestVersion +
                ", sdkUpdateUrl='" + sdkUpdateUrl + '\'' +
                ", sdkUpdate=" + sdkUpdate +
                ", sdkFileKey='" + sdkFileKey + '\'' +
                ", filename='" + filename + '\'' +
                ", fileSize=" + fileSize +
                ", isAppointLanguage=" + isAppointLanguage +
                ", language='" + language + '\'' +
                ", showNotice=" + showNotice +
                ", noticeUrl='" + noticeUrl + '\'' +
                ", refundOn=" + refundOn +
                '}';
    }
}
