/*
 * Waits for two signals, sub-page readiness and the article data, and then posts an ArticleHolder
 * wrapping that article on the default EventBus. Each callback decrements one shared counter under
 * the same lock, so either can arrive first and neither races the other.
 */
package app.cover;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;

import java.util.concurrent.atomic.AtomicInteger;
import de.greenrobot.event.EventBus;

/**
 * 联动内容的协调器。
 * <p>
 * 等待两个异步任务完成：
 * 1. 子页面的加载。
 * 2. 联动文章数据的准备。
 *</p>
 * <p>
 * 两者都完成后，会发送联动预览准备事件。
 */
public final class LinkageCoordinator {
    private final Object lock = new Object();
    /**
     * The counter counts calls, not distinct signals. Two onSubPagesReady calls also reach 0, but
     * nothing is posted until an article is stored. After that, every further call drives the
     * count below 0 and posts again.
     */
    private AtomicInteger pendingCount = new AtomicInteger(2);

    private ArticleModel article; // 联动文章数据

    /**
     * 调用时机：当子页面加载完成后调用。
     */
    public void onSubPagesReady() {
        synchronized (lock) {
            CoverResourceManager.log("onReadySubPages ---> " + pendingCount.get());
            if (pendingCount.decrementAndGet() <= 0) {
                trySendLinkagePrepareEvent();
            }
        }
    }

    /**
     * 调用时机：当联动文章数据准备完成后调用。
     */
    public void onLinkageItemReady(@NonNull ArticleModel article) {
        synchronized (lock) {
            this.article = article;
            CoverResourceManager.log("onReadyLinkageItemData ---> " + pendingCount.get());
            if (pendingCount.decrementAndGet() <= 0) {
                trySendLinkagePrepareEvent();
            }
        }
    }

    /**
     * 尝试发送联动预览准备事件。
     * 文章数据为空时不发送。
     */
    private void trySendLinkagePrepareEvent() {
        CoverResourceManager.log("trySendLinkagePrepareEvent --->");

        // Reached with a null article only when the count hit 0 from sub-page calls alone; the
        // later article call then posts.
        if (article == null) {
            return;
        }

        CoverResourceManager.log("sendLinkagePrepareEvent ---> " + article.getTitle());

        // 发送联动预览准备事件
        EventBus.getDefault().post(new ArticleHolder(article));
    }
}
