/*
 * Orders weather cities by their letter field with an English Collator. When the collator calls
 * two letters equal, it falls back to String.compareTo, so such pairs still get a fixed order.
 */
package ui;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 天气城市排序
 */
public class WeatherCityComparator implements Comparator<WeatherCityModel> {
    Collator collator = Collator.getInstance(Locale.ENGLISH);

    @Override
    public int compare(WeatherCityModel model1, WeatherCityModel model2) {
        // getLetter() must not return null for either model, since both comparisons use the
        // strings directly.
        String fieldA = model1.getLetter();
        String fieldB = model2.getLetter();
        int result = collator.compare(fieldA, fieldB);
        return result != 0 ? result : model1.getLetter().compareTo(model2.getLetter());
    }
}
