package testsupport;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.lang.reflect.Field;

/**
 * The manifest's application, with the "httpDnsServer" setting pointed at this machine before it
 * starts, so that no test sends the app's HTTP-DNS lookups to the public resolver address the code
 * names (robolectric.properties makes this the tests' application). Nothing listens on the port, so
 * a lookup fails at once, as one without network would. ServerRule points lookups at its server.
 * Robolectric runs one process: FileDownloader runs its downloads in the app's process (its
 * "process.non-separate" setting) in every test, before any test uses it (see DownloaderService).
 * Each test also starts with a new event bus, as a new process does: Robolectric drops the main
 * looper's messages after a test, and a bus whose main-thread delivery message was dropped would
 * deliver no main-thread event again. The old-style animations an earlier test left running (their
 * list is the thread's, and Robolectric keeps the thread) are dropped, and the app's static state
 * is made fresh (FreshAppState), as a new process would have it.
 */
public class LoopbackResolverApplication extends SYLATOApplication {
    @Override
    public void onCreate() {
        getSharedPreferences("ROOT_SETTING", MODE_PRIVATE).edit().putString("httpDnsServer", "http://127.0.0.1:9").commit();
        try {
            Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        FreshAppState.reset();
        super.onCreate();
        FileDownloader.setup(this);
        try {
            Field oneProcess = FileDownloadProperties.class.getField("processNonSeparate");
            oneProcess.setAccessible(true);
            oneProcess.setBoolean(FileDownloadProperties.getImpl(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
