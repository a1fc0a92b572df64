/*
 * Keeps up to 100 read-position records, each a string of the form url,pk,position, in one
 * process-wide instance. Records go into a memory list that is loaded lazily from a JSON string in
 * SharedPreferences on the first recordReadPosition. recordReadPosition puts a new record in place
 * of any older record for the same URL, and the list reaches storage only when persistRecords is
 * called, through the private model class's JSON form.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.device.PrefsCache;

public class ArticleContentReadPositionPreference {
    private static final String PREF_NAME = "article_content_position_record_sp_name";
    private static final String KEY_READ_RECORD = "article_read_position_record_key";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile ArticleContentReadPositionPreference sInstance;
    private final SharedPreferences preferences;
    /**
     * Null until the first record is added. persistRecords before then writes nothing.
     */
    private ArrayList<String> readRecords;

    private ArticleContentReadPositionPreference(@NonNull Context context) {
        this.preferences = PrefsCache.getPreferences(context, PREF_NAME);
    }

    private ArrayList<String> loadReadList() {
        String readString = this.preferences.getString(KEY_READ_RECORD, "");
        if( TextUtils.isEmpty( readString ) ){
            // Nothing stored yet. addRecord then starts an empty list.
            return null;
        }
        ArticleContentReadListModel model = BasicProObject.convertFromJson(new ArticleContentReadListModel(), readString);
        if( model == null ){
            return null;
        }
        return model.getReadedRecordList();
    }

    /**
     * Only the context from the first call is used. Later contexts are ignored.
     */
    public static ArticleContentReadPositionPreference getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (ArticleContentReadPositionPreference.class) {
                if (sInstance == null) {
                    sInstance = new ArticleContentReadPositionPreference(context);
                }
            }
        }
        return sInstance;
    }

    private void addRecord(@NonNull String articlePk,@NonNull String record) {
        if( TextUtils.isEmpty( record ) || TextUtils.isEmpty(articlePk) ){
            return;
        }
        if( this.readRecords == null ){
            this.readRecords = loadReadList();
        }
        if( this.readRecords == null ){
            this.readRecords = new ArrayList<>();
        }
        int readRecordCount = this.readRecords.size();
        int maxReadRecordCount = 100;
        // At 100 entries the oldest, at index 0, is dropped before the duplicate check. A
        // replacing record can therefore shrink the list: 100, minus the oldest, minus the match,
        // plus the new one gives 99.
        if( readRecordCount > 0 && readRecordCount >= maxReadRecordCount){
            this.readRecords.remove(0);
        }
        // Walking backwards keeps removals from skipping entries. Matching is by prefix of the
        // stored string, so any record starting with the given URL followed by a comma is replaced.
        for( int position = this.readRecords.size() - 1; position >= 0; position-- ){
            String readRecord = this.readRecords.get(position);
            if( TextUtils.isEmpty(readRecord) ){
                continue;
            }
            //判断文章
            if(  readRecord.startsWith(articlePk + ",")){
                this.readRecords.remove(position);
            }
        }
        // New records go at the end, so index 0 is always the oldest when trimming.
        this.readRecords.add( record );
    }

    private void saveRecordList(@NonNull ArrayList<String> recordList){
        if( recordList == null ){
            return;
        }
        ArticleContentReadListModel recordObject = new ArticleContentReadListModel();
        recordObject.setReadedRecordList(recordList);
        String recordListStrings = recordObject.toJson();
        // apply writes in the background, and the newest list replaces the whole stored value.
        this.preferences.edit().putString(KEY_READ_RECORD, recordListStrings).apply();
    }

    public void recordReadPosition(String articleUrl, int articlePK, int position) {
        if (TextUtils.isEmpty(articleUrl)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(articleUrl);
        // For example URL u, pk 42 and position 7 give u,42,7. The first comma marks the end of
        // the URL when records are matched.
        sb.append(",").append(articlePK);
        sb.append(",").append(position);
        this.addRecord( articleUrl, sb.toString());
    }

    public void persistRecords(){
        saveRecordList(this.readRecords);
    }

    /**
     * Wrapper that carries the list through Gson via getGsonType and through Parcel.
     */
    private static class ArticleContentReadListModel extends BasicProObject{
        private ArrayList<String> readedRecordList;
        private ArrayList<String> getReadedRecordList(){
            return this.readedRecordList;
        }

        private void setReadedRecordList(ArrayList<String> readedRecordList){
            this.readedRecordList = readedRecordList;
        }

        @Override
        public Type getGsonType() {
            return new TypeToken<ArticleContentReadListModel>() {
            }.getType();
        }

        private ArticleContentReadListModel(){
        }

        private ArticleContentReadListModel(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: base fields first, then the string
            // list.
            this.readedRecordList = in.createStringArrayList();
        }

        public static final Parcelable.Creator<ArticleContentReadListModel> CREATOR = new Parcelable.Creator<ArticleContentReadListModel>() {
            @Override
            public ArticleContentReadListModel createFromParcel(Parcel in) {
                return new ArticleContentReadListModel(in);
            }

            @Override
            public ArticleContentReadListModel[] newArray(int size) {
                return new ArticleContentReadListModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringList(this.readedRecordList);
        }
    }
}
