/*
 * Declares yes-or-no checks that classify a bubble message for display. The interface holds no
 * state and no default bodies, so a concrete implementing class must supply all twenty-one
 * methods, and how each one treats a null model is left to that class.
 */
package app.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;

import java.util.HashMap;

/**
 * Yes-or-no checks on bubble messages. Each answers for a single model, except canShowWithView, which
 * also takes the tab type, and matchesTypeMap, which takes a whole map.
 */
public abstract interface MessageBubbleFilter
{
  public abstract boolean canShowWithView(BoxViewType type, MessageBubbleModel model);
  
  public abstract boolean isArchived(MessageBubbleModel model);
  
  public abstract boolean isBlocked(MessageBubbleModel model);
  
  public abstract boolean isCollapsed(MessageBubbleModel model);
  
  public abstract boolean isDeleted(MessageBubbleModel model);
  
  public abstract boolean isEditable(MessageBubbleModel model);
  
  public abstract boolean isExpired(MessageBubbleModel model);
  
  public abstract boolean isExported(MessageBubbleModel model);
  
  public abstract boolean isForwardable(MessageBubbleModel model);
  
  public abstract boolean isHidden(MessageBubbleModel model);
  
  public abstract boolean isLocal(MessageBubbleModel model);
  
  public abstract boolean isMuted(MessageBubbleModel model);
  
  public abstract boolean isPersonal(MessageBubbleModel model);
  
  public abstract boolean isPinned(MessageBubbleModel model);
  
  public abstract boolean isRead(MessageBubbleModel model);
  
  public abstract boolean isRemovable(MessageBubbleModel model);
  
  public abstract boolean isReplyable(MessageBubbleModel model);
  
  public abstract boolean isSelectable(MessageBubbleModel model);
  
  public abstract boolean isSticky(MessageBubbleModel model);
  
  public abstract boolean isSynced(MessageBubbleModel model);
  
  /**
   * Because a HashMap keeps one value per key, the map carries at most one model for each tab
   * type.
   */
  public abstract boolean matchesTypeMap(HashMap<BoxViewType, MessageBubbleModel> typeMap);
}
