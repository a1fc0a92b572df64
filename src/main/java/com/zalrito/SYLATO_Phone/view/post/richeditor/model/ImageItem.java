package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

/**
 * A local media file of a rich article that is to be uploaded: its path and the MD5 of its
 * bytes, which keys the upload.
 */
public class ImageItem {

    private final String filePath;
    private final String md5;

    public ImageItem(String filePath, String md5) {
        this.filePath = filePath;
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    /** The file to upload (the same as getFilePath). */
    public String getUrl() {
        return filePath;
    }

    /** The upload key (the same as getMd5). */
    public String getKey() {
        return md5;
    }
}
