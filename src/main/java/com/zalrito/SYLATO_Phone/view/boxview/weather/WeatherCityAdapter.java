/*
 * Supplies the rows of the city list and the letter section headers through ItemAdapter's
 * getHeaderView and getHeaderId. getView inflates or reuses a row, themes it from ThemeResources,
 * shows the marker icon on the row whose name equals selectedCity, and routes row taps to
 * OnCityClickListener. The list is used as given and must be sorted so entries sharing a letter
 * are adjacent, because a header groups consecutive rows with the same header id. setSelectedCity
 * changes only the marker, so callers call notifyDataSetChanged to redraw.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.util.List;

import ui.Dimens;
import ui.ThemeResources;
import widget.adapter.ItemAdapter;

/** 遍历城市适配器
 */
public class WeatherCityAdapter extends BaseAdapter implements ItemAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<WeatherCityModel> cities;
	private String selectedCity;
	private OnCityClickListener listener;

	private ThemeResources skin;

	public interface OnCityClickListener {
		// 城市选择项点击
		void onCityClick(WeatherCityModel city);
	}

	public WeatherCityAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(c);
		skin = new ThemeResources(context);
	}

	// 设置数据，以字母分组的城市
	public void setCities(List<WeatherCityModel> cities) {
		this.cities = cities;
	}

	public void setListener(OnCityClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty until setCities is called.
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (cities != null && cities.size() > position) {
			return cities.get(position);
		}
		// Past the end, or with no list, returns the Integer 0 instead of a city; getView casts
		// the result to WeatherCityModel, so positions must be in range.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared row holder: getView sets it for the row being bound and applyItemSizes reads it, so
	 * applyItemSizes works only after that assignment.
	 */
	private CityItemHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeatherCityModel city = (WeatherCityModel) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weather_city_item, null);
			holder = new CityItemHolder();
			holder.root = convertView.findViewById(R.id.weather_city_main);
			holder.content = convertView.findViewById(R.id.weather_city_content);
			holder.nameView = (TextView) convertView.findViewById(R.id.weather_city_title);
			holder.flagView = (ImageView) convertView.findViewById(R.id.weather_city_at);
			holder.divider = convertView.findViewById(R.id.weather_city_divider);
			convertView.setTag(holder);
		} else {
			holder = (CityItemHolder) convertView.getTag();
		}
		holder.content.setBackgroundResource(skin.itemSelector);
		holder.divider.setBackgroundResource(skin.listDividerBg);
		holder.nameView.setTextColor(context.getResources().getColor (skin.sylatoTitleColor));
		applyItemSizes();
		String name = city.getName();
		// name must be non-null; a null selectedCity matches no row, so no marker is shown.
		if (name.equals(selectedCity)) {// 当前选中的城市展示@标识
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}
		holder.nameView.setText(name);
		// A new listener is attached on each bind so a recycled row always reports the city it
		// currently shows.
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCityClick(city);
				}
			}
		});
		return convertView;
	}

	public void applyItemSizes() {
		// 城市项的尺寸
		( (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams() ).height = Dimens.capSizeE;
	
		RelativeLayout.LayoutParams flagLp = (RelativeLayout.LayoutParams) holder.flagView.getLayoutParams();
		// The marker is square, with width and height both capSizeF.
		flagLp.width = flagLp.height = Dimens.capSizeF;
		flagLp.rightMargin = Dimens.capSizeG;

	}


	private class CityItemHolder {
		public View root;
		public View content;
		public TextView nameView;
		public ImageView flagView;
		public View divider;
	}

	public void setSelectedCity(String selectedCity) {
		this.selectedCity = selectedCity;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TopTitleHolder h;
		if (convertView != null) {
			h = ( TopTitleHolder ) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.weather_city_item_top_text, null);

			h = new TopTitleHolder();
			h.title = (TextView) convertView.findViewById(R.id.weather_city_top_title);
			convertView.setTag(h);
		}
		h.title.setBackgroundResource(skin.topicSectionBgColor);
		h.title.setTextColor(context.getResources().getColor(skin.topicTitleColor));
		// 设置字母文字
		String letter = cities.get(position).getLetter();
		// The "#" group is titled with the hot-city string; other letters are shown uppercased.
		if ("#".equals(letter)) {
			h.title.setText(R.string.weather_hot_city);
		} else {
			h.title.setText(letter.toUpperCase());
		}
		// Inflating with a null parent leaves no layout params, so full-width, wrap-content params
		// are set once per header view.
		if(convertView.getLayoutParams() == null){
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		return convertView;
	}

	private class TopTitleHolder {
		public TextView title;
	}

	@Override
	public long getHeaderId(int position) {// 根据items的id来确定字母是否相同相同的字母分组
		// The id is the hash of the raw letter and is case-sensitive, so "a" and "A" form separate
		// groups; consecutive rows with equal ids share one header.
		return cities.get(position).getLetter().hashCode();
	}

}
