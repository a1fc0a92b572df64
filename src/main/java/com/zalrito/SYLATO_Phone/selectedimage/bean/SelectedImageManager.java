/*
 * Keeps process-wide picker state in static collections: every loaded item in load order, the same
 * items grouped by folder key, the folder list, and two selection stores. Loaders fill the groups
 * through addImage or insertImageToFolder, then call updateFolderCounts to copy list sizes into
 * the folder entries. Screens put chosen items into selectedById, keyed by file id, and
 * flushPendingSelected moves them into selectedItems in insertion order. The getters hand out the
 * live collections, so changes made by callers alter this state directly.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectedImageManager {

    /**
     * Maps a folder key to its items; the same item objects also sit in allItems.
     */
    private static final ArrayMap<String, List<FileItem>> folderImages = new ArrayMap<>();

    private static final ArrayList<FolderInfo> folders = new ArrayList<>();
    private static final ArrayList<FileItem> allItems = new ArrayList<>();
    private static final ArrayList<FileItem> selectedItems = new ArrayList<>();
    /**
     * Insertion order is kept and carried into selectedItems by flushPendingSelected; putting an
     * existing id again replaces the item but keeps its first position.
     */
    private static final LinkedHashMap<Integer, FileItem> selectedById = new LinkedHashMap<>();

    /**
     * Appends to the folder's list, creating it on first use, and to the end of allItems; unlike
     * insertImageToFolder it adds no FolderInfo, yet the key then counts as existing for
     * hasFolder.
     */
    public static synchronized void addImage(String folderKey, FileItem item) {
        // 按文件夹名称分组
        List<FileItem> list = SelectedImageManager.folderImages.get(folderKey);
        if (list == null) {
            list = new ArrayList<>();
            synchronized (SelectedImageManager.folderImages) {
                SelectedImageManager.folderImages.put(folderKey, list);
            }
        }
        list.add(item);

        SelectedImageManager.allItems.add(item);
    }

    /**
     * 插入图片到指定文件夹中
     *
     * @param folderKey  文件夹key
     * @param coverPath  预览图路径
     * @param item       数据item
     * @param insertPos  插入图片的位置
     */
    public static void insertImageToFolder(String folderKey, String coverPath, FileItem item, int insertPos) {
        // hasFolder checks the image map rather than the folder list, so the FolderInfo is created
        // only when the key has no item list yet.
        if (!SelectedImageManager.hasFolder(folderKey)) {
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.setFolderKey(folderKey);
            folderInfo.setCoverPath(coverPath);
            SelectedImageManager.folders.add(folderInfo);
        }
        List<FileItem> list = SelectedImageManager.folderImages.get(folderKey);
        if (list == null) {
            list = new ArrayList<>();
            synchronized (SelectedImageManager.folderImages) {
                SelectedImageManager.folderImages.put(folderKey, list);
            }
        }
        // The same index is used for the folder list and for allItems, each turned into an append
        // when past the end: insertPos 0 puts the item first in both, while insertPos 5 with a
        // 3-item folder list and 10 total items appends it to the folder and places it at index 5
        // of allItems.
        if (insertPos >= 0) {
            if (insertPos < list.size()) {
                list.add(insertPos, item);
            } else {
                list.add(item);
            }
            if (insertPos < SelectedImageManager.allItems.size()) {
                SelectedImageManager.allItems.add(insertPos, item);
            } else {
                SelectedImageManager.allItems.add(item);
            }
        } else {
            // Negative positions, as passed by addImageToFolder, append to both lists.
            list.add(item);
            SelectedImageManager.allItems.add(item);
        }
    }

    /**
     * 清空文件夹缓存数据
     */
    public static void clearFolders() {
        // Drops the loaded data and the pending selection map but leaves selectedItems and does
        // not clear the selection flags of the dropped items; clearAll empties selectedItems as
        // well.
        folders.clear();
        folderImages.clear();
        allItems.clear();
        selectedById.clear();
    }

    /**
     * 清空选中缓存数据
     */
    public static void clearSelection() {
        // Resets every pending and every confirmed item before emptying both stores, so the flags
        // on the objects match the now-empty selection; videos also lose their compress choice.
        if (!selectedById.isEmpty()) {
            for (Map.Entry<Integer, FileItem> entry : selectedById.entrySet()) {
                resetItem(entry.getValue());
            }
            selectedById.clear();
        }
        if (getSelectedItems() != null) {
            for (FileItem item : getSelectedItems()) {
                resetItem(item);
            }
        }
        selectedItems.clear();
    }

    /**
     * 更新文件夹缓存，依赖于文件夹数据，如要更新文件夹目录，需要在更新文件夹数据之后调用
     */
    public static void updateFolderCounts() {
        // For each map entry, scans every folder for a matching key; a folder whose key has no
        // list keeps its old count.
        for (Map.Entry<String, List<FileItem>> entry : folderImages.entrySet()) {
            for (FolderInfo folderInfo : folders) {
                if (entry.getKey().equals(folderInfo.getFolderKey())) {
                    folderInfo.setImageCount(entry.getValue() == null ? 0 : entry.getValue().size());
                }
            }
        }
    }

    /**
     * 清空所有缓存数据
     */
    public static void clearAll() {
        folders.clear();
        folderImages.clear();
        allItems.clear();
        selectedById.clear();
        selectedItems.clear();
    }

    /**
     * 将当前选中的列表缓存到选中数据中，清空选中列表缓存数据
     */
    public static void flushPendingSelected() {
        // Replaces rather than extends the confirmed list: with ids 3 then 8 pending,
        // selectedItems becomes [item 3, item 8] and the pending map ends empty.
        selectedItems.clear();
        if (!selectedById.isEmpty()) {
            for (Map.Entry<Integer, FileItem> entry : selectedById.entrySet()) {
                FileItem item = entry.getValue();
                selectedItems.add(item);
            }
            selectedById.clear();
        }
    }


    public static void addFolder(FolderInfo folder) {
        folders.add(folder);
    }


    public static void addSelectedItem(FileItem pendingSelectItem) {
        selectedItems.add(pendingSelectItem);
    }


    public static void addImageToFolder(String folderKey, String coverPath, FileItem item) {
        insertImageToFolder(folderKey, coverPath, item, -1);
    }

    public static ArrayList<FileItem> getAllItems() {
        return allItems;
    }

    /**
     * An unknown key, or null, returns all items instead of null, which is how the preview screen
     * falls back when its folder index is out of range.
     */
    public static List<FileItem> getImagesOfFolder(String folderKey) {
        if (folderImages.containsKey(folderKey)) {
            return folderImages.get(folderKey);
        }
        return getAllItems();
    }

    /**
     * Builds a leading entry with the given key, the total item count and a cover from the first
     * item: the video cover for videos, the thumbnail-or-file path for images. With no items it
     * keeps count zero and no cover. Copying before the prepend leaves the shared folder list
     * unshifted, so index 0 of the result is the extra entry and index i+1 is folders[i].
     */
    public static List<FolderInfo> buildFolderList(String firstFolderKey) {
        FolderInfo firstFolder = new FolderInfo();
        firstFolder.setFolderKey(firstFolderKey);
        if (getAllItems() != null && !getAllItems().isEmpty()) {
            FileItem item = getAllItems().get(0);
            firstFolder.setImageCount(getAllItems().size());
            if (item instanceof SelectVideoModel) {
                SelectVideoModel model = (SelectVideoModel) item;
                firstFolder.setCoverPath(model.getmVideoCover());
            } else if (item instanceof ImageBean) {
                ImageBean model = (ImageBean) item;
                firstFolder.setCoverPath(model.getImagePath());
            }
        }
        List<FolderInfo> retFolders = new ArrayList<>(getFolders());
        retFolders.add(0, firstFolder);
        return retFolders;
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public static  FileItem removeSelectedAt(int position){
        if (position >= 0 && position < selectedItems.size()) {
            return selectedItems.remove(position);
        }
        return null;

    }

    public static  ArrayList<FileItem> getSelectedItems(){
        return selectedItems;
    }

    public static ArrayList<FolderInfo> getFolders() {
        return folders;
    }

    public static LinkedHashMap<Integer, FileItem> getSelectedById() {
        return selectedById;
    }

    public static ArrayMap<String, List<FileItem>> getFolderImageMap(){
        return folderImages;
    }

    public static boolean hasFolder(String folderKey){
        return folderImages.containsKey(folderKey);
    }


    /**
     * Skips null; clears the selection flag, and for videos sets the compress choice to null,
     * which useOrigin treats as not original.
     */
    private static void resetItem(FileItem item) {
        if (item==null) return;
        item.setSelect(false);
        if (item instanceof SelectVideoModel) {
            ((SelectVideoModel) item).setmCompress(null);
        }
    }

}
