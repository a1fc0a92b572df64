/*
 * Supplies a MessageBubbleFilter whose every check answers false, so any bubble counts as not
 * expired, not read, not pinned and not shown with any view. None of the methods read their
 * arguments, so null bubbles, null maps and null view types are accepted without error. It keeps
 * no state, so one instance can be reused across calls.
 */
package app.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;

import java.util.HashMap;

/**
 * 空实现，所有判断均返回 false
 */
public class EmptyBubbleCallback implements MessageBubbleFilter {

    @Override
    public boolean isExpired(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isRead(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isPersonal(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isDeleted(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isHidden(MessageBubbleModel bubble) {
        return false;
    }

    /**
     * The map is never read, so a null or empty map gives the same false as a populated one.
     */
    @Override
    public boolean matchesTypeMap(HashMap<BoxViewType, MessageBubbleModel> bubble) {
        return false;
    }

    @Override
    public boolean isPinned(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isMuted(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isBlocked(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isSelectable(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isEditable(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isSticky(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isReplyable(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isForwardable(MessageBubbleModel bubble) {
        return false;
    }

    /**
     * Both the view type and the model are ignored, so every pairing fails this view check.
     */
    @Override
    public boolean canShowWithView(BoxViewType boxTab, MessageBubbleModel messageBubbleModel) {
        return false;
    }

    @Override
    public boolean isCollapsed(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isExported(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isArchived(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isLocal(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isSynced(MessageBubbleModel bubble) {
        return false;
    }

    @Override
    public boolean isRemovable(MessageBubbleModel bubble) {
        return false;
    }
}
