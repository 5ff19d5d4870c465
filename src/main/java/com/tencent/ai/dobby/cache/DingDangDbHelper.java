/*
 * Owns the single SQLite database dingdang.db at schema version 4 and the writes that go with it.
 * onCreate builds all four tables for a fresh install, while onUpgrade adds only the tables
 * introduced after the stored version, so both paths end with the same schema. The card methods
 * keep dingdang_card keyed by item_id and rely on replace-on-conflict. The conversation methods
 * tag every row with the openId of the current login, so each account's history is kept, trimmed
 * and cleared separately.
 */
package com.tencent.ai.dobby.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;

/**
 * Helper for creating SQLite database.
 */

public class DingDangDbHelper extends SQLiteOpenHelper {

    /**
     * volatile makes a fully built helper visible to other threads once the reference is set,
     * which the double-checked lock in getInstance relies on.
     */
    private static volatile DingDangDbHelper instance = null;

    /**
     * Only the first caller's context is passed to the constructor. Later calls return that same
     * helper whatever context they pass.
     */
    public static DingDangDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DingDangDbHelper.class) {
                if (instance == null) {
                    // Raising this version number makes SQLiteOpenHelper call onUpgrade with the
                    // old number on the next open, so each new table needs a matching step there.
                    instance = new DingDangDbHelper(context, "dingdang.db", null, 4);
                }
            }
        }

        return instance;
    }

    public DingDangDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * conversation_data holds both replies and user messages for every account; openid and
     * data_type together select one account's rows of one kind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // item_id is the primary key, which is why the CONFLICT_REPLACE inserts elsewhere
        // overwrite a card rather than duplicate it.
        db.execSQL("CREATE TABLE IF NOT EXISTS dingdang_card (" +
                "item_id TEXT PRIMARY KEY," +
                "card_type TEXT NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "begin_time INTEGER DEFAULT 0," +
                "end_time INTEGER DEFAULT 0," +
                "is_valid INTEGER NOT NULL DEFAULT 1," +
                "time INTEGER NOT NULL DEFAULT 0," +
                "json_data TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                " album_info(photo_id TEXT,file_path TEXT,name TEXT,latitude TEXT,longitude TEXT,address TEXT,tag TEXT,date INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS guide_words " +
                "(domain TEXT ," +
                "action TEXT," +
                "is_hit INTEGER NOT NULL DEFAULT 0," +
                "words TEXT);");
        // 会话管理数据
        db.execSQL("CREATE TABLE IF NOT EXISTS conversation_data (" +
                "_id INTEGER PRIMARY KEY," + //auto-increase
                "openid TEXT," + //identify different accounts
                "data TEXT," +  //only sentence or reply text
                "data_type INTEGER," + //data type. 100 - reply; 101 - user message
                "time INTEGER DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // album_info is created for any version older than 2, including jumps from 1 straight to 3
        // or 4.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    " album_info(photo_id TEXT,file_path TEXT,name TEXT,latitude TEXT,longitude TEXT,address TEXT,tag TEXT,date INTEGER)");
        }
        // Each step tests oldVersion on its own, so an upgrade from 1 to 4 runs all three. IF NOT
        // EXISTS keeps a step harmless when the table already exists.
        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS guide_words " +
                    "(domain TEXT ," +
                    "action TEXT," +
                    "is_hit INTEGER NOT NULL DEFAULT 0," +
                    "words TEXT);");
        }
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS conversation_data (" +
                    "_id INTEGER PRIMARY KEY," + //auto-increase
                    "openid TEXT," + //identify different accounts
                    "data TEXT," +  //only sentence or reply text
                    "data_type INTEGER," + //data type. 100 - reply; 101 - user message
                    "time INTEGER DEFAULT 0);");
        }

    }

    private void insertWeatherCard(SQLiteDatabase db) {
        ContentValues contentValues;
        // loginType 0 selects the WeChat login (platform 3) and any other value selects the QQ
        // login (platform 2). The openId of that platform keys the account's rows.
        int platformType = UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
        TvsLoginManager strategy = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        String openId = platformType == 3 ? strategy.getPlatformInfo(ELoginPlatform.WX).openId : strategy.getPlatformInfo(ELoginPlatform.QQOpen).openId;
        contentValues = new ContentValues();
        // Keying by openId plus -weather gives each account one weather row, so a second reset
        // replaces it instead of adding another.
        contentValues.put("item_id", openId + "-weather");
        contentValues.put("card_type", "weather");
        contentValues.put("priority", 6);
        contentValues.put("begin_time", 0);
        contentValues.put("end_time", 0);
        contentValues.put("is_valid", 1);
        contentValues.put("time", System.currentTimeMillis());
        // Dash-filled values are shown while the weather is still being fetched.
        contentValues.put("json_data", "[{\"temperature\":\"- -\u00B0\",\"weatherIconUrl\":" +
                "\"http://img.example/weather-icon.png\"," +
                "\"weatherText\":\"- -\u00B0/- -\u00B0\"," +
                "\"windPower\":\"风力3级\"," +
                "\"airQuality\":\"\"," +
                "\"detailUrl\":\"http://img.example/weather-icon.png\"," +
                "\"city\":\"定位中\"," +
                "\"district\":\"- -\"," +
                "\"weatherStatus\":\"正在获取天气数据\"}]");
        db.insertWithOnConflict("dingdang_card", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insertTutorialCard(SQLiteDatabase db) {
        ContentValues contentValues;
        contentValues = new ContentValues();
        // The fixed id -3 means there is only ever one tutorial row, shared by all accounts.
        contentValues.put("item_id", "-3");
        contentValues.put("card_type", "tutorial");
        contentValues.put("priority", 1);
        contentValues.put("begin_time", 0);
        contentValues.put("end_time", 0);
        contentValues.put("is_valid", 1);
        // Adding one millisecond makes this card's time strictly greater than that of a card
        // stamped in the same millisecond, such as the weather card written right after it in
        // resetCards.
        contentValues.put("time", System.currentTimeMillis() + 1);
        contentValues.put("json_data", "[{\"welcomeText\": \"了解示例叮当\"," +
                "\"extraMsg\": \"叮当是你随身携带的智能助手，你可以用TA查天气、放音乐、听新闻，点击查看更多帮助\"," +
                "\"buttonUrl\": \"https://docs.example/doc/help.html\"}]");
        db.insertWithOnConflict("dingdang_card", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Marks the card invalid rather than deleting it. A later insert with the same item_id
     * replaces the row, including its is_valid value.
     */
    public void invalidateCard(CardInfo card) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_valid", 0);
        db.update("dingdang_card", values, "item_id = ?", new String[]{card.getItemId()});
    }

    /**
     * Deletes every card for all accounts, then writes the tutorial card and the current account's
     * weather card, leaving two rows.
     */
    public void resetCards(Context context) {
        DingDangDbHelper dbHelper = DingDangDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("dingdang_card", null, null);
        insertTutorialCard(db);
        insertWeatherCard(db);
    }

    /**
     * Copies all eight columns straight from card, so the caller decides the begin and end time,
     * validity and timestamp.
     */
    public void insertCard(CardInfo card) {
        SQLiteDatabase db = getWritableDatabase();

        // 更新
        ContentValues values = new ContentValues();
        values.put("item_id", card.getItemId());
        values.put("card_type", card.getCardType());
        values.put("priority", card.getPriority());
        values.put("begin_time", card.getBeginTime());
        values.put("end_time", card.getEndTime());
        values.put("is_valid", card.getValid());
        values.put("time", card.getTime());
        values.put("json_data", card.getJsonData());

        // 已存在同 item_id 的行时替换
        db.insertWithOnConflict("dingdang_card", null, values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Stores one reply for the current account, first trimming that account's replies so that no
     * more than 1024 remain after the insert.
     */
    public void saveReply(CardData cardData) {
        SQLiteDatabase db = getInstance(VoiceApplication.getInstance()).getWritableDatabase();
        int platformType = UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
        TvsLoginManager strategy = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        String openId = platformType == 3 ? strategy.getPlatformInfo(ELoginPlatform.WX).openId : strategy.getPlatformInfo(ELoginPlatform.QQOpen).openId;
        if (db != null) {
            String[] selectionArg = new String[2];
            selectionArg[0] = openId;
            selectionArg[1] = String.valueOf(100);
            Cursor cursor = null;
            try {
                cursor = db.query("conversation_data", null, "openid = ? AND data_type = ?", selectionArg, null, null, "time ASC");
                // With 1024 stored replies sorted oldest first, the second row's time t2 is read
                // and every reply older than t2 is deleted, normally just the oldest, leaving
                // 1023. The insert below brings the count back to 1024. If the two oldest replies
                // share a timestamp, nothing is deleted.
                if (cursor != null && cursor.getCount() >= 1024) {
                    cursor.moveToFirst();
                    cursor.moveToNext();//保存1023条，等下一条插入成功，删除旧数据，保证不多于1024条
                    long expireIndex = cursor.getLong(cursor.getColumnIndex("time"));
                    // This delete is limited to the current account's reply rows.
                    int count = db.delete("conversation_data", "time < ? AND openid = ? AND data_type = ?",
                            new String[]{
                                    String.valueOf(expireIndex), openId, String.valueOf(100)});
                    Logger.log("DingDangDBHelper", "delete rows:" + count);
                }
            } catch (Exception e) {
                // A failure while trimming is only printed; the reply is still inserted below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put("openid", openId);
        values.put("data", cardData.cardText);
        values.put("data_type", 100);
        values.put("time", System.currentTimeMillis());
        db.insert("conversation_data", null, values);
    }

    /**
     * User messages are stored with data_type 101 and, unlike replies, are not trimmed to any
     * limit.
     */
    public void saveUserMessage(String message) {
        SQLiteDatabase db = getInstance(VoiceApplication.getInstance()).getWritableDatabase();

        int platformType = UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
        TvsLoginManager strategy = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        String openId = platformType == 3 ? strategy.getPlatformInfo(ELoginPlatform.WX).openId : strategy.getPlatformInfo(ELoginPlatform.QQOpen).openId;
        ContentValues values = new ContentValues();
        values.put("openid", openId);
        values.put("data", message);
        values.put("data_type", 101);
        values.put("time", System.currentTimeMillis());
        db.insert("conversation_data", null, values);
    }

    /**
     * Removes both the replies and the user messages of the current account only; other accounts'
     * history stays.
     */
    public void clearConversation() {
        SQLiteDatabase db = getInstance(VoiceApplication.getInstance()).getWritableDatabase();

        int platformType = UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
        TvsLoginManager strategy = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        String openId = platformType == 3 ? strategy.getPlatformInfo(ELoginPlatform.WX).openId : strategy.getPlatformInfo(ELoginPlatform.QQOpen).openId;
        if (db != null) {
            int count = db.delete("conversation_data", "openid = ?",
                    new String[]{
                            openId});
            Logger.log("DingDangDBHelper", "delete rows:" + count);
        }
    }
}
