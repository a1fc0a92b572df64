/*
 * Private-message share parameters of the isPrivateMessageBuilder type, carrying a post URL, key,
 * name, message and sns key. build appends them to the base bundle and parse reads them back by
 * the same keys. The class has only getters, so instances are filled through parse.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public final class PrivateMessageSolvaRix extends ShareParams {
    private String postUrl;
    private String pk;
    private String name;
    private String message;
    private String snsPk;

    public PrivateMessageSolvaRix() {
        super(ShareParamsType.isPrivateMessageBuilder);
    }

    @Override
    public Bundle build() {
        Bundle baseBundleData = super.build();
        baseBundleData.putString("postUrl",postUrl);
        baseBundleData.putString("pk",pk);
        baseBundleData.putString("name",name);
        baseBundleData.putString("message",message);
        baseBundleData.putString("snsPk",snsPk);
        return baseBundleData;
    }

    @Override
    public void parse(Bundle data) {
        // A null bundle leaves every field null; missing keys also read back as null.
        if (data==null)
            return;
        snsPk=data.getString("snsPk");
        message=data.getString("message");
        name=data.getString("name");
        pk=data.getString("pk");
        postUrl=data.getString("postUrl");
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPk() {
        return pk;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getSnsPk() {
        return snsPk;
    }
}
