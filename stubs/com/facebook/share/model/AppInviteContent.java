// Stand-in for the Facebook SDK's AppInviteContent: app link, preview image and promotion of an
// App Invite (only the members this project calls).
package com.facebook.share.model;

public final class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;
    private final String promotionText;
    private final String promotionCode;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
        previewImageUrl = builder.previewImageUrl;
        promotionText = builder.promotionText;
        promotionCode = builder.promotionCode;
    }

    @Override
    public String toString() {
        return applinkUrl + (previewImageUrl != null ? "\n" + previewImageUrl : "")
                + (promotionText != null ? "\n" + promotionText + " " + promotionCode : "");
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;
        private String promotionText;
        private String promotionCode;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        /**
         * Takes any text and code, whereas the Facebook SDK's builder throws
         * IllegalArgumentException for promotion text over 80 characters, a code over 10, or
         * either one not alphanumeric.
         */
        public Builder setPromotionDetails(String promotionText, String promotionCode) {
            this.promotionText = promotionText;
            this.promotionCode = promotionCode;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
