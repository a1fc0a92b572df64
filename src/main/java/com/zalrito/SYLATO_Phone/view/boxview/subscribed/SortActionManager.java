/*
 * Keeps per-pk sort action records in two lists, one of local records and one for the server, and
 * stores each list as JSON in the app's files directory. A single process-wide instance is created
 * by the first getInstance call, using that call's context. moveLocalToServer folds the local
 * records into the server list, merging duplicates by pk, and then empties the local list. It does
 * not write any files, so saveAllInBackground or resetAndSave is needed to store both lists on a
 * pool thread.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SortActionModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.executor.ThreadPoolManager;
import app.util.FileStorage;

public class SortActionManager {

    private List<SortActionModel> serverList =new ArrayList<>();
    private List<SortActionModel> localList =new ArrayList<>();
    private List<SortActionModel> cachedList =new ArrayList<>();
    private Map<String, Integer> pkCounts = new HashMap<>();
    /**
     * Read from the app settings when the instance is built; setLoggedIn updates it afterward.
     */
    boolean loggedIn = false;

    private static SortActionManager instance;

    private Context context;

    private boolean indexChange = false;
    private boolean pending = false;


    private SortActionManager(Context context) {
        this.context = context;
        loggedIn = AppSettings.getInstance(context).isLoggedIn();
    }

    /**
     * Collapses records that share a pk into one clone whose count is the sum, so pk counts 2 and
     * 3 become one record with count 5; the input records are not modified. Returns null for null
     * or empty input and drops a record whose clone fails. Each empty-pk record is kept separately
     * because countByPk returns -1 for it. Counts must be numeric strings, or Integer.valueOf
     * throws.
     */
    private List<SortActionModel> mergeByPk(List<SortActionModel> sortModels){
        if (sortModels==null||sortModels.isEmpty()){
            return null;
        }
        List<SortActionModel> mergeUp = new ArrayList<>();
        SortActionModel append ;
        SortActionModel base ;
        for (int i = 0; i < sortModels.size(); i++) {
            append = sortModels.get(i);
            // mergeUp holds at most one record per pk, so this is that record's current count, or
            // -1 when the pk has not been seen yet.
            int count = countByPk(append.getPk(),mergeUp);
            if (count==-1){
                SortActionModel cloned = null;
                try {
                    cloned = (SortActionModel) append.cloneModel();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (cloned!=null){
                    mergeUp.add(cloned);
                }
            }else{
                base = findByPk(append.getPk(),mergeUp);
                if (base!=null){
                    base.setCount(String.valueOf(count+Integer.valueOf(append.getCount())));
                }
            }
        }
        return mergeUp;
    }

    /**
     * Sums the counts of matching records; -1 means no match, so a single match with count 0 still
     * returns 0.
     */
    private int countByPk(String pk, List<SortActionModel> actions){
        if (TextUtils.isEmpty(pk)||actions==null){
            return -1;
        }
        int count = -1;
        for (SortActionModel sortModel : actions) {
            if (pk.equals(sortModel.getPk())){
                count =  (count==-1) ? 0 : count;
                count += Integer.valueOf(sortModel.getCount());
            }
        }
        return count;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public synchronized static SortActionManager getInstance(Context context) {
        if (instance==null){
            instance = new SortActionManager(context);
        }
        return instance;
    }

    private SortActionModel findByPk(String pk, List<SortActionModel> actions){
        if (TextUtils.isEmpty(pk)||actions==null){
            return null;
        }
        for (SortActionModel sortModel : actions) {
            if (pk.equals(sortModel.getPk())){
               return sortModel;
            }
        }
        return null;
    }

    /**
     * Serializes a copy of the local list to JSON for sort_local.zk in the app's files directory.
     */
    private void saveLocal() {
        if(localList !=null){
            List<SortActionModel> data = new ArrayList<>();
            data.addAll(localList);
            String json = GsonUtils.changeObjectArray2Json(data);
            new StringBuilder().append("local = ").append(json);
            //save local list
            String filePath = context.getFilesDir().getPath() + File.separator + "sort_local.zk";
            File file = new File(filePath);
            if(file.exists()) {
                FileStorage.getInstance().writeText(json, file, false);
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Works like saveLocal but for the server list and sort_server.zk; it is synchronized, so it
     * cannot run at the same time as the other synchronized list changes.
     */
    private synchronized void saveServer(){
        if(serverList !=null){
            List<SortActionModel> data = new ArrayList<>();
            data.addAll(serverList);
            String json = GsonUtils.changeObjectArray2Json(data);
            new StringBuilder().append("sever = ").append(json);
            //save sever list
            String filePath = context.getFilesDir().getPath() + File.separator + "sort_server.zk";
            File file = new File(filePath);
            if(file.exists()) {
                FileStorage.getInstance().writeText(json, file, false);
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void clearServerList(){
        if(serverList !=null){
            serverList.clear();
        }
        saveServer();
    }


    /**
     * Replaces the server list with the merged local records and clears the local list; nothing is
     * written to disk here.
     */
    public synchronized void moveLocalToServer(){
        serverList.clear();
        List<SortActionModel> localListMerge = mergeByPk(localList);
        if (localListMerge!=null){
            serverList.addAll(localListMerge);
        }
        localList.clear();
        new StringBuilder().append("clientRecordToCloudRecord  mSortModels size = ").append(serverList.size());
    }

    public void resetAndSave() {
        setIndexChange(false);
        saveAllInBackground();
    }

    //save server and local
    public void saveAllInBackground() {
        pending = false;
        // Both files are written on a pool thread, with the server list written first.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveServer();
                saveLocal();
            }
        });
    }

    public void setIndexChange(boolean indexChange) {
        this.indexChange = indexChange;
        new StringBuilder().append("check  change   setIndexChange  indexChange = ").append(indexChange);
    }

    /**
     * Clears the server list and, for non-empty input, replaces it with a copy that is then saved.
     * Collections.copy needs a destination at least as long as the source, which is why a list of
     * nulls of the same size is built first. Null or empty input leaves the list empty and is not
     * saved.
     */
    public synchronized void setServerList(List<SortActionModel> originItems) {
        if (this.serverList!=null){
            this.serverList.clear();
        }
        if (originItems!=null&&!originItems.isEmpty()){
            SortActionModel[] items = new SortActionModel[originItems.size()];
            this.serverList = new ArrayList<SortActionModel>(Arrays.asList(items));
            Collections.copy(serverList,originItems);
            saveServer();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
