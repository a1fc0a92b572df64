/*
 * Plain holder for one album entry in the picker: the key SelectedImageManager uses to look up the
 * folder's items, a display name and position, the item count and the cover image path. Nothing
 * here checks its values.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

public class FolderInfo {

    private int position;
    private String folderKey;
    private String folderName;
    /**
     * Stays zero until SelectedImageManager.updateFolderCounts or buildFolderList copies a list
     * size into it.
     */
    private int imageCount;
    private String coverPath;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFolderKey() {
        return folderKey;
    }

    public void setFolderKey(String folderKey) {
        this.folderKey = folderKey;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
