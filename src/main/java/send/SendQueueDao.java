/*
 * Stores queued post-send tasks in the SQLite table send_queue through SqlDbHelper, and rebuilds
 * display models from its rows. saveTask inserts or updates one row per task id and writes each
 * attached file as a parameter string, with the strings joined by ";". updateTask later writes the
 * state, the error text, the uploaded file ids and the server's JSON reply into that row.
 * loadPostItem and loadPostItems read rows back for the logged-in user: parseMedias turns the
 * stored path string into media models, and buildFlockItem builds a feed item for a single post.
 * Every method checks that the table exists before reading or writing, and within this class only
 * saveTask creates it. clearSucceeded, saveTask, updateTask and deleteTask are static
 * synchronized, so they serialize on the class object; resetUnfinished and the readers are not.
 */
package send;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import app.config.AppSettings;
import db.SqlDbHelper;
import app.media.BitmapDecoder;
import app.flock.PostLinkPrefs;
import app.social.PostSendTask;
import app.social.PostSendTask.TaskState;
import app.social.UrlParamUtils;
import app.util.FileHelper;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemLinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppWritePostResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and every method shares the table name, the SQL templates and the
 * column-name constants declared at the bottom.
 */
public class SendQueueDao {

    /**
     * 由队列中的发帖内容构建flockItem
     *
     * @param context 上下文
     * @param post    帖子
     * @param cursor  当前任务所在的游标
     */
    private static FlockItemModel buildFlockItem(@NonNull Context context, @NonNull GroupPostModel post, @NonNull Cursor cursor) {
        // The cursor must already sit on a row, because the task id and the send state are read
        // from it. When no SNS user is stored, an empty AuthorInfoModel is still attached, so
        // callers never see a null author from here.
        FlockItemModel flockItemModel = new FlockItemModel();
        SnsUserModel user = SnsUserHelper.getSnsUserModel(context);
        AuthorInfoModel author = new AuthorInfoModel();
        if (user != null) {
            author.setName(user.getName());
            ArticleMediaModel logo = new ArticleMediaModel();
            logo.setUrl(user.getIcon());
            author.setLogo(logo);
            author.setUid(user.getUid());
        }
        flockItemModel.setAuthorInfoModel(author);
        flockItemModel.setPk(post.getPk());
        flockItemModel.setTitle(post.getTitle());
        ArrayList<ArticleMediaModel> medias = post.getThumbnailMedias();
        flockItemModel.setMedias(medias);
        flockItemModel.setSummary(post.getContent());
        flockItemModel.setDataType("post");
        String itemType;
        // Link mode comes from PostLinkPrefs at read time, not from the row. Whatever link was
        // saved there last is applied, and the post pk is replaced by the queue task id.
        if (PostLinkPrefs.create(context).isPostType()) {
            // 分享链接的帖子
            String linkContent = PostLinkPrefs.create(context).getLinkContent();
            flockItemModel.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
            flockItemModel.setLinkContent(linkContent);
            FlockItemLinkInfoModel linkInfo = new FlockItemLinkInfoModel();
            linkInfo.setThumbUrl(PostLinkPrefs.create(context).getAnalysisPic());
            linkInfo.setTitle(PostLinkPrefs.create(context).getAnalysisTitle());
            flockItemModel.setLinkInfoModel(linkInfo);
            flockItemModel.setIsShareLink("Y");
            itemType = "f_link";
        } else {
            // Example: two or more media give "f_9", exactly one gives "f_1_m", and a null or
            // empty list gives "f_txt".
            itemType = medias != null && !medias.isEmpty() ? medias.size() > 1 ? "f_9" : "f_1_m" : "f_txt";
        }
        flockItemModel.setItemType(itemType);
        // The item counts as normal only when the stored state is STATE_SUCCESS. TaskState.valueOf
        // throws if the stored text is not the name of a TaskState constant.
        flockItemModel.setNormal(TaskState.STATE_SUCCESS == TaskState.valueOf(cursor.getString(cursor.getColumnIndex(SQ_SEND_STATE))));
        RecommendItemModel openInfo = new RecommendItemModel();
        openInfo.setType("post");
        openInfo.setGroupPostModel(post);
        flockItemModel.setItemOpenInfo(openInfo);
        return flockItemModel;
    }

    /**
     * 清除成功的发送记录
     *
     * @param context 上下文
     */
    public static synchronized boolean clearSucceeded(final Context context) {
        // Returns true without touching the database when the table is missing. Otherwise it
        // returns the result of the delete, which removes every row of every user whose state
        // equals STATE_SUCCESS's text.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        boolean rst = true;
        if (!dbHelper.tableExists(SQ_TABLE_NAME)) {
            return rst;
        }
        rst = dbHelper.delete(SQ_TABLE_NAME, SQ_CLEAR_SUCCEEDED_WHERE, new String[]{TaskState.STATE_SUCCESS.toString()});
        return rst;
    }

    /**
     * 创建发送队列的table
     *
     * @param context 上下文
     */
    public static void createTable(Context context) {
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        if (!dbHelper.tableExists(SQ_TABLE_NAME)) {
            // Every column except the autoincrement id is VARCHAR, so numbers such as create_time
            // and fail_count are kept as text. saveTask fills ext_1 from the task's group id, and
            // loadPostItem reads it back as the discussion title.
            dbHelper.execSql("CREATE TABLE IF NOT EXISTS " +
                            SQ_TABLE_NAME +
                            " (  " +
                            "id_DB  integer   primary key  AUTOINCREMENT , " +
                            "task_id  VARCHAR not null," +//唯一标识id
                            "group_id  VARCHAR," + // 讨论区id
                            "user_id VARCHAR," + // 用户id
                            "user_name VARCHAR," + // 用户名称
                            "user_icon VARCHAR," + // 用户头像
                            "title   VARCHAR," + // 帖子标题
                            "content   VARCHAR," + // 帖子内容
                            "file_id    VARCHAR," + // 本地图片上传后的id，多个以;相隔
                            "upload_file_path    VARCHAR," +
                            "pre_upload_file_path    VARCHAR," + //上传的图片路径，多个以;相隔
                            "send_state   VARCHAR," +// 发送状态
                            "create_time   VARCHAR," +// 创建时间
                            "sended_time   VARCHAR," +// 发送成功时间
                            "fail_count  VARCHAR," +// 失败次数
                            "error_msg  VARCHAR," +// 错误信息
                            "last_fail_time   VARCHAR," +// 最后一次失败时间
                            "percen_tag   VARCHAR," +
                            "web_api_result   VARCHAR," +// 接口结果
                            "ext_1   VARCHAR," +// 讨论标题
                            "ext_2   VARCHAR," +// 备用
                            "ext_3   VARCHAR," +
                            "ext_4   VARCHAR)",
                    SQ_TABLE_NAME);
        }
    }

    /**
     * 路径列表转访问图片时的路经
     *
     * @param strPByte 需转换的string
     */

    private static ArrayList<ArticleMediaModel> parseMedias(@NonNull Context context, String strPByte) {
        // Null or empty input yields an empty list, never null. Each ";"-separated entry is parsed
        // as URL-style parameters, and an entry without a filetype counts as an image. A trailing
        // ";", as saveTask writes it, adds no entry, because String.split drops trailing empty
        // strings.
        String[] sSourcePath = null;
        if (!TextUtils.isEmpty(strPByte)) {
            sSourcePath = strPByte.split(";");
        }
        ArrayList<ArticleMediaModel> mList = new ArrayList<>();
        if (sSourcePath != null && sSourcePath.length > 0) {
            for (int idx = 0, len = sSourcePath.length; idx < len; idx++) {
                SimpleArrayMap<String, String> params = UrlParamUtils.parseParams(sSourcePath[idx]);
                String fileType = params.get("filetype");
                if (fileType == null) {
                    fileType = "filetype_image";
                }
                String content_path = params.get("content_path");
                ArticleMediaModel media = new ArticleMediaModel();
                // For a video, compression defaults to "1" when the stored flag is empty. The
                // thumbnail path is looked up from the video path and the file's modification
                // time, and the compressed path, md5 and media id are copied as stored, which may
                // be null.
                switch (fileType) {
                    case "filetype_video":
                        media.setVideo();
                        media.setVideo_url(content_path);
                        String isCompress = params.get("video_compress_key");
                        if (TextUtils.isEmpty(isCompress)) {
                            isCompress = "1";// default 压缩
                        }
                        media.setIsCompress(isCompress);
                        media.setUrl(SelectVideoUtils.getThumbnailPath(context, content_path, FileHelper.getFileModifiedTime(content_path)));
                        // 视频压缩路径
                        media.setmCompressPath(params.get("video_compresspath_key"));
                        // 转码完成file md5
                        media.setmFileMd5(params.get("video_uploadfilemd5_key"));
                        // 转码完成media id
                        media.setmMediaId(params.get("video_mediaid_key"));

                        break;
                    default:
                        // 图片
                        media.setImage();

                        media.setUrl(content_path);
                        // Index 0 is used as the width and index 1 as the height. Both are stored
                        // as strings.
                        int[] imageSize = BitmapDecoder.getImageSize(content_path);
                        media.setW(String.valueOf(imageSize[0]));
                        media.setH(String.valueOf(imageSize[1]));
                        break;
                }
                mList.add(media);
            }
        }
        return mList;
    }

    /**
     * 获取失败的错误信息
     *
     * @param context 上下文
     */
    public static Map<String, String> getFailedErrors(final Context context) {
        // Returns null when the table is missing, and otherwise a map that may be empty. The map
        // is keyed by group_id and holds error_msg, for the logged-in user's rows in a fail or
        // pause state. When several rows share a group id, the row read last overwrites the
        // earlier ones.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        String uid = AppSettings.getInstance(context).getLoginUid();
        Map<String, String> errors = null;

        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            errors = new HashMap<>();
            // The fail state's text followed by "%" makes LIKE match any state that starts with
            // that text. The pause state must match exactly by name().
            Cursor cursor = dbHelper.rawQuery(SQ_GET_FAIL_ERRORS_SQL, new String[]{uid,TaskState.STATE_FAIL.toString() + "%",TaskState.STATE_PAUSE.name()});
            if (cursor == null) {
                // The map is already created at this point, so a null cursor gives an empty map
                // rather than null.
                return errors;
            }
            while (cursor.moveToNext()) {
                errors.put(cursor.getString(cursor.getColumnIndex(SQ_GROUP_ID)), cursor.getString(cursor.getColumnIndex(SQ_ERROR_MSG)));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return errors;
    }

    /**
     * 读取队列中的发帖内容
     *
     * @param context 上下文
     * @param pk      帖子队列中的id
     */
    public static PostMenuHelper.PendingPostItem loadPostItem(final Context context, String pk) {
        // Finds the one row with this task id that belongs to the logged-in user. It returns null
        // when the table is missing, the cursor is null or no row matches. Without a stored API
        // result the post is rebuilt from local columns; with one, the post and the feed item come
        // from the parsed JSON reply.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        String uid = AppSettings.getInstance(context).getLoginUid();
        PostMenuHelper.PendingPostItem mPendingPostItem = null;
        Cursor cursor = null;
        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            cursor = dbHelper.rawQuery(SQ_GET_POST_ITEMS_SQL, new String[]{pk, uid});
            if (cursor == null) {
                return null;
            }
            // Only the first matching row is read; task ids are expected to be unique per user.
            if (cursor.moveToNext()) {
                String strApiResult = cursor.getString(cursor.getColumnIndex(SQ_WEB_API_RESULT));
                GroupPostModel postModel;
                if (TextUtils.isEmpty(strApiResult)) {
                    //说明数据未成功，需要更新显示
                    mPendingPostItem = new PostMenuHelper.PendingPostItem();
                    mPendingPostItem.setStatusText(cursor.getString(cursor.getColumnIndex(SQ_ERROR_MSG)));
                    mPendingPostItem.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                    mPendingPostItem.setState(TaskState.valueOf(cursor.getString(cursor.getColumnIndex(SQ_SEND_STATE))));
                    postModel = new GroupPostModel();
                    postModel.setThumbnailMedias(parseMedias(context, cursor.getString(cursor.getColumnIndex(SQ_PRE_UPLOAD_FILE_PATH))));
                    postModel.setContent(cursor.getString(cursor.getColumnIndex(SQ_CONTENT)));
                    postModel.setTitle(cursor.getString(cursor.getColumnIndex(SQ_TITLE)));
                    postModel.setGroupId(cursor.getString(cursor.getColumnIndex(SQ_GROUP_ID)));
                    // create_time holds epoch milliseconds as text, which saveTask writes. It is
                    // formatted in the device time zone with unpadded fields, so 09:05:03 prints
                    // as "9:5:3".
                    String createTime = cursor.getString(cursor.getColumnIndex(SQ_CREATE_TIME));
                    if (!TextUtils.isEmpty(createTime)) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                        cal.setTimeInMillis(Long.parseLong(createTime));
                        createTime = format.format(cal.getTime());
                    }
                    postModel.setDate(createTime);
                    postModel.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                    mPendingPostItem.setPost(postModel);
                    FlockItemModel flockItemModel = buildFlockItem(context, postModel, cursor);
                    // Link-share items are built, then marked not visible.
                    if (flockItemModel.isShareLink()) {
                        mPendingPostItem.setVisible(false);
                    }
                    mPendingPostItem.setFlockItem(flockItemModel);

                } else {
                    // 已有接口结果
                    mPendingPostItem = new PostMenuHelper.PendingPostItem();

                    mPendingPostItem.setStatusText(cursor.getString(cursor.getColumnIndex(SQ_ERROR_MSG)));
                    mPendingPostItem.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                    mPendingPostItem.setState(TaskState.valueOf(cursor.getString(cursor.getColumnIndex(SQ_SEND_STATE))));
                    //从返回结果中获得帖子
                    AppWritePostResult api = BasicProObject.convertFromJson(new AppWritePostResult(), strApiResult);
                    postModel = api.getPostInfo();
                    mPendingPostItem.setPost(postModel);
                    mPendingPostItem.setVisible(api.isShowRetry());
                    //从返回结果中获得flockItem
                    FlockItemModel model = api.getFlockItemModel();
                    if (model.getPostInfoModel() == null) {
                        model.setPostInfoModel(postModel);
                    }
                    boolean isSuccess = TaskState.STATE_SUCCESS == TaskState.valueOf(cursor.getString(cursor.getColumnIndex(SQ_SEND_STATE)));
                    // For any row not in the success state, the feed item's pk is swapped for the
                    // local task id. The link info from PostLinkPrefs is attached whether or not
                    // the item is a share link, but the link content is added only for share
                    // links.
                    if (!isSuccess) {
                        //附加数据
                        model.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                        if (model.isShareLink()) {
                            model.setLinkContent(PostLinkPrefs.create(context).getLinkContent());
                        }
                        FlockItemLinkInfoModel linkInfo = new FlockItemLinkInfoModel();
                        linkInfo.setThumbUrl(PostLinkPrefs.create(context).getAnalysisPic());
                        linkInfo.setTitle(PostLinkPrefs.create(context).getAnalysisTitle());
                        model.setLinkInfoModel(linkInfo);
                    }
                    // A success row gets isNormal true and keeps the pk from the server reply.
                    model.setNormal(isSuccess);
                    mPendingPostItem.setFlockItem(model);
                }
                // Runs for both branches once postModel is set. In the API branch getPostInfo may
                // give null, which applyDiscussionTitle ignores.
                applyDiscussionTitle(postModel, cursor.getString(cursor.getColumnIndex(SQ_EXT_1)));
            }
        }
        // This single close covers both the found and the not-found path. The null-cursor path has
        // already returned.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mPendingPostItem;
    }

    /**
     * Does nothing for an empty title or a null post. A new special-info object is created and
     * seeded with the media count and item type only when the post has none; an existing one keeps
     * its fields and only receives the title.
     */
    private static void applyDiscussionTitle(GroupPostModel post, String discussionTitle) {
        if (TextUtils.isEmpty(discussionTitle) || post == null) return;
        int itemType = 0;
        int mediaCount = post.getThumbnailMedias() == null ? 0 : post.getThumbnailMedias().size();

        if (mediaCount > 0) {
            // Example: no media leaves item type unset, 1 to 3 media give that same number, and 4
            // or more give 1. So 5 media give "1" and 2 give "2".
            itemType = mediaCount > 3 ? 1 : mediaCount;
        }

        GroupPostSpecialModel specialInfoModel = post.getSpecialInfoModel();
        if (specialInfoModel == null) {
            specialInfoModel = new GroupPostSpecialModel();
            if (mediaCount > 0) {
                specialInfoModel.setMedias_count(String.valueOf(mediaCount));
            }
            if (itemType > 0) {
                specialInfoModel.setItem_type(String.valueOf(itemType));
            }
            post.setSpecialInfoModel(specialInfoModel);
        }
        specialInfoModel.setDiscussion_title(discussionTitle);
    }

    /**
     * 读取队列中的发帖内容
     *
     * @param context 上下文
     * @param groupId 组id
     */
    public static ArrayList<PostMenuHelper.PendingPostItem> loadPostItems(final Context context, String groupId) {
        // Returns the logged-in user's rows for the given group whose state is not STATE_SUCCESS,
        // newest first. It returns null when the table is missing, the cursor is null or nothing
        // matches, so callers must handle null rather than an empty list. These items carry no
        // feed item and no discussion title.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        //利用当前登录的uid判断要显示谁的数据
        String uid = AppSettings.getInstance(context).getLoginUid();
        ArrayList<PostMenuHelper.PendingPostItem> pendingPostItems = null;
        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            // The arguments bind in the order of the query's placeholders: group id, user id, then
            // the excluded state. create_time is sorted as text, which matches numeric order as
            // long as all values have the same digit count, as 13-digit epoch milliseconds do.
            Cursor cursor = dbHelper.rawQuery(SQ_GET_POST_ITEMS_SQL_WITHOUT_PK, new String[]{groupId, uid, TaskState.STATE_SUCCESS.toString()});
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                pendingPostItems = new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                PostMenuHelper.PendingPostItem mPendingPostItem = new PostMenuHelper.PendingPostItem();
                mPendingPostItem.setStatusText(cursor.getString(cursor.getColumnIndex(SQ_ERROR_MSG)));
                mPendingPostItem.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                mPendingPostItem.setState(TaskState.valueOf(cursor.getString(cursor.getColumnIndex(SQ_SEND_STATE))));
                GroupPostModel postInfoModel = new GroupPostModel();
                // The group id comes from the argument, not from the row.
                postInfoModel.setGroupId(groupId);
                String uploadFilePath = cursor.getString(cursor.getColumnIndex(SQ_PRE_UPLOAD_FILE_PATH));
                new StringBuilder().append("uploadFilePath-> ").append(uploadFilePath);
                postInfoModel.setThumbnailMedias(parseMedias(context, uploadFilePath));
                postInfoModel.setContent(cursor.getString(cursor.getColumnIndex(SQ_CONTENT)));
                postInfoModel.setTitle(cursor.getString(cursor.getColumnIndex(SQ_TITLE)));
                String createTime = cursor.getString(cursor.getColumnIndex(SQ_CREATE_TIME));
                if (!TextUtils.isEmpty(createTime)) {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                    cal.setTimeInMillis(Long.parseLong(createTime));
                    createTime = format.format(cal.getTime());
                }
                postInfoModel.setDate(createTime);
                postInfoModel.setPk(cursor.getString(cursor.getColumnIndex(SQ_TASK_ID)));
                mPendingPostItem.setPost(postInfoModel);
                pendingPostItems.add(mPendingPostItem);
            }
            cursor.close();
        }
        return pendingPostItems;
    }

    /**
     * 将运行中和等待中的任务置为失败
     *
     * @param context 上下文
     */
    public static boolean resetUnfinished(final Context context) {
        // Moves rows in the running or wait state to the fail state for all users, because the
        // update has no user filter. It returns true whenever the table exists, however many rows
        // change, and false only when the table is missing.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);

        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            ContentValues values = new ContentValues();
            values.put(SQ_SEND_STATE, TaskState.STATE_FAIL.toString());
            dbHelper.update(SQ_TABLE_NAME, values, SQ_SEND_STATE_WHERE, new String[]{TaskState.STATE_RUNNING.toString(), TaskState.STATE_WAIT.toString()});
            return true;
        }
        return false;
    }

    /**
     * @param sendTask 需要保存的task
     * @param context  上下文
     */
    public static synchronized boolean saveTask(PostSendTask sendTask, Context context) {
        // A null task counts as saved and does not touch the database. Any exception during the
        // save is printed and gives false.
        if (sendTask == null) {
            return true;
        }
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        Cursor cursor = null;
        try {
            SendQueueDao.createTable(context);

            StringBuilder paths = new StringBuilder();

            List<FileItem> medias = sendTask.getFiles();
            if (medias != null) {
                // Each file becomes one parameter string followed by ";". parseMedias later splits
                // the text back on the same separator.
                for (int i = 0; i < medias.size(); i++) {
                    FileItem fileitem = medias.get(i);
                    String params = null;
                    if (fileitem instanceof ImageBean) {
                        String imgpath = fileitem.getFilePath();
                        params = UrlParamUtils.appendImageParams(imgpath);
                    } else if (fileitem instanceof SelectVideoModel) {
                        SelectVideoModel videomodel = (SelectVideoModel) fileitem;
                        String videopath = videomodel.getFilePath();
                        params = UrlParamUtils.appendVideoParams(videopath, videomodel.getmCompress(), null, null, null);
                    }
                    new StringBuilder().append("saveSendTask->params: ").append(params);
                    paths.append(params + ";");

                }
            }

            ContentValues values = new ContentValues();
            // The task id, group id, user id and title are stored as "" instead of SQL NULL when
            // missing. group_id takes the discussion id, ext_1 takes the group id, and content
            // takes the source key.
            values.put(SQ_TASK_ID, sendTask.getTaskId() == null ? "" : sendTask.getTaskId());
            values.put(SQ_GROUP_ID, sendTask.getDiscussionId());
            values.put(SQ_EXT_1, sendTask.getGroupId() == null ? "" : sendTask.getGroupId());
            values.put(SQ_USER_ID, sendTask.getUserId() == null ? "" : sendTask.getUserId());
            values.put(SQ_TITLE, sendTask.getTitle() == null ? "" : sendTask.getTitle());
            values.put(SQ_CONTENT, sendTask.getSourceKey());
            values.put(SQ_PRE_UPLOAD_FILE_PATH, paths.toString());
            values.put(SQ_SEND_STATE, sendTask.getState().name());
            // Every save, including an update of an existing row, resets the task's create time to
            // now and its percen_tag to "0". That moves the task to the top of loadPostItems'
            // newest-first order.
            sendTask.setCreateTime(System.currentTimeMillis());
            values.put(SQ_CREATE_TIME, "" + sendTask.getCreateTime());

            values.put(SQ_PERCEN_TAG, "0");

            // This is an upsert keyed by task_id. An existing row is overwritten in place;
            // otherwise a new row is inserted. If the lookup cursor is null, neither happens, yet
            // the method still returns true.
            cursor = dbHelper.rawQuery(SQ_ONE_TASK, new String[]{sendTask.getTaskId()});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    dbHelper.update(SQ_TABLE_NAME, values, SQ_ONE_TASK_WHERE, new String[]{sendTask.getTaskId()});
                } else {
                    dbHelper.insert(SQ_TABLE_NAME, values);
                }
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }


    /**
     * 按task_id更新任务
     *
     * @param context           上下文
     * @param taskId            任务id
     * @param state             发送状态
     * @param sendTime          发送成功时间
     * @param errormsg          错误信息
     * @param preUploadFilePath 上传的文件路径与上传后的id
     * @param web_api_result    接口结果
     */
    public static synchronized boolean updateTask(final Context context, String taskId, String state, String sendTime, String errormsg, LinkedHashMap<String, String> preUploadFilePath, String web_api_result) {

        // Only non-null arguments are written, and web_api_result only when it is not empty. Other
        // columns keep their stored values. It returns true when the table is missing, otherwise
        // the update's result for the matching task id.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);

        ContentValues values = new ContentValues();
        if (state != null) {
            values.put(SQ_SEND_STATE, state);
        }
        if (sendTime != null) {
            values.put(SQ_SENDED_TIME, sendTime);
        }
        if (errormsg != null) {
            values.put(SQ_ERROR_MSG, errormsg);
        }
        if (preUploadFilePath != null && preUploadFilePath.size() > 0) {
            StringBuilder file_id = new StringBuilder();
            StringBuilder preUploadFile_id = new StringBuilder();
            // Keys go to pre_upload_file_path and values to file_id, both in map insertion order,
            // so the two lists stay aligned by position. Example: {"a":"1","b":"2"} gives "a;b;"
            // and "1;2;".
            for (Map.Entry<String, String> entry : preUploadFilePath.entrySet()) {
                file_id.append(entry.getValue() + ";");
                preUploadFile_id.append(entry.getKey() + ";");
            }
            values.put(SQ_FILE_ID, file_id.length() > 0 ? file_id.toString() : "");
            values.put(SQ_PRE_UPLOAD_FILE_PATH, preUploadFile_id.length() > 0 ? preUploadFile_id.toString() : "");
            new StringBuilder().append("sPreUploadFilePath-> save -> ").append(preUploadFile_id.toString());
        }
        if (!TextUtils.isEmpty(web_api_result)) {
            values.put(SQ_WEB_API_RESULT, web_api_result);
        }

        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            return dbHelper.update(SQ_TABLE_NAME, values, SQ_UPDATE_WHERE, new String[]{taskId});
        }
        return true;
    }

    /**
     * 根据pk(task_id)删除任务
     *
     * @param context 上下文
     * @param pk      待删除的任务表主键值
     */
    public static synchronized boolean deleteTask(final Context context, String pk) {
        // Removes every row whose task_id equals pk, for any user. It returns true when the table
        // is missing.
        SqlDbHelper dbHelper = SqlDbHelper.getInstance(context);
        if (dbHelper.tableExists(SQ_TABLE_NAME)) {
            return dbHelper.delete(SQ_TABLE_NAME, SQ_ONE_TASK_WHERE, new String[]{pk});
        }
        return true;
    }

    private final static String SQ_TABLE_NAME = "send_queue";
    private final static String SQ_UPDATE_WHERE = "task_id =? ";
    private final static String SQ_CLEAR_SUCCEEDED_WHERE = "send_state=?";
    private final static String SQ_SEND_STATE_WHERE = "send_state = ? or send_state = ?";
    private final static String SQ_ONE_TASK = "select * from  send_queue where  task_id=?";
    private final static String SQ_ONE_TASK_WHERE = "task_id=?";
    /**
     * group_id here is the column saveTask fills from the discussion id. The three placeholders
     * must be bound as group id, user id and excluded state.
     */
    private final static String SQ_GET_POST_ITEMS_SQL_WITHOUT_PK = "select * from  send_queue where group_id=? and user_id=? and +send_state!= ? order by create_time DESC";
    private final static String SQ_GET_POST_ITEMS_SQL = "select * from  send_queue where task_id=? and user_id=? ";
    /**
     * Binds user id, a LIKE pattern, then an exact state, as getFailedErrors passes them.
     */
    private final static String SQ_GET_FAIL_ERRORS_SQL = "select * from  send_queue where user_id=? and (send_state like ? or send_state=?)";
    private final static String SQ_TASK_ID = "task_id";
    private final static String SQ_GROUP_ID = "group_id";
    private final static String SQ_USER_ID = "user_id";
    private final static String SQ_TITLE = "title";
    private final static String SQ_CONTENT = "content";
    private final static String SQ_FILE_ID = "file_id";
    private final static String SQ_PRE_UPLOAD_FILE_PATH = "pre_upload_file_path";
    private final static String SQ_SEND_STATE = "send_state";
    private final static String SQ_CREATE_TIME = "create_time";
    private final static String SQ_SENDED_TIME = "sended_time";
    private final static String SQ_ERROR_MSG = "error_msg";
    private final static String SQ_PERCEN_TAG = "percen_tag";
    private final static String SQ_WEB_API_RESULT = "web_api_result";
    private final static String SQ_EXT_1 = "ext_1";


}
