// Stand-in for the Umeng share SDK's web link (the SDK cannot be had here): a link with title,
// description and thumbnail to share. No share is ever made here, so nothing is kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
