/*
 * Base for screen themers: each instance subscribes to the default EventBus in its constructor and
 * unsubscribes in detach, so subclass onEventMainThread methods receive events in between. attach
 * or onCreateActivity marks it active, and attach also keeps the activity as context for
 * subclasses. loadTheme fills the shared theme field with the header style; subclasses override it
 * and call super first.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.image.ImageLoadHelper;
import app.image.ThemeManager;
import skin.style.HeaderStyle;
import de.greenrobot.event.EventBus;

public abstract class BaseThemeView {

    /**
     * Context object
     */
    protected Context context;
    /**
     * 主题样式
     */
    protected HeaderStyle theme;
    /**
     * 是否处于接入状态
     */
    protected boolean active;

    /**
     * 构造函数，注册事件订阅
     */
    public BaseThemeView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 视图接入
     *
     * @param activity 上下文对象
     * @param views    视图对象
     * @param <T>      视图泛型
     */
    public <T extends View> void attach(@NonNull Activity activity, T... views) {
        this.active = true;
        this.context = activity;
    }

    /**
     * 视图退出，并注销事件订阅
     */
    public void detach() {
        // Registration happens only in the constructor, so an instance attached again after detach
        // gets no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.active = false;
    }

    /**
     * 获取主题色方法，若不喜欢则可以自行覆写
     *
     * @param context Context对象
     * @return 主题色
     */
    @ColorInt
    public int getThemeColor(@NonNull Context context) {
        // Reloads first, so the color reflects the current header style.
        this.loadTheme(context);
        return ImageLoadHelper.resolveColor(this.theme);
    }

    /**
     * 创建Activity时的回调
     *
     * @param activity AppCompatActivity子类
     */
    public void onCreateActivity(@NonNull AppCompatActivity activity) {
        this.active = true;
    }

    /**
     * 加载主题
     */
    public void loadTheme(@NonNull Context context) {
        this.theme = ThemeManager.getInstance(context).getHeaderStyle();
    }

    /**
     * 获取是否处于接入状态
     *
     * @return 接入状态
     */
    public boolean isActive() {
        return this.active;
    }
}
