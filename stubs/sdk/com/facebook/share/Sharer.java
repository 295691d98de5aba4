// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share;

public interface Sharer {

    /** The outcome of a share: the id of the post made. */
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The post id. */
        public String getPostId() {
            return postId;
        }
    }
}
