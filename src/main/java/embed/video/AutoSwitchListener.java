/*
 * Callbacks through which video code asks a carousel to pause, resume or reset its automatic page
 * switching.
 */
package embed.video;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;

public interface AutoSwitchListener {
    void allowAutoSwitch(EmbedVideoModel embedVideoModel);

    void blockAutoSwitch(@Nullable EmbedVideoModel embedVideoModel);

    void clear();
}
