// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Photos to share. */
public final class SharePhotoContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /** The builder. */
    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        /** Adds a photo. */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        /** Builds the content. */
        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<SharePhoto>(photos));
        }
    }
}
