/*
 * Keeps ObservableLoader tasks in a list so that removeAll can dispose all of them together and
 * then empty the list.
 */
package app.task;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务管理
 */
public class TaskManager {
    private List<ObservableLoader> tasks = new ArrayList<>();

    public void addTask(ObservableLoader<?> disposable){
        tasks.add(disposable);
        new StringBuilder().append("addTask list size = ").append(tasks.size());
    }

    /**
     * Each loader is disposed before the list is cleared, so none stays referenced after disposal.
     * Calling this on an empty list is harmless.
     */
    public void removeAll() {
        if (!tasks.isEmpty()) {
            for (ObservableLoader disposable : tasks) {
                disposable.dispose();
            }
            tasks.clear();
        }
        new StringBuilder().append("removeAll list size = ").append(tasks.size());
    }
    public static TaskManager create() {
        return new TaskManager();
    }
}
