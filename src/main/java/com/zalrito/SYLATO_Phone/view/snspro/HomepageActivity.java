/*
 * Builds the Intent that opens this SnsFriendActivity subclass, carrying the fragment type's value
 * and the user model under fixed extra keys.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class HomepageActivity extends SnsFriendActivity {

    public static Intent newIntent(Context context, FragmentType type, SnsUserModel model) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("fragment_type_key", type.value);
        intent.putExtra("arg_dynamic_user_key", (Parcelable) model);
        return intent;
    }
}
