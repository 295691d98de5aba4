// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share.model;

import android.graphics.Bitmap;

/** A photo to share. */
public final class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The builder. */
    public static class Builder {
        private Bitmap bitmap;

        /** The photo's bitmap. */
        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /** Builds the photo. */
        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
