package push.timedad;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.pushpro.PushLog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.FileStorage;

/**
 * The push log: every entry (connect, arrive, show, failure, ...) is appended, in the order it
 * was handed in, to a per-day text file "push-trace M-D.txt" in the app's "SYLATO" folder. The
 * writes run one after another on a background thread.
 */
public final class RequestManager {

    private static volatile RequestManager instance;

    private final Context context;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public void addLog(final PushLog log) {
        if (log == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                String fileName = "push-trace " + buildFileDate() + ".txt";
                File file = FileStorage.getInstance().getOrCreateFile("SYLATO", fileName, context);
                FileStorage.getInstance().writeText(log.toString(), file, true);
            }
        });
    }

    /** The same as addLog: the entry joins the queue of writes. */
    public void submit(PushLog log) {
        addLog(log);
    }

    private static String buildFileDate() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
