/*
 * Identifies a background task by three fields: its kind flag, its request URL and its article
 * key. equals and hashCode use all three, so keys built from the same values match in hash-based
 * collections. The setters return this for chaining and change the hash, so a key should not be
 * altered after it has been stored in a hash map or set.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TaskKey {
    @NonNull
    private final String mTaskFlag;
    @Nullable
    private String mRequestUrl = "", mArticlePk = "";

    public TaskKey() {
        this(null);
    }

    /**
     * SOURCE retention means the annotation does not exist at runtime. Only the string constants
     * are used, as task names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskName {
        String IMAGE = "image";
        String COMMENT = "comment";
        String REPORT = "report";
        String UNKNOWN = "unknown";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof TaskKey)) return false;

        TaskKey taskKey = (TaskKey) object;

        if (mRequestUrl != null ? !mRequestUrl.equals(taskKey.mRequestUrl) : taskKey.mRequestUrl != null)
            return false;
        if (mArticlePk != null ? !mArticlePk.equals(taskKey.mArticlePk) : taskKey.mArticlePk != null)
            return false;
        return mTaskFlag.equals(taskKey.mTaskFlag);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier, and a null field contributes 0, matching the null handling
        // in equals.
        int result = mRequestUrl != null ? mRequestUrl.hashCode() : 0;
        result = 31 * result + (mArticlePk != null ? mArticlePk.hashCode() : 0);
        result = 31 * result + mTaskFlag.hashCode();
        return result;
    }

    public TaskKey(@Nullable String taskName) {
        // A null or empty name becomes "unknown", so mTaskFlag is never null. As a result, new
        // TaskKey() equals new TaskKey("").
        if (TextUtils.isEmpty(taskName)) {
            mTaskFlag = TaskName.UNKNOWN;
        } else {
            mTaskFlag = taskName;
        }
    }

    public TaskKey setArticlePk(@NonNull String articlePk) {
        this.mArticlePk = articlePk;
        return this;
    }

    public TaskKey setRequestUrl(@Nullable String requestUrl) {
        this.mRequestUrl = requestUrl;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TaskKey{");
        sb.append("\nmRequestUrl='").append(mRequestUrl).append('\'');
        sb.append(",\nmArticlePk='").append(mArticlePk).append('\'');
        sb.append(",\nmTaskFlag='").append(mTaskFlag).append('\'');
        sb.append("\n}");
        return sb.toString();
    }
}
