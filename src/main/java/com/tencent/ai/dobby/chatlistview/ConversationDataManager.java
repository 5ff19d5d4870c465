/*
 * Keeps the chat list as a singleton observable model. Items live in listData behind a read/write
 * lock, with a placeholder TextData always kept last so that new items go just before it. Scene
 * results enter through dispatchServiceMessage, which files music and news media into
 * ConversationMediaCache, resets older cards and jokes, then inserts the item. Each insert or
 * update becomes a Command that uiHandler hands to observers. workHandler saves items and analysed
 * responses and, once the singleton is created, loads the signed-in user's stored rows. Those rows
 * are replayed one at a time, and each added item schedules or triggers the next one.
 */
package com.tencent.ai.dobby.chatlistview;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.voiceservice.service.TextInputService;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.joke.JokeResult;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.scenes.news.playlist.NewsPlaylist;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;
import com.tencent.voice.service.layer.utils.UIHandler;
import com.tencent.voice.service.layer.utils.WorkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConversationDataManager extends Observable implements RecordUiManager.RecordUiListener,
        UIHandler.UiMessageListener, WorkHandler.WorkMessageListener {
    private static final String TAG = "ConversationDataManager";

    /**
     * Message codes: 1 and 2 are handled in handleUiMessage, and 3 to 5 are handled in
     * onWorkMessage.
     */
    private static final int UI_WHAT_SEND_COMMAND = 1;
    private static final int UI_WHAT_ADD_ITEM_WITHOUT_DB = 2;
    private static final int WORK_WHAT_SAVE_DATA_TO_DB = 3;
    private static final int WORK_WHAT_LOAD_LIST_DATA_FROM_DB = 4;
    private static final int WORK_WHAT_HANDLE_NEXT_DATA = 5;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ConversationDataManager instance;
    /**
     * Both locks come from one ReentrantReadWriteLock. Getters can read listData at the same time,
     * while inserts, clears and extra updates take exclusive access.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    /**
     * Conversation items in display order. Construction and clearData both leave a placeholder
     * TextData with dataType 0 as the last element, and every insert goes at size - 1, so that
     * placeholder stays last.
     */
    private ArrayList<SceneData> listData;
    private UIHandler uiHandler;
    private WorkHandler workHandler;
    private TextInputService dataSource;
    /**
     * Stored rows still waiting to be replayed, held newest first as queried and consumed from the
     * end. Stays null until a load finds rows.
     */
    private ArrayList<ConversationDBData> conversationDbList;

    /**
     * Seeds the list with the placeholder before the load is queued, so the first replayed insert
     * at size - 1 has a slot to go before.
     */
    private ConversationDataManager() {
        RecordUiManager.getInstance().addListener(this);
        ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        dataSource = new TextInputService();
        readLock = rwl.readLock();
        writeLock = rwl.writeLock();
        listData = new ArrayList<>();
        uiHandler = new UIHandler<>(this);
        workHandler = WorkHandler.build(TAG, this);
        SceneData textData = new TextData();
        textData.dataType = 0;
        listData.add(textData);
        // The stored conversation is replayed into the new list.
        workHandler.sendEmptyMessage(WORK_WHAT_LOAD_LIST_DATA_FROM_DB);
    }

    /**
     * The first, unsynchronised check avoids locking once the instance exists; the second check
     * stops two threads that both saw null from each constructing one.
     */
    public static ConversationDataManager getInstance() {
        if (instance == null) {
            synchronized (ConversationDataManager.class) {
                if (instance == null) {
                    instance = new ConversationDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a new list holding only the items whose session is complete, so callers can keep it
     * after the lock is released.
     */
    public ArrayList<SceneData> getVisibleItems() {
        readLock.lock();
        try {
            ArrayList<SceneData> visibilityItems = new ArrayList<>();
            for (SceneData data : listData) {
                if (data.sessionComplete) {
                    visibilityItems.add(data);
                }
            }
            return visibilityItems;

        } finally {
            readLock.unlock();
        }
    }

    public int getItemCount() {
        readLock.lock();
        try {
            return listData.size();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * position indexes the full list, placeholder included, not the visible subset. A position out
     * of range throws from ArrayList.get.
     */
    public SceneData getItem(int position) {
        readLock.lock();
        try {
            SceneData sceneData = listData.get(position);
            return sceneData;
        } finally {
            readLock.unlock();
        }
    }

    public int getItemType(int position) {
        SceneData docChatListItem = getItem(position);
        return docChatListItem.dataType;
    }

    /**
     * Filters the whole list again on every call; position is into the sessionComplete subset, not
     * the full list.
     */
    public int getVisibleItemType(int position) {
        SceneData docChatListItem = getVisibleItems().get(position);
        return docChatListItem.dataType;
    }

    /**
     * Side effects chosen by dataType run before the item itself is inserted. The news, music
     * search and album cases cast putData to TextData to read its messageId.
     */
    public void dispatchServiceMessage(SceneData putData) {

        final ConversationMediaCache mediaCache = ConversationMediaCache.getInstance();

        switch (putData.dataType) {
            // card
            case 124:
                // A new card marks every earlier completed CardData as incomplete and posts an
                // update for each one, so no earlier card stays complete.
                if (putData instanceof CardData) {
                    for (int i = 0; i < listData.size(); i++) {
                        if (listData.get(i) instanceof CardData) {
                            if (((CardData) listData.get(i)).cardComplete) {
                                ((CardData) listData.get(i)).cardComplete = false;
                                postCommand(i,
                                        Command.COMMAND_UPDATE,
                                        listData.get(i));
                            }
                        }
                    }
                }
                break;
            // news
            case 115:
                if (putData.result.payload instanceof NewsPlaylist) {
                    NewsPlaylist newsPlaylist = (NewsPlaylist) putData.result.payload;

                    if (newsPlaylist.getItems() == null || newsPlaylist.getItems().isEmpty()) {
                        break;
                    }
                    // Only items without a group id get one. The message id is computed once, at
                    // the first such item, and shared by the rest. If every item already has a
                    // group id, msgId stays null and the list is stored under that null key.
                    String msgId = null;
                    ArrayList<MediaData> list = new ArrayList<MediaData>();
                    for (NewsPlaylist.NewsPlaylistItem item : newsPlaylist.getItems()) {
                        if (TextUtils.isEmpty(item.media.getGroupId())) {
                            if (TextUtils.isEmpty(msgId)) {
                                msgId = String.valueOf(((TextData) putData).messageId);

                                Logger.i(TAG, "SERVICE_NEWS msgId:" + msgId);
                            }
                            item.media.setGroupId(msgId);
                        }

                        list.add(item.media);
                    }

                    mediaCache.putMediaList(msgId, list);
                }
                break;
            // music search
            case 147:
                String msgId = String.valueOf(((TextData) putData).messageId);
                Logger.i(TAG, "SERVICE_MUSIC_SEARCH msgId:" + msgId);
                if (putData.result.payload instanceof ArrayList) {
                    ArrayList<MediaData> list = (ArrayList<MediaData>) putData.result.payload;
                    // A single result goes under the current group id when that group already
                    // holds media. Otherwise, including when no current id existed, it starts a
                    // group under this message id, which becomes current.
                    if (list.size() == 1) {
                        //如果搜索结果只有一个采用之前的msgId
                        String currentId = mediaCache.getCurrentId();
                        if (TextUtils.isEmpty(currentId)) {
                            //如果之前没有msgId，只能用新的id
                            currentId = msgId;
                        }
                        if (!mediaCache.getMediaList(currentId).isEmpty()) {
                            list.get(0).setGroupId(currentId);
                            mediaCache.putMediaList(currentId, list);
                            break;
                        }
                        list.get(0).setGroupId(msgId);
                        mediaCache.putMediaList(msgId, list);
                        mediaCache.setCurrentId(msgId);
                        break;
                    }
                    // Several results always start a new group named by this message id, which
                    // becomes current. The list is stored first and its items are relabelled
                    // after. An empty list matches neither branch and caches nothing.
                    if (list.size() > 1) {
                        mediaCache.putMediaList(msgId, list);
                        //处理完列表,把所有数组的group id全变了
                        for (MediaData data : list) {
                            data.setGroupId(msgId);
                        }
                        //更新当前列表的ID
                        mediaCache.setCurrentId(msgId);
                        break;
                    }
                }
                break;
            // music search album
            case 148:
                if (putData.result.payload instanceof List) {
                    ArrayList<AlbumMediaData> albumList = (ArrayList<AlbumMediaData>) putData.result.payload;
                    final int size = albumList.size();
                    for (int i = 0; i < size; i++) {
                        // Each album gets its own group id by appending the index as text to the
                        // message id: messageId 57 with i = 3 gives "573". The first album's id
                        // becomes the current one.
                        final String albumGroupId = String.valueOf(((TextData) putData).messageId) + i;
                        Logger.i(TAG, "SERVICE_MUSIC_SEARCH_ALBUM msgId:" + albumGroupId);
                        if (i == 0) {
                            mediaCache.setCurrentId(albumGroupId);
                        }
                        AlbumMediaData album = albumList.get(i);
                        album.setGroupId(albumGroupId);
                        ArrayList<MediaData> mediaList = album.mediaDataList;
                        if (null != mediaList && !mediaList.isEmpty()) {
                            for (MediaData media : mediaList) {
                                media.setGroupId(albumGroupId);
                            }
                        }
                        // A null media list is still passed to the cache under the album's id;
                        // only the log line skips it.
                        mediaCache.putMediaList(albumGroupId, mediaList);
                        if (null != mediaList) {
                            Logger.d(TAG, "put()... groupId = " + albumGroupId + ", size = " + mediaList.size());
                        }
                    }
                }
                break;
        }
        // On every dispatch, whatever its type, each joke already in the list has its candidates
        // cleared and an update posted.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).result != null && listData.get(i).result.payload != null && listData.get(i).result.payload instanceof JokeResult) {
                ((JokeResult) listData.get(i).result.payload).getCandidates().clear();
                postCommand(i,
                        Command.COMMAND_UPDATE,
                        listData.get(i));
            }
        }
        addItemInternal(putData);
    }

    /**
     * 更新session中的数据
     *
     * @param putData session中返回的结果
     */
    public void updateItem(SceneData putData) {
        sendUpdateCommand(putData);
    }

    /**
     * 清除列表数据
     */
    public void clearData() {
        // Under the write lock the list goes back to holding only a fresh placeholder.
        writeLock.lock();
        try {
            if (listData != null) {
                listData.clear();
                SceneData textData = new TextData();
                textData.dataType = 0;
                listData.add(textData);
            }
        } finally {
            writeLock.unlock();
        }
        // Emptying the pending rows ends any replay in progress: the next processNextDbItem finds
        // no row and only logs.
        if (conversationDbList != null) {
            conversationDbList.clear();
        }
    }

    public void clearAll() {
        clearData();
        DingDangDbHelper.getInstance(VoiceApplication.getInstance()).clearConversation();
    }

    /**
     * 发单条数据刷新
     *
     * @param type SceneData的数据类型
     */
    public void updateExtra(int type, String key, String data) {
        putExtraToItem(type, key, data);
    }

    public void updateExtraValue(int type, String key, String data) {
        putExtraToItem(type, key, data);
    }

    /**
     * Walks from the end, so only the most recent item of the given dataType receives the extra. A
     * missing extras map is created, an existing key is overwritten, and no match changes nothing.
     * The update is posted while the write lock is still held.
     */
    private void putExtraToItem(int type, String key, String data) {
        writeLock.lock();
        try {
            int size = listData.size();
            int index = size - 1;
            if (index < 0) {
                return;
            }

            for (int i = index; i >= 0; i--) {
                SceneData sceneData = listData.get(i);
                if (sceneData.dataType == type) {
                    Map<String, Object> extraMap = sceneData.result.extras;
                    if (extraMap == null) {
                        extraMap = new HashMap<String, Object>();
                    }
                    extraMap.put(key, data);
                    sceneData.result.extras = extraMap;
                    postCommand(i, Command.COMMAND_UPDATE, sceneData);
                    return;
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case UI_WHAT_SEND_COMMAND:
                Command cmd = (Command) msg.obj;
                // Observable ignores notifyObservers unless setChanged was called first, so each
                // command needs both.
                setChanged();
                notifyObservers(cmd);
                break;
            case UI_WHAT_ADD_ITEM_WITHOUT_DB:
                Object putData = msg.obj;
                // Only a CardData is inserted this way; any other object is dropped.
                if (putData instanceof CardData) {
                    addItemWithoutDb((CardData) putData);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onWorkMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case WORK_WHAT_SAVE_DATA_TO_DB:
                //存入数据库
                Object obj = msg.obj;
                // arg1 is 1 when onAnalysisFinished received a request marked fromCache.
                Boolean recoveryMode = (msg.arg1 == 1) ? true : false;
                // A CardData is saved as a reply. A String, which is the raw JSON from
                // onAnalysisFinished, is saved as a user message unless it was marked cached. Any
                // other SceneData queued by addItemInternal is not saved.
                if (obj instanceof CardData) {
                    DingDangDbHelper.getInstance(VoiceApplication.getInstance()).saveReply((CardData) obj);
                } else if (obj instanceof String && recoveryMode == false) {
                    DingDangDbHelper.getInstance(VoiceApplication.getInstance()).saveUserMessage((String) obj);
                }
                break;
            case WORK_WHAT_LOAD_LIST_DATA_FROM_DB:
                //从数据库中进行查询
                Logger.i(TAG, "WORK_WHAT_LOAD_LIST_DATA_FROM_DB in");
                SQLiteDatabase dbRead = DingDangDbHelper.getInstance(VoiceApplication.getInstance()).getWritableDatabase();
                if (dbRead != null) {
                    // 3: WeChat login, 2: QQ login
                    int type = UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
                    TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
                    String openId = type == 3 ?
                            loginManager.getPlatformInfo(ELoginPlatform.WX).openId :
                            loginManager.getPlatformInfo(ELoginPlatform.QQOpen).openId;
                    Cursor cursor = null;

                    try {
                        int max = 2048;
                        String openName = "openid";
                        // Reads at most the 2048 newest rows for the signed-in user's openid,
                        // newest first by _id DESC. The limit goes in as a string, which is the
                        // form SQLiteDatabase.query takes.
                        cursor = dbRead.query("conversation_data", null, openName + " = ?", new String[]{openId}, null, null, "_id DESC", max + "");
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                ConversationDBData conversationDBData = buildFromCursor(cursor);
                                // Rows are appended to any rows still pending; the list is created
                                // on first use.
                                if (conversationDbList == null) {
                                    conversationDbList = new ArrayList<ConversationDBData>();
                                }
                                conversationDbList.add(conversationDBData);
                                cursor.moveToNext();
                            }
                            // The text input service is set as the record callback before the
                            // first replay step. Replay starts only when the query returned at
                            // least one row.
                            AIRecordManager.getInstance().setCallback(dataSource);
                            processNextDbItem();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                }
                break;
            case WORK_WHAT_HANDLE_NEXT_DATA:
                processNextDbItem();
                break;
        }
    }

    /**
     * Copies the data, data_type and time columns of the cursor's current row without moving the
     * cursor.
     */
    private ConversationDBData buildFromCursor(Cursor cursor) {
        ConversationDBData conversationDBData = new ConversationDBData();
        conversationDBData.setData(cursor.getString(cursor.getColumnIndex("data")));
        conversationDBData.setDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
        conversationDBData.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        return conversationDBData;
    }


    /**
     * Removing any pending replay step first and re-sending it after the insert works as a 10 ms
     * debounce: a burst of inserts leaves only one step queued, and that step runs after the last
     * insert.
     */
    private void addItemInternal(SceneData putData) {
        workHandler.removeMessages(WORK_WHAT_HANDLE_NEXT_DATA);
        writeLock.lock();
        try {
            // With [a, b, placeholder] the item goes to index 2 and the size becomes 4, so the
            // posted index getItemCount() - 2 = 2 points at the new item.
            listData.add(listData.size() - 1, putData);
            workHandler.obtainMessage(WORK_WHAT_SAVE_DATA_TO_DB, putData).sendToTarget();

            Logger.i(TAG, "putInternal mListData.size:" + listData.size());
        } finally {
            writeLock.unlock();
        }
        postCommand(getItemCount() - 2, Command.COMMAND_INSERT, putData);


        workHandler.sendEmptyMessageDelayed(WORK_WHAT_HANDLE_NEXT_DATA, 10);

    }

    /**
     * Reached only for rows rebuilt in processNextDbItem, so the item is not saved again. After
     * the insert it replays the next row at once instead of waiting on the timer.
     */
    private void addItemWithoutDb(SceneData data) {
        writeLock.lock();
        try {
            listData.add(listData.size() - 1, data);

            Logger.i(TAG, "putInternalWithoutDB mListData.size:" + listData.size());
        } finally {
            writeLock.unlock();
        }

        postCommand(getItemCount() - 2, Command.COMMAND_INSERT, data);
        processNextDbItem();
    }

    /**
     * Takes the last pending row, which is the oldest because rows were loaded newest first, so
     * the conversation replays in order: ids loaded as [9, 8, 7] replay 7 first. A type 101 row is
     * parsed back into a SceneRequest and passed to AIRecordManager.handleAnalyzeFinished. A type
     * 100 row becomes a card inserted via the UI handler. Once no rows remain, get(-1) throws and
     * the catch only logs.
     */
    private void processNextDbItem() {
        //转换为show card的列表
        if (conversationDbList != null) {
            try {

                ConversationDBData conversationDBData = conversationDbList.get(conversationDbList.size() - 1);
                Logger.i(TAG, conversationDbList.size() + ":");
                Logger.i(TAG, conversationDBData.getDataType() + ":" + conversationDBData.getDataType());
                conversationDbList.remove(conversationDBData);
                // 101: stored analysis response, 100: stored recognized text
                if (conversationDBData.getDataType() == 101) {
                    SceneRequest newSendBackRequest = SceneController.getInstance().parseResponse(conversationDBData.getData(), true);
                    AIRecordManager.getInstance().handleAnalyzeFinished(newSendBackRequest);
                } else if (conversationDBData.getDataType() == 100) {
                    // Rebuilds the stored text as an incomplete CardData with dataType 124, the
                    // same type dispatchServiceMessage treats as a card.
                    CardData cardData = new CardData();
                    cardData.cardText = conversationDBData.getData();
                    cardData.cardId = 123;

                    cardData.cardStyle = 190;
                    cardData.cardComplete = false;
                    cardData.dataType = 124;
                    cardData.comeFrom = 100;
                    Message message = new Message();
                    message.what = UI_WHAT_ADD_ITEM_WITHOUT_DB;
                    message.obj = cardData;
                    uiHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Logger.i(TAG, "no next mConversationDBList");
            }
        }
    }


    private void sendUpdateCommand(SceneData putData) {
        // Always targets the last real item (count - 2), whatever position putData actually holds.
        // Like every command, nothing is posted unless putData.sessionComplete is set.
        postCommand(getItemCount() - 2, Command.COMMAND_UPDATE, putData);
    }

    /**
     * sessionComplete只有是true时才发送命令，否则不发送
     */
    private void postCommand(int index, int command, SceneData data) {
        if (data.sessionComplete) {
            uiHandler.obtainMessage(UI_WHAT_SEND_COMMAND,
                    Command.create(index, command, data)
            ).sendToTarget();
        }

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStopped(int stopSource) {

    }

    @Override
    public void onAnalyzeStart() {

    }

    @Override
    public void onAnalysisFinished(SceneRequest request) {
        Logger.i(TAG, "onAnalysisFinished in recoveryMode:" + request.fromCache);
        // The save is queued on the work handler rather than done inside this callback. The
        // fromCache flag travels in arg1 so that cached responses are skipped there.
        Message message = workHandler.obtainMessage(WORK_WHAT_SAVE_DATA_TO_DB);
        message.obj = request.rawJson;
        if (request.fromCache) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }

        workHandler.sendMessage(message);


    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onVolumeChange(float volume) {

    }

    @Override
    public void onPartialText(String partial) {

    }

    @Override
    public void onFinalText(String text) {

    }


    /**
     * One list change for observers: a full-list index, insert or update, and the item. Fields
     * have no setters, so outside code can only read a Command built by create.
     */
    public static class Command {
        public static final int COMMAND_INSERT = 1;
        public static final int COMMAND_UPDATE = 2;
        private int index;
        private SceneData data;
        private int command;

        public int getIndex() {
            return index;
        }

        public SceneData getData() {
            return data;
        }

        public int getCommand() {
            return command;
        }

        static Command create(int index, int type, SceneData data) {
            Command cmd = new Command();
            cmd.index = index;
            cmd.data = data;
            cmd.command = type;
            return cmd;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mIndex: ").append(index);
            sb.append(" mCommand: ").append(command);
            sb.append(" mData: [ ").append(data + " ]");
            return sb.toString();
        }
    }

}
