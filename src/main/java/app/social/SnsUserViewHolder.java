/*
 * Binds one user's avatar and display name into an item view and opens that user's homepage when
 * the avatar is tapped; until setUser is given a user, the click does nothing.
 */
package app.social;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

public class SnsUserViewHolder {

	private SnsAvatarIcon avatarView;

	private TextView nameView;

	private Context context;

	private SnsUserModel user;

	private int position;

	SnsUserViewHolder(Context context, View view, int pos) {
		this.context = context;
		this.position = pos;
		initViews(view);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(user == null) {
				return;
			}
			// The context is cast to Activity, so the holder must be built with an Activity
			// context.
			SnsNavigator.openHomepage((Activity) context, user);
		}
	};

	private void bindAvatar() {
		avatarView.setValue(user);
		avatarView.setOnClickListener(clickListener);
	}

	private void initViews(View view) {
		avatarView = (SnsAvatarIcon) view.findViewById(R.id.avatar_iv);
		nameView = (TextView) view.findViewById(R.id.name_tv);
	}

	public void setUser(SnsUserModel value) {
		// Null or an equal user skips rebinding, so the name is not rebuilt for the same model.
		if(value == null || value.equals(user)) {
			return;
		}
		this.user = value;
		SpannableStringBuilder builder = SpannableTextBuilder.getInstance().buildUserName(this.user, context, nameView);
		// Foreground color spans from the name builder are removed, so the name shows in the
		// view's own text color.
		ForegroundColorSpan[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);
		for (ForegroundColorSpan span : spans) {
			builder.removeSpan(span);
		}
		nameView.setText(builder);
		bindAvatar();
	}
}
