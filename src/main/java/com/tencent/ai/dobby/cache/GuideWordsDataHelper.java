/*
 * Moves guide phrases from a bundled JSON asset into the guide_words SQLite table and back out,
 * and flags entries once they have been hit. loadFromAssets parses the asset into GuideWord
 * objects with hit cleared, and saveToDatabase inserts a list of them in one transaction.
 * loadFromDatabase reads every row back, and markHit sets is_hit for one domain and action pair.
 * All database access goes through the DingDangDbHelper singleton with the application context,
 * and the load and save methods log the failures they catch and return what they have.
 */
package com.tencent.ai.dobby.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.common.io.util.ColumnChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据初始化工具类：
 *   a) 读取assets中的guide/GuideWords.json，并可存入数据库
 *   b) 查表
 *
 * 表结构：
 * -----------------------------------------------------------
 * |domain | action | words | is_hit |
 * -----------------------------------------------------------
 */
public class GuideWordsDataHelper {
    private static final String TAG = "GuideWordsDataHelper";

    private static String[] columns = {"domain", "action", "words", "is_hit"};

    /**
     * Taken from the application singleton, so the helper can be built without passing a Context;
     * every asset and database call below uses it.
     */
    private Context context = VoiceApplication.getInstance();

    /**
     * 从assets读取话术
     *
     * @return 读取到的话术列表
     */
    public List<GuideWord> loadFromAssets() {
        List<GuideWord> list = new ArrayList<>();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // Lines are joined without separators; JSON treats line breaks between tokens as
            // whitespace, so the parse is unaffected.
            StringBuffer stringBuffer = new StringBuffer();
            inputStream = context.getAssets().open("guide/GuideWords.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            // write to list
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                JSONArray jsonArray = new JSONArray(stringBuffer.toString());
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (null != jsonObject) {
                        // A per-entry catch: an object missing domain, action or words makes
                        // getString throw, so that entry is logged and skipped and the loop goes
                        // on with the next one.
                        try {
                            String domain = jsonObject.getString("domain").trim();
                            String action = jsonObject.getString("action").trim();
                            String words = jsonObject.getString("words").trim();
                            // Entries read from the asset always start with hit false.
                            list.add(new GuideWord(domain, action, words, false));
                        } catch (Exception e) {
                            Logger.logError(TAG, e);
                        }
                    }
                }
            }

        } catch (IOException e) {
            Logger.logError(TAG, e);
        } catch (JSONException e) {
            Logger.logError(TAG, e);
        } finally {
            ColumnChecker.close(reader);
            ColumnChecker.close(inputStream);
        }

        // After an I/O or JSON parse failure this is whatever had been collected, often an empty
        // list.
        return list;
    }

    /**
     * 保存数据到数据库中
     *
     * @param list 话术列表
     */
    public void saveToDatabase(List<GuideWord> list) {
        // Null or empty input returns before any database is opened.
        if (null == list || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DingDangDbHelper.getInstance(context).getWritableDatabase();
            // All inserts share one transaction: if any of them throws, setTransactionSuccessful
            // is skipped and endTransaction rolls every insert back.
            db.beginTransaction();
            for (GuideWord w : list) {
                ContentValues values = new ContentValues();
                w.fillValues(values);
                // With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint on
                // guide_words replaces the stored row, is_hit included, instead of failing the
                // insert.
                db.insertWithOnConflict("guide_words", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            // If getWritableDatabase throws, db is still null here and no transaction was
            // begun.
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    /**
     * 从数据库加载话术
     */
    public List<GuideWord> loadFromDatabase() {
        List<GuideWord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DingDangDbHelper.getInstance(context).getReadableDatabase();
            // Reads every row; the loop takes indexes 0 to 3 as domain, action, words and is_hit,
            // so GuideWordsColumns.COLUMNS must list them in that order.
            cursor = db.query("guide_words", GuideWordsColumns.COLUMNS,
                    null, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String domain = cursor.getString(0);
                    String action = cursor.getString(1);
                    String words = cursor.getString(2);
                    // Any positive stored value counts as hit; 0 counts as not hit.
                    boolean isHit = cursor.getInt(3) > 0 ? true : false;
                    result.add(new GuideWord(domain, action, words, isHit));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            ColumnChecker.close(cursor);
        }
        // A failure part way through is logged and the rows read so far are returned.
        return result;
    }

    /**
     * 标记命中
     *
     * @param domain 领域
     * @param action 技能
     */
    public void markHit(String domain, String action) {
        ContentValues values = new ContentValues();
        values.put("is_hit", 1);
        String[] value = new String[]{domain, action};

        // Unlike the other methods nothing is caught here, so database errors reach the caller;
        // every row whose domain and action both match gets is_hit 1, and when none match nothing
        // changes.
        SQLiteDatabase db = DingDangDbHelper.getInstance(context).getWritableDatabase();
        db.updateWithOnConflict("guide_words", values,
                "domain = ? AND action = ? ", value, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 话术类
     */
    public static class GuideWord {
        private String domain;              // 特定领域
        private String action;              // 特定技能
        private boolean hit;                // 是否命中过
        private String words;               // 以|分隔的话术

        public GuideWord() {
        }

        public GuideWord(String domain, String action, String word, boolean is_hit) {
            this.domain = domain;
            this.action = action;
            this.hit = is_hit;
            this.words = word;
        }

        /**
         * Writes the four columns that saveToDatabase inserts, with hit stored as 1 or 0.
         */
        public void fillValues(ContentValues values) {
            values.put("domain", domain);
            values.put("action", action);
            values.put("words", words);
            values.put("is_hit", hit ? 1 : 0);
        }

        /**
         * Equality uses domain, action and words only, so two entries differing only in hit are
         * equal; a null field equals only a null field.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GuideWord that = (GuideWord) o;

            return (domain != null ? domain.equals(that.domain) : that.domain == null)
                    && (action != null ? action.equals(that.action) : that.action == null)
                    && (words != null ? words.equals(that.words) : that.words == null);
        }

        @Override
        public int hashCode() {
            // For domain hash d, action hash a and words hash w the result is 31 * (31 * d + a) +
            // w, and a null field contributes 0, matching equals in leaving out hit.
            int result = domain != null ? domain.hashCode() : 0;
            result = 31 * result + (action != null ? action.hashCode() : 0);
            result = 31 * result + (words != null ? words.hashCode() : 0);
            return result;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public boolean isHit() {
            return hit;
        }

        public void setHit(boolean hit) {
            this.hit = hit;
        }

        /**
         * 以|分割，随机抽取一个话术
         */
        public String pickWord() {
            // The pipe is escaped because split takes a regex; "a|b|c" gives three parts and
            // nextInt(3) picks index 0, 1 or 2, while trailing empty parts are dropped, so "a|b|"
            // gives two.
            String[] split = words.split("\\|");
            Random random = new Random();
            int index = random.nextInt(split.length);
            return split[index];
        }
    }
}
