/*
 * Feeds the city search results list. It keeps the full city list given at construction and a
 * filtered list that getFilter replaces on each query, and every count, item, header and row reads
 * only the filtered list. Rows are grouped under headers by each city's letter, and the letter "#"
 * is shown with the hot-city title. A row click goes to the listener from setCityPickerListener,
 * and the row whose name equals the keyword from setSearchKeyword shows a marker icon. release
 * empties and drops both lists and all references, after which getCount reports 0.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.util.ArrayList;
import java.util.List;

import ui.Dimens;
import ui.ThemeResources;
import widget.adapter.ItemAdapter;

public class WeatherCitySearchAdapter extends BaseAdapter implements ItemAdapter,Filterable {

	/**
	 * Full source list. It is the same list object the caller passed in, so release clears the
	 * caller's list too.
	 */
	private List<WeatherCityModel> cities;
	/**
	 * Starts empty, so nothing shows until the first filter result is published.
	 */
	private List<WeatherCityModel> filteredCities;
	private LayoutInflater inflater;
	private Context context;
    private WeatherCityAdapter.OnCityClickListener cityPickerListener;
    /**
     * Holder of the row most recently built or recycled in getView. applyListLayout reads it, so
     * it is only valid right after getView has set it.
     */
    private ItemViewHolder cityHolder;
    private ThemeResources theme;
	private String searchKeyword;


    /** 列布局,头部，充当section */
    private class HeaderViewHolder {
        public TextView titleView;
    }

    /** 列布局,条目下方 */
    private class ItemViewHolder {
        public View mainView ;
        public View contentView;
        public TextView titleView;
        public ImageView atView;
        public View dividerView;
    }

    public WeatherCitySearchAdapter(Context context, List<WeatherCityModel> cities) {
        super();
        this.context = context;
        this.cities = cities;
        this.filteredCities = new ArrayList<WeatherCityModel>();
        inflater = LayoutInflater.from(context);
        //初始化theme
        theme = new ThemeResources(context);
    }

    // --------------------------Header begin-------------------------------
    // 按首字母区分分组头部
    @Override
    public long getHeaderId(int position){
        // Cities that share a letter get the same id and so share one header. The id is the
        // hashCode of the letter string, so every city with letter "b" maps to "b".hashCode().
        return filteredCities.get(position).getLetter().hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView != null) {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();


        } else {
            convertView = inflater.inflate(R.layout.weather_city_item_top_text,
                    null);
            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.weather_city_top_title);


            convertView.setTag(headerViewHolder);
        }

        //设置theme item header的背景色
        headerViewHolder.titleView.setBackgroundResource(theme.topicSectionBgColor);
        headerViewHolder.titleView.setTextColor(context.getResources().getColor(theme.topicTitleColor));

		String name = filteredCities.get(position).getLetter();
        // '#' marks the hot-city group, which shows a localised title instead of the symbol. Other
        // letters are upper-cased, so "b" shows as "B".
        if ("#".equals(name)){
			headerViewHolder.titleView.setText(R.string.weather_hot_city);
		}else{
			headerViewHolder.titleView.setText(name.toUpperCase());
		}
        return convertView;
    }
    // --------------------------Header end-------------------------------
    
    // --------------------------Content begin-------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WeatherCityModel city = (WeatherCityModel)getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weather_city_item, null);
            cityHolder = new ItemViewHolder();
            cityHolder.mainView = convertView.findViewById(R.id.weather_city_main);
            cityHolder.contentView = convertView.findViewById(R.id.weather_city_content);
            cityHolder.titleView = (TextView) convertView
                    .findViewById(R.id.weather_city_title);
            cityHolder.atView = (ImageView) convertView
                    .findViewById(R.id.weather_city_at);
            cityHolder.dividerView = convertView
                    .findViewById(R.id.weather_city_divider);


            convertView.setTag(cityHolder);
        } else {
            cityHolder = (ItemViewHolder) convertView.getTag();
        }

        //设置theme item content的背景色
        cityHolder.contentView.setBackgroundResource(theme.itemSelector);
        cityHolder.dividerView.setBackgroundResource(theme.listDividerBg);
        cityHolder.titleView.setTextColor(context.getResources().getColor(theme.sylatoTitleColor));
        // Must follow the cityHolder assignment above, because it resizes the title and marker of
        // whichever holder the field points to at that moment.
        applyListLayout();
        String name = city.getName();
        // The match is exact and case-sensitive. With keyword "Beijing", only the row named
        // "Beijing" shows the marker, not "beijing" or "Beijing West".
        if (name.equals(searchKeyword)){
            cityHolder.atView.setVisibility(View.VISIBLE);
        }else {
            cityHolder.atView.setVisibility(View.GONE);
        }
        cityHolder.titleView.setText(name);

        // A new listener is set on each bind, so a click reports the city at this position and not
        // the city the recycled view showed before.
        cityHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityPickerListener!=null){
                    cityPickerListener.onCityClick(city);
                }
            }
        });
        return convertView;
    }
    // --------------------------Content end-------------------------------

    // --------------------------------------------------------------
	/** 
	 * 释放里边的相互引用
	 */
	public void release(){
        cityHolder = null;
		this.searchKeyword = null;
		// After this, getCount returns 0 and getItem returns null. A new filter pass also finds no
		// cities, so the adapter stays empty.
		if (cities != null){
			cities.clear();
			cities = null;
		}

		if (filteredCities != null){
			filteredCities.clear();
			filteredCities = null;
		}

		inflater = null;
		theme = null;
        this.cityPickerListener = null;
		this.context = null;

	}
	@Override
	public int getCount() {
        return filteredCities != null ? filteredCities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
        return filteredCities != null ? filteredCities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the filtered list, so they change whenever a new filter result is
		// published.
		return position; 
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter(){
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the Filter's worker thread. The query is lower-cased, and a city matches
				// when its letter, as stored, or its lower-cased name contains it; for example,
				// "Be" becomes "be" and matches "Beijing". An empty query matches every city,
				// since indexOf("") is 0.
				String filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				ArrayList<WeatherCityModel> newList = new ArrayList<WeatherCityModel>();
                if (cities != null && cities.size() != 0) {
                    for (WeatherCityModel city : cities) {
                        // The query is lower-cased, so the name is compared in lower case too.
                        if (city.getLetter().indexOf(filterString) > -1 || city.getName().toLowerCase().indexOf(filterString) > -1) {
                            newList.add(city);
                        }
                    }
                }
                results.values = newList;
				results.count = newList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
                // Runs on the UI thread and swaps in the new list without copying it. An empty
                // result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                filteredCities = (ArrayList<WeatherCityModel>) results.values;
				if (results.count > 0) {
                    notifyDataSetChanged();
				} else {
                    notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

    public void setCityPickerListener(WeatherCityAdapter.OnCityClickListener cityPickerListener) {
        this.cityPickerListener = cityPickerListener;
    }


    //处理各种独特UI
    public void applyListLayout(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cityHolder.titleView.getLayoutParams();
        // Sizes come from Dimens and are written into the existing layout params in place, so each
        // bound row gets the same title height and the same marker size and margin.
        params.height =  Dimens.capSizeE;

        params = (RelativeLayout.LayoutParams)cityHolder.atView.getLayoutParams();
        params.height = params.width = Dimens.capSizeF;
        params.rightMargin = Dimens.capSizeG;

    }


    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

}
