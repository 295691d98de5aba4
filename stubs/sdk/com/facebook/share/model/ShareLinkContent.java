// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

/** A link to share. */
public final class ShareLinkContent {

    private final String description;
    private final String title;
    private final String quote;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        description = builder.description;
        title = builder.title;
        quote = builder.quote;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    /** The builder. */
    public static class Builder {
        private String description;
        private String title;
        private String quote;
        private Uri contentUrl;
        private Uri imageUrl;

        /** Description. */
        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        /** Title. */
        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        /** Quote (the message shown with the link). */
        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        /** Image URL. */
        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Builds the content. */
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
