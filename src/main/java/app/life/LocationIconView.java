/*
 * Header view that shows a location icon and a city name, and resizes its container's width to fit
 * the text. Views are bound both in the constructor and after inflation, and the width is
 * recomputed whenever the city changes.
 */
package app.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.util.DrawableFactory;
import app.executor.AppSettings;

public class LocationIconView extends RelativeLayout {

	private ImageView iconView;
	private TextView cityTextView;
	private Context context;
	private final int maxCityLength = 10;

	public LocationIconView(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.inflate(context, R.layout.life_location_icon_view_layout, this);
		bindViews();
	}

	private void adjustWidth() {
		float textWidth = 0;
		if (cityTextView != null) {
			CharSequence text = cityTextView.getText();
			if (!TextUtils.isEmpty(text)) {
				// Only the first 10 characters are measured, so longer names do not widen the view
				// further.
				text = text.subSequence(0, text.length() <= maxCityLength ? text.length() : maxCityLength);
				float textHeight = cityTextView.getPaint().measureText(text.toString());
				textWidth = textHeight;
			}
		}

		View contentView = findViewById(R.id.life_location_rl);
		// Example: a header height of 48 pixels gives (int)(57.6) = 57, plus a measured text width
		// of 30.5 truncated to 30, for 87 pixels.
		int actualWidth = (int) (context.getResources().getDimension(R.dimen.sylato_headbar_height) * 1.2f) + (int)textWidth;
		contentView.getLayoutParams().width = actualWidth;
	}

	private void bindViews() {
		// The null checks let this run from both the constructor and onFinishInflate without
		// repeating the lookups.
		if (cityTextView == null) {
			cityTextView = (TextView) findViewById(R.id.life_location_icon_city_tv);
		}

		if (iconView == null) {
			iconView = (ImageView) findViewById(R.id.life_location_icon_iv);
		}

		adjustWidth();
	}

	public void applyNightMode() {
		// Night mode uses a normal/pressed state list built in code; day mode uses a resource
		// selector and white text.
		if (AppSettings.isNightModel(getContext())) {
            cityTextView.setTextColor(getResources().getColor(R.color.boxview_tab_image_selected_night));
			iconView.setImageDrawable(DrawableFactory.createStateListDrawable(getContext(), R.drawable.ic_life_location_night_normal, R.drawable.ic_life_location_night_pressed));
		} else {
            cityTextView.setTextColor(getResources().getColor(R.color.white));
			iconView.setImageResource(R.drawable.life_location_header_icon_selector);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void setCityName(String cityName) {
		if (this.cityTextView != null) {
			this.cityTextView.setText(cityName);
		}

		adjustWidth();
	}
}
