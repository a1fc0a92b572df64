/*
 * Appends feed trace entries to a per-day text file, writing each one from its own short-lived
 * thread. The singleton keeps the first Context it was given. Writes happen only in the main
 * process. writeLogWithModel also requires the bubble model to classify as
 * MessageBubbleType.PC_FRIEND_GROUP, and it then adds the model as JSON after the entry.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import app.bubble.MessageBubbleType;
import app.util.FileStorage;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class FeedTraceWriter {

    private final Context context;

    private static volatile FeedTraceWriter instance;

    private FeedTraceWriter(Context context) {

        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field. Later calls ignore their context argument and
     * return the instance built with the first one.
     */
    public static  FeedTraceWriter getInstance(Context context) {

        if (instance == null) {
            synchronized (FeedTraceWriter.class) {
                if (instance == null)
                    instance = new FeedTraceWriter(context);
            }
        }
        return instance;

    }

    public void writeLog(FeedLogEntry entry) {

        if (SYLATOApplication.isMainProcess) {
            // Each call starts its own thread, so the order in which concurrent entries reach the
            // file is not fixed.
            TraceWriteThread thread = new TraceWriteThread(entry, null);
            thread.start();
        }

    }

    public void writeLogWithModel(FeedLogEntry entry, MessageBubbleModel model) {
        MessageBubbleType type = MessageBubbleType.fromModel(model);
        if (SYLATOApplication.isMainProcess && type  == MessageBubbleType.PC_FRIEND_GROUP) {
            TraceWriteThread thread = new TraceWriteThread(entry, model);
            thread.start();
        }
    }

    class TraceWriteThread extends Thread {

        private FeedLogEntry entry;
        private MessageBubbleModel model;

        public TraceWriteThread(FeedLogEntry entry, MessageBubbleModel model) {

            this.entry = entry;
            this.model = model;
        }


        private String buildFileDate () {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // Calendar months start at 0, hence the +1; month index 2 with day 5 gives "3-5".
            // There is no year in the name, so the same day in different years shares one file.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return  month + "-" + day;
        }

        @Override
        public void run() {

            super.run();

            if (entry == null)
                return;

            String fileName = "feed-trace " + buildFileDate() + ".txt";
            // Both writes pass true and so append to the file rather than replace it.
            File file = FileStorage.getInstance().getOrCreateFile("SYLATO", fileName, context);
            FileStorage.getInstance().writeText(entry.toString(), file, true);
            if (model != null) {
                Gson gson = new GsonBuilder().create();
                String modelStr = gson.toJson(model, MessageBubbleModel.class);
                FileStorage.getInstance().writeText(modelStr + "\n\n", file, true);
            }

        }

    }

}
