/*
 * Routes taps and long-presses on personal-center messages to screens, action menus or report
 * requests, based on the message's object type and action type. onMessageClick only opens a
 * topic's post list. onMessageLongClick dispatches on CommentSourceType to per-type handlers,
 * which either start an activity directly or show a DefaultMenuDialogFragment; each menu listener
 * runs the chosen navigation or report helper and then calls dismissMenuBackStack. Most navigation
 * casts the stored context to Activity, so the handler needs an Activity context. A reply draft is
 * kept under "restoredReplyContent" in the fragment's arguments, and report results are shown as
 * notifications after the request runs off the main thread.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.CommentSource;
import app.channel2.CommentService;
import app.config.AppSettings;
import app.executor.ThreadPoolManager;
import app.util.CommentSourceType;
import app.util.DialogHelper;
import app.util.MessageType;
import app.util.NotificationHelper;

import ads.ActionRouter;
import ads.ContentOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsObjectModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SuperTopicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailFragment;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.GroupDetailActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.ReplyBundleBuilder;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsMessageListener;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsCommentArgs;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

import java.lang.ref.WeakReference;

import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Discussion_Message_GoTo_Comment;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Discussion_Message_Read_Post;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Discussion_Message_Reply;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Discussion_Message_Report;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Mine_Message_Delete;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Mine_Message_Read_Article;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Mine_Message_Reply;
import static com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType.Mine_Message_Report;

/**
 * 个人中心消息点击事件处理类
 */
public class PersonalMessageActionHandler implements SnsMessageListener {
    /**
     * Used to show and dismiss menus; handlePostClick and dismissMenuBackStack check it for null,
     * while the other menu paths pass it straight to DefaultMenuDialogFragment.showMenu.
     */
    private FragmentManager fragmentManager;
    /**
     * Its arguments bundle stores the pending reply draft read by getRestoredReplyContent and
     * written by setRestoredReplyContent.
     */
    private Fragment fragment;
    /**
     * Cast to Activity for starting screens and transitions, and used by the report tasks' null
     * checks in doInBackground and onPostExecute.
     */
    private Context context;
    private SnsUserModel user;
    /**
     * Stays null unless the owning fragment is a PersonalSnsMessageFragment.
     */
    private View contentView;

    PersonalMessageActionHandler(Context context, SnsUserModel snsUser, FragmentManager fragmentManager, Fragment fragment) {
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
        this.context = context;
        this.user = snsUser;
        // Only PersonalSnsMessageFragment exposes getRefreshLayout, so any other fragment type
        // leaves contentView unset.
        if (fragment instanceof PersonalSnsMessageFragment) {
            this.contentView = ((PersonalSnsMessageFragment) fragment).getRefreshLayout();
        }
    }

    /**
     * 处理超级话题消息的点击
     */
    private void handleSuperTopicClick(@NonNull MessageType actionType, @NonNull SnsObjectModel object
            , @NonNull SnsMessageModel snsMessage) {
        // Without a super topic model, no action type does anything, because every branch below
        // reads its URLs.
        SuperTopicModel superTopicModel = object.getSuperTopicModel();
        if (superTopicModel == null) {
            return;
        }

        // A reply to the user's comment opens the comment menu, a like opens the child URL, and
        // every other action type opens the topic's main web URL.
        switch (actionType) {
            case isReplyComment:
                ArticleWriterProModel mineComment = object.getComment();
                // A missing comment is treated the same as a deleted one: the user only sees the
                // "comment deleted" toast.
                if (mineComment == null || mineComment.isDelete()) {
                    DialogHelper.showToast(context.getString(R.string.comment_deleted), Gravity.BOTTOM, context);
                } else {
                    showSuperTopicCommentMenu(object, snsMessage);
                }
                break;
            case isLikeComment:
                openWebUrl(superTopicModel.getChildUrl(), superTopicModel.isNeedUserInfo());
                break;
            default:
                openWebUrl(superTopicModel.getWebUrl(), superTopicModel.isNeedUserInfo());
                break;
        }

    }

    /**
     * 处理话题消息的点击事件
     */
    private void handlePostClick(MessageType actionType, SnsObjectModel object) {
        // Reply and comment messages show the discussion menu unless the post is deleted, close
        // messages are ignored, and any other action opens the post page.
        switch (actionType) {
            case isReplyComment:
            case isComment:
                GroupPostModel post = object.getPostModel();
                // The delete flag is compared case-insensitively with "y". A null post or any
                // other flag value falls through to the menu branch.
                if (post != null && "y".equalsIgnoreCase(post.getIsDelete())) {
                    openGroupPost(object);
                } else {
                    // Without a fragment manager the menu cannot be shown, so the click has no
                    // effect.
                    if (fragmentManager != null) {
                        DefaultMenuDialogFragment dialogFragment = buildDiscussionMenu(object);
                        DefaultMenuDialogFragment.showMenu(fragmentManager, dialogFragment);
                    }
                }
                break;
            case isClose:
                break;
            default:
                openGroupPost(object);
                break;
        }
    }

    /**
     * 显示我的消息页面文章评论的菜单
     */
    private void showMineCommentMenu(final SnsObjectModel object, final SnsMessageModel message) {
        // The listener switches on VerticalMenuItemType, so these entries are the enum constants'
        // own names, in the same four-item order that showSuperTopicCommentMenu uses with the same
        // title array.
        String[] itemNames = {
                Mine_Message_Reply.name(),
                Mine_Message_Read_Article.name(),
                Mine_Message_Delete.name(),
                Mine_Message_Report.name()
        };
        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(
                new DialogBuilder().setTitleArrayId(R.array.mine_message_comment_menu_array)
                        .setTitleArrayNames(itemNames));
        dialogFragment.setMenuItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType menuItemType) {
                switch (menuItemType) {
                    case Mine_Message_Read_Article:
                        ArticleModel readArticle = object.getArticle();
                        openArticle(readArticle);
                        break;
                    case Mine_Message_Reply:
                        // buildReplyBundle also starts the comment detail screen as a side effect
                        // before its bundle is passed on.
                        Bundle replyBundle = buildReplyBundle(object);
                        handleReplyBundle(replyBundle);
                        break;
                    case Mine_Message_Delete:
                        // Deleting needs both the message and a context, because the task is given
                        // the logged-in uid plus the message's id and type.
                        if (message != null && context != null) {
                            String uid = AppSettings.getInstance(context).getLoginUid();
                            new PersonalDataLoadTask(uid, message.getId(), message.getMsg_type()).execute();
                        }
                        break;
                    case Mine_Message_Report:
                        ArticleModel article = object.getArticle();
                        ArticleWriterProModel comment = object.getComment();
                        // reportMineArticle ignores the context argument and uses the handler's
                        // own context field.
                        reportMineArticle(comment, article, context);
                        break;
                    default:
                        break;
                }
                // Runs after every item, including unmatched ones, so the menu always closes after
                // a selection.
                dismissMenuBackStack();
            }
        });
        DefaultMenuDialogFragment.showMenu(fragmentManager, dialogFragment);
    }

    /**
     * 显示超级话题评论的菜单
     */
    private void showSuperTopicCommentMenu(final SnsObjectModel object, final SnsMessageModel message) {
        String[] itemNames = {
                Mine_Message_Reply.name(),
                Mine_Message_Read_Article.name(),
                Mine_Message_Delete.name(),
                Mine_Message_Report.name()
        };
        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(
                new DialogBuilder().setTitleArrayId(R.array.mine_message_comment_menu_array)
                        .setTitleArrayNames(itemNames));
        // The dialog is already built, but without a super topic model it is never shown and no
        // listener is attached.
        final SuperTopicModel superTopicModel = object.getSuperTopicModel();
        if (superTopicModel == null) {
            return;
        }
        dialogFragment.setMenuItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType menuItemType) {
                switch (menuItemType) {
                    case Mine_Message_Read_Article:
                        // Both "read" and "reply" open web pages: the topic page here and the
                        // comment detail page below, each with the topic's need-user-info flag.
                        openWebUrl(superTopicModel.getWebUrl(), superTopicModel.isNeedUserInfo());
                        break;
                    case Mine_Message_Reply:
                        openWebUrl(superTopicModel.getCommentDetailUrl(), superTopicModel.isNeedUserInfo());
                        break;
                    case Mine_Message_Delete:
                        if (context != null) {
                            String uid = AppSettings.getInstance(context).getLoginUid();
                            // Same delete request as in showMineCommentMenu, built from the login
                            // uid and the message's id and type.
                            new PersonalDataLoadTask(uid, message.getId(), message.getMsg_type()).execute();
                        }
                        break;
                    case Mine_Message_Report:
                        reportSuperTopicComment(object);
                        break;
                }
                dismissMenuBackStack();
            }
        });
        DefaultMenuDialogFragment.showMenu(fragmentManager, dialogFragment);
    }

    /**
     * Builds a new ActionRouter on each call and passes null as its third argument.
     */
    private void openWebUrl(@NonNull String url, boolean needUserInfo) {
        ActionRouter actionRouter = new ActionRouter(context);
        actionRouter.openWebUrlDefault(url, needUserInfo, null);
    }

    private void handleReplyBundle(Bundle replyBundle) {

    }

    /**
     * 回复话题评论, 点击消息弹出的对话中“回复”操作
     */
    private void replyToPostComment(SnsObjectModel object) {
        // When pid is set, this comment is a child of the main comment pid. For example, pid "12"
        // and pk "34" give commentId "12" and childCommentId "34". With an empty pid and pk "34",
        // commentId is "34" and no child id is set.
        GroupPostCommentModel postCommentModel = object.getPostCommentModel();
        String postPid = postCommentModel.getPid();
        ReplyBundleBuilder builder = new ReplyBundleBuilder();
        if (!TextUtils.isEmpty(postPid)) { // 主评论有pid
            builder.setDiscussionId(postCommentModel.getGroupId())
                    .setPostId(postCommentModel.getTopicId())
                    .setCommentId(postPid)
                    .setReplyAuthorName(postCommentModel.getAutherInfoObj().getName())
                    .setChildCommentId(postCommentModel.getPk())
                    .setRestoredReplyContent(getRestoredReplyContent());
        } else {
            builder.setDiscussionId(postCommentModel.getGroupId())
                    .setPostId(postCommentModel.getTopicId())
                    .setCommentId(postCommentModel.getPk())
                    .setReplyAuthorName(postCommentModel.getAutherInfoObj().getName())
                    .setRestoredReplyContent(getRestoredReplyContent());
        }
        // Clears the draft once it has been copied into the builder, so the next reply does not
        // start from the same text.
        setRestoredReplyContent(null);
        Bundle bundle = builder.toBundle();
        // Puts the text-only flag on the bundle handed to ReplyWithImageActivity.
        bundle.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(context, ReplyWithImageActivity.class);
        intent.putExtras(bundle);
        // Marks which screen launched the reply editor.
        intent.putExtra("reply_flag", "PersonalMessageCenterFragment");
        context.startActivity(intent);
        // The transition helper needs an Activity, so a non-Activity context would throw
        // ClassCastException here.
        ReplyCommentActivity.overridePendingTransition((Activity) context);
    }

    /**
     * 个人中心消息页面举报话题评论,对应点击评论按钮弹出的话题菜单中的“举报”选项
     */
    private void reportPostComment(SnsObjectModel object) {
        GroupPostCommentModel postCommentModel = object.getPostCommentModel();
        String groupId = postCommentModel.getGroupId();
        String topicId = postCommentModel.getTopicId();
        String postPid = postCommentModel.getPid();
        String pk;
        // 没有 pid 时以 pk 作为 pid，pk 置空
        if (!TextUtils.isEmpty(postPid)) {
            pk = postCommentModel.getPk();
        } else {
            postPid = postCommentModel.getPk();
            pk = "";
        }
        // For example, pid "12" and pk "34" are sent as-is, while an empty pid with pk "34" is
        // sent as pid "34" and pk "".
        new PostCommentReportTask(context, groupId, topicId, postPid, pk).execute();
    }

    private void reportSuperTopicComment(@NonNull SnsObjectModel object) {
        SuperTopicModel superTopicModel = object.getSuperTopicModel();
        ArticleWriterProModel comment = object.getComment();
        // The report needs the topic's group id and the comment's pk and type, so it returns early
        // if either model or the context is missing.
        if (superTopicModel == null || comment == null || context == null) {
            return;
        }
        // 上报接口
        String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
        // The report URL is read from the shared common API info when the method is called, then
        // handed to ActionRunnable together with the group id and the comment's pk and type.
        ActionRunnable actionRunnable = new ActionRunnable(reportUrl, context,
                superTopicModel.getGroupId(), comment.getPk(), comment.getCommentType());
        // Runs on the shared thread pool instead of an AsyncTask.
        ThreadPoolManager.getInstance().execute(actionRunnable);
    }

    /**
     * 把待恢复的回复内容保存到 fragment 的参数中
     */
    private void setRestoredReplyContent(String restoredReplyContent) {
        // The draft is only stored when the fragment already has an arguments bundle. Passing null
        // stores a null value, which getRestoredReplyContent then returns.
        if (fragment != null && fragment.getArguments() != null) {
            fragment.getArguments().putString("restoredReplyContent", restoredReplyContent);
        }
    }

    private void dismissMenuBackStack() {
        // First asks DefaultMenuDialogFragment to dismiss a shown menu. Only when that returns
        // false does it pop one back-stack entry, and only if the stack is non-empty.
        if (fragmentManager != null && !DefaultMenuDialogFragment.dismissMenu(fragmentManager)) {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                fragmentManager.popBackStack();
            }

        }
    }

    /**
     *
     * 处理文章评论的点击事件
     *
     */
    private void handleArticleCommentClick(MessageType actionType, SnsObjectModel object,
                                           SnsMessageModel message) {
        // Reply and comment messages show the comment menu unless the article comment is flagged
        // deleted. Likes on a comment open the article, and other action types do nothing.
        switch (actionType) {
            case isReplyComment:
            case isComment:
                ArticleWriterProModel articleComment = object.getArticleComment();
                // A null article comment does not count as deleted, so the menu still opens.
                if ( (articleComment != null) && (articleComment.isDelete()) ) {
                    DialogHelper.showToast(context.getString(R.string.comment_deleted), Gravity.BOTTOM, context);
                } else {
                    showMineCommentMenu(object, message);
                }
                break;
            // 点赞了文章评论
            case isLikeComment:
                ArticleModel article = object.getArticle();
                openArticle(article);
                break;
            default:break;
        }
    }

    /**
     * 构建话题评论的菜单
     */
    private DefaultMenuDialogFragment buildDiscussionMenu(final SnsObjectModel object) {
        // The four discussion items pair with the discussion title array resource. The listener
        // below maps each one to a navigation or report helper.
        String[] itemNames = {
                Discussion_Message_Reply.name(),
                Discussion_Message_Read_Post.name(),
                Discussion_Message_GoTo_Comment.name(),
                Discussion_Message_Report.name()
        };//构造弹出菜单

        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(
                new DialogBuilder()
                        .setTitleArrayId(R.array.discussion_message_comment_menu_array)
                        .setTitleArrayNames(itemNames)
        );

        dialogFragment.setMenuItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType menuItemType) {
                switch (menuItemType) {
                    case Discussion_Message_Read_Post:
                        openGroupPost(object);
                        break;
                    case Discussion_Message_Reply:
                        replyToPostComment(object);
                        break;
                    case Discussion_Message_GoTo_Comment:
                        openGroupDetail(object);
                        break;
                    case Discussion_Message_Report:
                        reportPostComment(object);
                        break;
                    default:break;
                }
                dismissMenuBackStack();
            }
        });
        // Returned without being shown; the caller passes it to showMenu.
        return dialogFragment;
    }

    /**
     * 我的消息页面点击文章评论的回复按钮弹出的菜单中点击回复
     *
     */
    private Bundle buildReplyBundle(SnsObjectModel object) {
        // Both the article and its comment must be non-null, because their keys are read without
        // checks. The article's app ids serve as the block pk.
        ArticleModel article = object.getArticle();
        ArticleWriterProModel articleComment = object.getComment();
        String blockPk = article.getApp_ids();
        AppCommonApiModel info = SnsApi.getInstance().getCommonApi().getInfo();

        // The reply URL comes from the shared common API info; the action type marks the reply as
        // coming from a comment list.
        ReplyCommentDataBuilder dataBuilder = new ReplyCommentDataBuilder()
                .setBlockPk(blockPk)
                .setActionType( CommentSource.isReplyFromCommentList )
                .setArticlePk(article.getPk())
                .setReplyAuthor( articleComment.getAutherInfoObj() )
                .setReplyCommentPk( articleComment.getPk() )
                .setReplyUrl(info.getComment_reply_url() );
        Bundle replyBundle = dataBuilder.build();
        // The article pk is stored on the comment before the comment goes into the detail
        // fragment's bundle, so the detail screen knows which article it belongs to.
        articleComment.setArticlePk(article.getPk());
        Activity activity = (Activity) context;

        Intent intent = CommentActivity.newIntent(activity,
                CommentDetailFragment.newBundle(articleComment, blockPk, 0));
        activity.startActivity(intent);
        // Uses the same slide animation pair as openGroupDetail.
        activity.overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);

        return replyBundle;
    }

    /**
     * Returns null when there is no fragment or no arguments bundle, which reply builders then
     * receive as the draft content.
     */
    private String getRestoredReplyContent() {
        if (fragment != null && fragment.getArguments() != null) {
            return fragment.getArguments().getString("restoredReplyContent");
        } else {
            return null;
        }
    }

    /**
     * 上报我的消息中的文章评论
     * @param mineCommentModel 评论的实体类
     * @param articleModel     实体类，用来决定在哪一篇文章里面上报
     */
    private void reportMineArticle(ArticleWriterProModel mineCommentModel,
                                   ArticleModel articleModel, Context context) {
        // The article pk and its app ids (as block pk) identify where the comment lives. The
        // general report_url is used, not the comment-specific one.
        String articlePk = articleModel.getPk();
        String blockPk = articleModel.getApp_ids();
        String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
        new ArticleCommentReportTask(this.context, reportUrl, articlePk,
                blockPk, mineCommentModel.getPk()).execute();
    }

    /**
     * 上报我的消息中的动态评论
     * @param mineCommentModel 评论的实体类
     * @param feedModel        评论所属的动态
     */
    private void reportFeedComment(ArticleWriterProModel mineCommentModel,
                                   FeedModel feedModel, Context context) {
        // Uses comment_report_url and passes the feed pk in both the article-pk and block-pk
        // positions of the task.
        String pk = feedModel.getPk();
        String blockPk = feedModel.getPk();
        String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getComment_report_url();
        new ArticleCommentReportTask(this.context, reportUrl, pk, blockPk,
                mineCommentModel.getPk()).execute();
    }

    /**
     * 打开话题详情界面
     */
    private void openGroupPost(final SnsObjectModel object) {
        // The post model must be non-null, because its topic is read directly.
        String url = object.getPostInfoUrl();
        GroupPostModel groupPostModel = object.getPostModel();
        Intent intent;
        // Stays "isFromUserMessage" when the topic is null or can open its discussion. It becomes
        // "isFromLocalUserMessage" only when a topic exists and cannot open its discussion.
        String fromWhere = "isFromUserMessage";
        TopicModel topicModel = groupPostModel.getTopicModel();
        if (topicModel != null && !topicModel.getCanOpenDiscussion()) {
            fromWhere = "isFromLocalUserMessage";
        }
        intent = GroupPostActivity.createPreloadIntent(context, groupPostModel, url,
                fromWhere);
        context.startActivity(intent);
        // Slide-in transition applied to the launching Activity right after startActivity.
        ActivityTransitions.pushLeftIn(((Activity) context));
    }

    /**
     * Returns false when either the post or its topic is missing, so onMessageClick reports the
     * click as unhandled.
     */
    private boolean openPostList(SnsObjectModel object) {
        GroupPostModel groupPostModel = object.getPostModel();
        if (groupPostModel == null) {
            return false;
        }
        TopicModel topicModel = groupPostModel.getTopicModel();
        if (topicModel == null) {
            return false;
        }
        Intent intent = PostListActivity.createTopicIntent(
                (Activity) context, topicModel, false, -1);
        context.startActivity(intent);
        ActivityTransitions.pushLeftIn(((Activity) context));
        return true;
    }

    /**
     * 打开用户个人空间
     *
     */
    public void openUserProfile(final SnsUserModel profileUser) {
        // A null user is ignored; only users flagged as SYLATO users open a homepage.
        if (profileUser == null) {
            return;
        }
        // Users who are not SYLATO users get no profile screen.
        if (profileUser.isSYLATOUser()) {
            SnsNavigator.openHomepage((Activity) context, profileUser);
        }
    }

    /**
     * Only post and post-comment messages are handled, and only when openPostList actually starts
     * the list screen.
     */
    @Override
    public boolean onMessageClick(SnsMessageModel msg, int position) {
        boolean handled = false;

        // A negative position marks an invalid row and is rejected like a null message.
        if (msg == null || position < 0) {
            return false;
        }

        SnsObjectModel object = msg.getObject();
        if (object == null) {
            return false;
        }

        // Maps the raw object type into the enum that drives the switch.
        CommentSourceType type = CommentSourceType.fromValue(object.getObject_type());
        switch (type) {
            case isPost:
            case isPostComment:
                handled = openPostList(object);
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     *
     * 点击了消息内容
     *
     */
    @Override
    public boolean onMessageLongClick(SnsMessageModel msg,int position) {
        // Returns true for any valid message, even when no branch below acts, so the long-press is
        // always consumed.
        if (msg == null || position < 0) {
            return false;
        }

        SnsObjectModel object = msg.getObject();
        // With no attached object, the profile of the message's user is opened instead.
        if (object == null) { // 没有关联对象，打开个人空间
            openUserProfile(msg.getMessageUser());
            return true;
        }

        CommentSourceType type = CommentSourceType.fromValue(object.getObject_type());
        // The action type decides the handling within each object type, for example like versus
        // reply.
        MessageType actionType = MessageType.fromValue(msg.getActionType());
        StringBuilder sb = new StringBuilder();
        sb.append("onClickUserMessageContentEvent -----> \n");
        sb.append("objectType: ");
        sb.append(type.name());
        sb.append("\n");
        sb.append("actionType: ");
        sb.append(actionType.name());
        switch (type) {
            case isWeb://外链网页
                // ContentOpener takes a RecommendItemModel, so the web model is wrapped in a new
                // one. Nothing happens if the web model or the context is null.
                WebUrlModel web = object.getWebUrlModel();
                if (web != null && context != null) {
                    RecommendItemModel recommendItemModel = new RecommendItemModel();
                    recommendItemModel.setWeb(web);
                    ContentOpener.openWeb(recommendItemModel,context);
                }
                break;
            case isPost:
            case isPostComment:
                handlePostClick(actionType, object);
                break;
            case isSuperTopic:
                handleSuperTopicClick(actionType, object, msg);
                break;
            case isArticleComment:
                handleArticleCommentClick(actionType, object, msg);
                break;
            case isFeedDetail:
                // Likes on a feed are ignored; other actions show the two-item menu with reply and
                // report.
                if (actionType != MessageType.isLike) { // sns 评论点击回复跟举报
                    showFeedCommentMenu(object, false);
                }
                break;
            case isFeedDetailComment:
                // Feed comment messages get the single-item reply menu (isReply true).
                if (actionType != MessageType.isLike) {
                    showFeedCommentMenu(object, true);
                }
                break;
            default:break;
        }
        return true;
    }

    /**
     * 打开话题评论详情页
     */
    public void openGroupDetail(SnsObjectModel object) {
        // Only the post comment is required; the post model is passed even when it is null.
        GroupPostModel postModel = object.getPostModel();
        GroupPostCommentModel postCommentModel = object.getPostCommentModel();

        if (postCommentModel != null) {
            Intent intent = GroupDetailActivity.createIntentWithRefresh(((Activity) context),
                    postCommentModel,
                    postModel,
                    0,
                    true);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in,
                    R.anim.a_to_b_of_out);
        }
    }

    /**
     * 打开文章详情页
     */
    public void openArticle(ArticleModel article){
        // Started for result with request code 1, so the result comes back to the hosting
        // Activity's onActivityResult.
        if (article == null) {
            return;
        }
        Intent intent = new Intent(context, SnsArticleContentActivity.class);
        intent.putExtra("SnsArticleResult", SnsUserHelper.createArticleContent(article));
        ((Activity) context).startActivityForResult(intent,1);
        ActivityTransitions.pushLeftIn(((Activity) context));
    }

    /**
     * With isReply false the menu offers reply and report. With isReply true it offers only reply,
     * using the shorter title array.
     */
    public void showFeedCommentMenu(final SnsObjectModel object, boolean isReply) {
        String[] itemNames= {Mine_Message_Reply.name(), Mine_Message_Report.name()};
        int menuArrayId = R.array.mine_message_sns_comment_menu_array;
        if (isReply) {
            itemNames = new String[]{Mine_Message_Reply.name()};
            menuArrayId = R.array.mine_message_sns_comment_reply_menu_array;
        }
        //构造弹出菜单
        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(
                new DialogBuilder().setTitleArrayId(menuArrayId)
                        .setTitleArrayNames(itemNames));
        dialogFragment.setMenuItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {

            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType menuItemType) {
                switch (menuItemType) {
                    case Mine_Message_Reply:
                        // Both items need the feed. The reply path also needs the feed's user
                        // model and the article comment to be non-null, since their fields are
                        // read without checks.
                        if (object.getNew_feed() != null) {
                            FeedModel feedModel = object.getNew_feed();
                            ArticleWriterProModel articleComment = object.getArticleComment();
                            // The reply editor gets the feed id, the feed owner's uid, the replied
                            // comment's author and pk, the comment itself, and the saved draft
                            // text.
                            Bundle bundle = new SnsCommentArgs().withFeedId(feedModel.getFeed_id())
                                    .withFeedUid(feedModel.getUserModel().getUid())
                                    .withReplyAuthorName(articleComment.getAutherName())
                                    .withReplyCommentId(articleComment.getPk())
                                    .withReplyArticle(articleComment)
                                    .withContent(getRestoredReplyContent())
                                    .build();
                            SnsNavigator.openReplyEditor((Activity) context, bundle);
                        }
                        break;
                    case Mine_Message_Report:
                        if (object.getNew_feed() != null) {
                            FeedModel feedModel = object.getNew_feed();
                            // The report uses getComment rather than the article comment used for
                            // replies.
                            ArticleWriterProModel comment = object.getComment();
                            reportFeedComment(comment, feedModel, context);
                        }
                        break;
                    default:
                        break;
                }
                // Closes the menu after any choice, like the other menu listeners.
                dismissMenuBackStack();
            }

        });
        DefaultMenuDialogFragment.showMenu(fragmentManager, dialogFragment);
    }

    /**
     * 用于网络请求的 Task 类
     */
    class ArticleCommentReportTask extends AsyncTask<Void, Void, AppCommentProResult> {
        /**
         * The report endpoint and keys are fixed when the task is created; commentPk identifies
         * the reported comment.
         */
        String reportUrl;
        String articlePk;
        String appIds;
        String commentPk;
        Context context;

        ArticleCommentReportTask(Context ctx, String reportUrl, String articlePk,
                                 String appIds, String commentPk) {
            this.reportUrl = reportUrl;
            this.articlePk = articlePk;
            this.appIds = appIds;
            this.context = new WeakReference<>(ctx).get();
            this.commentPk = commentPk;
        }

        @Override
        protected AppCommentProResult doInBackground(Void... voids) {
            // Returns null when the handler's context is gone, so onPostExecute shows nothing.
            if (PersonalMessageActionHandler.this.context == null) {
                return null;
            }
            CommentService service = new CommentService(context);
            // Runs on the AsyncTask background thread. The final false is passed through to
            // CommentService unchanged.
            return service.reportArticleComment(reportUrl, commentPk, articlePk, appIds, false);
        }

        @Override
        protected void onPostExecute(AppCommentProResult appCommentProResult) {
            // The handler's context, not the task's own field, is used for the resources and the
            // notification.
            Context outerContext = PersonalMessageActionHandler.this.context;
            if (outerContext == null) {
                return;
            }
            if (appCommentProResult != null) {
                // The notification needs a PendingIntent; FLAG_IMMUTABLE is required for
                // PendingIntents on newer Android versions. FLAG_CANCEL_CURRENT cancels any
                // earlier matching PendingIntent before creating this one.
                Intent intent = new Intent("");
                // PostCommentReportTask uses the same request code, so a newer report
                // notification's PendingIntent replaces the older one.
                int requestCode = 83737;
                PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context,
                        requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The server's message fills two of the text slots, and the title comes from the
                // default notification string resource.
                NotificationHelper.showTimedNotification(outerContext, requestCode,
                        appCommentProResult.getMsg(),
                        outerContext.getResources().getString(R.string.sylato_notification_default_title),
                        appCommentProResult.getMsg(),
                        pendingIntentBroadcast, true);
            }
        }
    }

    /**
     *
     * 上报话题评论
     */
    class PostCommentReportTask extends AsyncTask<Void, Void, AppCommentProResult> {
        /**
         * Keys of the reported post comment; pid and pk arrive already swapped by
         * reportPostComment when the comment has no parent.
         */
        Context context;
        String groupId;
        String topicId;
        String pid;
        String pk;

        PostCommentReportTask(Context ctx, String groupId, String topicId, String pid, String pk) {
            this.groupId = groupId;
            this.topicId = topicId;
            this.pid = pid;
            this.pk = pk;
            this.context = new WeakReference<>(ctx).get();
        }

        @Override
        protected AppCommentProResult doInBackground(Void... voids) {
            // Same guard as the article task: a missing handler context skips the network call.
            if (PersonalMessageActionHandler.this.context == null) {
                return null;
            }
            CommentService service = new CommentService(context);
            // Unlike ArticleCommentReportTask, the report URL is read from the common API info at
            // run time on the background thread.
            String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
            // Reports a topic child comment by group, topic, parent pid and child pk; pk is empty
            // for a top-level comment.
            return service.reportChildComment(reportUrl, groupId, topicId, pid, pk);
        }

        @Override
        protected void onPostExecute(AppCommentProResult appCommentProResult) {
            if (PersonalMessageActionHandler.this.context == null) {
                return;
            }
            if (appCommentProResult != null) {
                Intent intent = new Intent("");
                int requestCode = 83737;
                int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                // Shares the request code and flags with ArticleCommentReportTask, so the two
                // tasks' PendingIntents replace each other.
                PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context,
                        requestCode, intent, flags);
                // Uses the task's own context field for the notification, while the guard above
                // checks the handler's context.
                NotificationHelper.showTimedNotification(context, requestCode,
                        appCommentProResult.getMsg(),
                        context.getResources().getString(R.string.sylato_notification_default_title),
                        appCommentProResult.getMsg(), pendingIntentBroadcast, true);
            }
        }
    }
}
