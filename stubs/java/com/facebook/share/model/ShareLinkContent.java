/* Stand-in for the Facebook SDK's ShareLinkContent: a link and its description to share. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String contentDescription;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return contentUrl + " " + contentDescription;
    }

    public static final class Builder {
        private String contentDescription;
        private Uri contentUrl;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
