/*
 * Tracks how long the user stays on each content block, keyed by blockPk, and reports each stay of
 * at least one second to a stay-stat URL taken from the common API result. Records are kept in an
 * ordered list: startRecord appends, stopLastRecord removes the newest, and stopRecord removes the
 * first record with a given key. start and stop act on every record at once: stop reports each
 * open record and marks it stopped but keeps it in the list, and a later start restarts all their
 * clocks. Reports are sent from a shared thread pool, not on the caller's thread.
 */
package app.stat;

import android.content.Context;

import app.executor.ThreadPoolManager;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelStatManager {
    final String tag = "ChannelStatManager";
    final int startedState = 1;
    final int stoppedState = 0;
    /**
     * Manager-wide state, startedState or stoppedState. It begins as stopped, so stop() does
     * nothing until start() has been called once.
     */
    int state;
    Context context;
    /**
     * Kept in insertion order. Calling startRecord directly can add several records with the same
     * blockPk.
     */
    ArrayList<ChannelRecord> records = new ArrayList<ChannelRecord>();
    public ChannelStatManager(Context ctx) {
        context = ctx;
        state = stoppedState;
    }
    public void stopLastRecord() {
        int size = records.size();
        if (size > 0) {
            long endTime = System.currentTimeMillis();
            // Removes the most recently added record whatever its key. The stay is measured from
            // its startTime, which start() may have reset.
            ChannelRecord record = records.remove(size - 1);
            long stayMillis = endTime - record.startTime;
            // A record that stop() already reported is in stoppedState, so here it is only dropped
            // and not reported twice.
            if (record.state == startedState) {
                String blockPk = record.blockPk;
                reportStay(stayMillis, blockPk);
                record.state = stoppedState;
            }
        }
    }

    public void startRecord(String blockPk, String template) {
        // Null keys are never stored, so calling equals on a stored key in startIfAbsent and
        // stopRecord cannot hit a null.
        if (blockPk != null) {
            ChannelRecord record = new ChannelRecord();
            record.blockPk = blockPk;
            record.startTime = System.currentTimeMillis();
            record.style = template;
            record.state = startedState;
            records.add(record);
        }
    }

    public void startIfAbsent(String blockPk, String template) {
        boolean gotOne = false;
        // Checks every record, including ones stop() marked stopped, so a paused block is not
        // added a second time.
        for (ChannelRecord record : records) {
            String recordPk = record.blockPk;
            if (recordPk.equals(blockPk)) {
                gotOne = true;
                break;
            }
        }
        if (!gotOne) {
            startRecord(blockPk, template);
        }
    }

    public void stopRecord(String blockPk) {
        ChannelRecord removedRecord = null;
        // Only the first record with this key is removed. Any later duplicates stay in the list.
        for (int i=0; i<records.size(); i++) {
            ChannelRecord rc = records.get(i);
            if (rc.blockPk.equals(blockPk)) {
                removedRecord = records.remove(i);
                break;
            }
        }
        if (removedRecord != null) {
            long endTime = System.currentTimeMillis();
            long stayMillis = endTime - removedRecord.startTime;
            if (removedRecord.state == startedState) {
                reportStay(stayMillis, removedRecord.blockPk);
                removedRecord.state = stoppedState;
            }
        }
    }

    public void start() {
        if (state == stoppedState) {
            state = startedState;
            long startTime = System.currentTimeMillis();
            // Every record, including those stop() marked stopped, starts timing again from the
            // same instant.
            for (ChannelRecord rc : records) {
                rc.startTime = startTime;
                rc.state = startedState;
            }
        }

    }

    public void stop() {
        if (state == startedState) {
            long endTime = System.currentTimeMillis();
            // Reported records stay in the list so a later start() can resume timing them.
            for (ChannelRecord record : records) {
                long stayMillis = endTime - record.startTime;
                if (record.state == startedState) {
                    String blockPk = record.blockPk;
                    reportStay(stayMillis, blockPk);
                    record.state = stoppedState;
                }
            }
            state = stoppedState;
        }
    }

    protected void reportStay(final long stayMillis, final String blockPk) {
        // Stays under one second are dropped. Example: 1499 ms gives 1.499 s and rounds to 1,
        // while 1500 ms rounds to 2.
        if (stayMillis >= 1000) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    float timeInSeconds = stayMillis / 1000f;
                    int roundedTimeInSeconds = Math.round(timeInSeconds);

                    long millis = System.currentTimeMillis();
                    double seconds = millis / 1000d;
                    // The end time is the moment of sending in whole epoch seconds, rounded. It is
                    // not the time the stay ended.
                    long endTimeInSec = Math.round(seconds);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("block_pk", blockPk);
                    params.put("stay_interval", roundedTimeInSeconds + "");
                    params.put("end_time", endTimeInSec + "");

                    AppCommonApiResult commonApi = SnsApi.getInstance().getCommonApi();
                    // Without a normal common API result there is no URL. The report is then
                    // discarded and not retried.
                    if(commonApi == null || !AppBasicProResult.isNormal(commonApi)) {
                        return;
                    }
                    if(commonApi.getInfo() == null) {
                        return;
                    }

                    String statBlockStayUrl = commonApi.getInfo().getStat_block_stay_url();
                    new StatSubmitter().submit(statBlockStayUrl, params);
                }
            });
        }
    }

    class ChannelRecord {
        String blockPk;
        String style;
        long startTime;
        int state;
    }
}
