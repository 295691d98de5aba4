// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share.model;

/** An app invite: the app link and a preview image. */
public final class AppInviteContent {

    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
        previewImageUrl = builder.previewImageUrl;
    }

    public static class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        /** App link URL. */
        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        /** Preview image URL. */
        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        /** Builds the content. */
        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
