/*
 * Builds the intent that opens the friend-list activity for blacklist use, carrying the fragment
 * type's value and the user to blacklist.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsBlackListActivity extends SnsFriendActivity {
    public static Intent createIntent(Context context, FragmentType type, SnsUserModel blacklistUserModel) {
        Intent intent = new Intent(context, SnsBlackListActivity.class);
        intent.putExtra("fragment_type_key", type.value);
        // The cast selects the Parcelable overload of putExtra, so the model must implement
        // Parcelable.
        intent.putExtra("arg_blacklist_user_key", (Parcelable) blacklistUserModel);
        return intent;
    }
}
