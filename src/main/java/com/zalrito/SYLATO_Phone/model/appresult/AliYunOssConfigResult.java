/*
 * Holds seven string settings that Gson fills from the JSON keys named in @SerializedName, or from
 * the field name for expiration and endpoint, and carries them across Android Parcels. Parceling
 * goes through AppBasicProResult first, so its state and msg strings lead the stream and these
 * seven follow. getGsonType gives the base class's static converters this concrete type to
 * deserialize into.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AliYunOssConfigResult extends AppBasicProResult {
    @SerializedName("accesskey_id")
    private String accesskeyId;
    @SerializedName("accesskey_secret")
    private String accesskeySecret;
    @SerializedName("bucket_name")
    private String bucketName;
    @SerializedName("endpoint_dir")
    private String endpointDir;
    private String expiration;
    private String endpoint;
    @SerializedName("security_token")
    private String securityToken;

    /**
     * Android finds this static field by name when unparceling; it rebuilds each instance through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AliYunOssConfigResult> CREATOR = new Parcelable.Creator<AliYunOssConfigResult>() {
        @Override
        public AliYunOssConfigResult createFromParcel(Parcel in) {
            return new AliYunOssConfigResult(in);
        }

        @Override
        public AliYunOssConfigResult[] newArray(int size) {
            return new AliYunOssConfigResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so that state and msg come before this class's fields,
        // matching the super(in) call in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.accesskeyId);
        dest.writeString(this.accesskeySecret);
        dest.writeString(this.expiration);
        dest.writeString(this.securityToken);
        dest.writeString(this.bucketName);
        dest.writeString(this.endpoint);
        dest.writeString(this.endpointDir);
    }

    public AliYunOssConfigResult() {
    }

    /**
     * The reads must mirror writeToParcel exactly (id, secret, expiration, token, bucket,
     * endpoint, endpointDir), which is not declaration order. Because every value is a string, a
     * swapped pair would not fail; it would put values into the wrong fields.
     */
    protected AliYunOssConfigResult(Parcel in) {
        super(in);
        this.accesskeyId = in.readString();
        this.accesskeySecret = in.readString();
        this.expiration = in.readString();
        this.securityToken = in.readString();
        this.bucketName = in.readString();
        this.endpoint = in.readString();
        this.endpointDir = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AliYunOssConfigResult>() {
        }.getType();
    }

    public String getAccesskeyId() {
        return accesskeyId;
    }

    public String getAccesskeySecret() {
        return accesskeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getEndpointDir() {
        return endpointDir;
    }
}
