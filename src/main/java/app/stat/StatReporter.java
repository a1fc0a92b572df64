/*
 * Tracks a chain of reading events in static state and reports each event, with the seconds spent
 * on it, once the next event or a flush closes it. recordEvent and recordEventDetail add an event
 * map and the gap since the previous call, then send the previous map. flush sends the newest map
 * and clears everything. Every caller shares the same lists and clock. sendStat schedules the
 * upload when a network is connected and otherwise passes the map to PvCacheManager.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.NetworkUtils;

/**
 * 上报工具类
 *
 * */
public class StatReporter {


	/**
	 * Elapsed seconds as text, one entry per recorded step; only the newest entry is read, as
	 * readlast.
	 */
	private static List<String> timeSeconds = new ArrayList<>();
	/**
	 * Event maps in the order recorded; each new event reports the one before it.
	 */
	private static List<Map<String, String>> statList = new ArrayList<>();

	/**
	 * Milliseconds of the last event; 0 means the clock has not started.
	 */
	private static long lastTime = 0;

    public static String pageUrl = null;

	private static void addElapsedSeconds(long milliseconds) {
		new StringBuilder().append("").append(milliseconds);
		// Rounds to whole seconds and turns 0 or less into -1, which sendRecord skips. For
		// example, 1499 ms gives 1, while 400 ms rounds to 0 and is stored as -1.
		int time=Math.round(milliseconds*1.0f/1000);
		int seconds = time <= 0 ? -1 : time;
		timeSeconds.add(String.valueOf(seconds));
	}

	public static long getLastTime(){
		return lastTime;
	}

	private static void reset() {
		lastTime = 0;
		statList.clear();
		timeSeconds.clear();
	}

	/**
	 * The first call after a reset only starts the clock and returns 0. Later calls return the gap
	 * and move the clock to now.
	 */
	private static long elapsedSinceLast(){
		long last = getLastTime();
		long elapsed = 0;
		if (last == 0) {
			setLastTime(System.currentTimeMillis());
		} else {
			long now = System.currentTimeMillis();
			elapsed = now - getLastTime();
			setLastTime(now);
		}
		return elapsed;
	}

	private static void sendRecord(Context context, boolean lastRecord, String url){
        //get the record to report
        Map<String, String> temp = null;
        new StringBuilder().append("strList.size():").append(statList.size());
        // A new event closes the previous map, so two maps are needed; a flush closes the newest
        // map, so one is enough.
        if(!lastRecord){
            if(statList==null || statList.size()<=1){
                return;
            }
            temp = statList.get(statList.size()-2);
        }else{
            if(statList==null || statList.size()<1){
                return;
            }
            temp = statList.get(statList.size()-1);
        }
        if (temp == null) {
            return;
        }
        String pk = temp.get("pk");
        if(!TextUtils.isEmpty(pk)){
            // The progress is written into the stored map itself, so it stays on that entry.
            int progress = ReadProgressStore.getInstance(context).getReadProgress(pk);
            temp.put("read_progress", String.valueOf(progress));
        }

        String time = timeSeconds.get(timeSeconds.size() - 1);
        new StringBuilder().append("time:").append(time);
        new StringBuilder().append("map:").append(temp);
        if (!"-1".equals(time)) {
            temp.put("readlast", time);
            sendStat(context,url,temp);
        }
    }

	/**
	 * Closes the last open event; reset then makes the next event start a new clock.
	 */
	public static void flush(@NonNull final Context context, String url){
        recordAndSend(context, elapsedSinceLast(), url);
		reset();
	}

    public static void flushDefault(@NonNull final Context context) {
        String defaultUrl = "http://stat.newsreader.example/stat.php";
        flush(context, defaultUrl);
    }

    public static void recordEvent(String app_id, String pk, String title,
								   String url, String app_ids, String referUrl, String position,@NonNull final Context context){
        recordEventDetail(app_id, pk, title, url, app_ids, referUrl, position, app_id, context);
    }

	/**
	 * The gap is measured before the new map is added, so it is the time spent on the previous
	 * event, and originUrl is where that event is sent. Null or empty app_ids, position and pos_id
	 * are left out, and a null title is sent as an empty string.
	 */
	public static void recordEventDetail(String app_id, String pk, String title,
										 String url, String app_ids, String originUrl, String position,String pos_id,@NonNull final Context context){
		long elapsedTime = elapsedSinceLast();
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("app_id", app_id);
		tempMap.put("pk", pk);
		tempMap.put("title", title == null?"":title);
		tempMap.put("url", url);
		if(app_ids!=null && ! "".equals(app_ids)){
			tempMap.put("app_ids", app_ids);
		}
        if(!TextUtils.isEmpty(position)) {
            tempMap.put("pos", position);
        }

        if(!TextUtils.isEmpty(pos_id)) {
            tempMap.put("pos_id", pos_id);
        }
		new StringBuilder().append("app_ids:").append(app_ids);
		recordMap(context, tempMap, elapsedTime, originUrl);
	}

	private static void recordAndSend(@NonNull Context context, long elapsedTime, String url){
		addElapsedSeconds(elapsedTime);
		sendRecord(context, true, url);
	}

	private static void recordMap(@NonNull Context context, Map<String, String> map, long elapsedTime, String url){
		addMap(map);
		addElapsedSeconds(elapsedTime);
		sendRecord(context, false, url);
	}

    public static void sendStat(@NonNull Context context,String url,Map<String,String> params){
        boolean isConnected = NetworkUtils.isNetworkConnected(context);
        if (isConnected) {
            StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(context);
            statisticsScheduler.scheduleWithParams(url, params);
        } else {
            PvCacheManager.submitPv(context,url,params);
        }
    }

    private static void addMap(Map<String, String> map) {
		statList.add(map);
	}

	public static void setLastTime(long lastTime) {
		StatReporter.lastTime = lastTime;
	}
}
