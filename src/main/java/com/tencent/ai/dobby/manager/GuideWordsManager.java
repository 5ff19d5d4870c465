/*
 * Loads a pool of guide words once on its own handler thread, hands out random groups of seven,
 * and records which words have been hit. On the first load the words come from bundled assets and
 * are saved to the database with a preference flag set; later loads read the database. Groups
 * prefer words that are not hit and were not in the previous group. Hits are flagged in memory at
 * once, while the database update is queued to the handler thread and applied only once a full
 * group of seven is current.
 */
package com.tencent.ai.dobby.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cache.GuideWordsDataHelper;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.qlauncher.widget.DelayedMessageHandler;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引导词管理类，单例
 *
 */
public class GuideWordsManager implements Handler.Callback {

    private static volatile GuideWordsManager instance;

    private GuideWordsDataHelper guideWordsDao;
    private DelayedMessageHandler handler;

    private final static int MSG_LOAD = 1;
    private final static int MSG_HIT = 2;

    /**
     * allGuideWords is the pool, currentWords the group last returned and usedWords a copy of it
     * excluded from the next draw; copy-on-write lists let the handler thread replace the pool
     * while callers iterate.
     */
    private CopyOnWriteArrayList<GuideWordsDataHelper.GuideWord> allGuideWords;
    private CopyOnWriteArrayList<GuideWordsDataHelper.GuideWord> currentWords;
    private CopyOnWriteArrayList<GuideWordsDataHelper.GuideWord> usedWords;

    /**
     * Empty array used only as the monitor guarding inited between the handler thread and callers.
     */
    private byte[] lock = new byte[0];
    private boolean inited = false;

    private GuideWordsManager() {
        HandlerThread handlerThread = new HandlerThread("GUIDE_WORDS_THREAD");
        handlerThread.start();
        handler = new DelayedMessageHandler(handlerThread.getLooper(), this);
        allGuideWords = new CopyOnWriteArrayList<>();
        currentWords = new CopyOnWriteArrayList<>();
        usedWords = new CopyOnWriteArrayList<>();
        guideWordsDao = new GuideWordsDataHelper();
    }

    public static GuideWordsManager getInstance() {
        if (instance == null) {
            synchronized (GuideWordsManager.class) {
                if (instance == null) {
                    instance = new GuideWordsManager();
                }
            }
        }
        return instance;
    }

    /**************************************************************************
     *
     *   对外公共接口
     *
     **************************************************************************/

    /**
     * 装载引导词数据
     * 或者：[首次加载] 从本地资源中
     * 或者：[非首次加载] 从数据库中
     */
    public void loadGuideWords() {
        Logger.i("GuideWordsManager", "loadGuideWords()... isInited = " + isInited());
        if (!isInited()) {
            // Dropping a queued load first keeps repeated calls made before initialisation from
            // queuing several loads.
            handler.removeMessages(MSG_LOAD);
            handler.sendEmptyMessage(MSG_LOAD);
        }
    }

    /**
     * 抽取7条引导词
     */
    public List<GuideWordsDataHelper.GuideWord> getRandomGuideWords() {
        Logger.i("GuideWordsManager", "getRandomGuideWords()... ");
        // The returned list is this field itself, so a caller holding an earlier result sees it
        // cleared and refilled.
        currentWords.clear();

        // 筛选出未命中且未在上一组出现过的引导词
        List<GuideWordsDataHelper.GuideWord> randomGuideWords = new ArrayList<>();
        for (GuideWordsDataHelper.GuideWord guideWord : allGuideWords) {
            if (!guideWord.isHit() && !usedWords.contains(guideWord)) {
                randomGuideWords.add(guideWord);
            }
        }

        // Example: a pool of 10 with 3 hit leaves 7 unhit; if 4 of those were in the last group
        // only 3 candidates remain, so all seven are drawn from the whole pool, hit words
        // included.
        if (randomGuideWords.size() < 7) {
            // 从全部引导词中递归抽取7个
            fillRandomWords(7, allGuideWords, currentWords);
        } else {
            // 递归抽取7个未命中且未在上一组出现过的引导词
            fillRandomWords(7, randomGuideWords, currentWords);
        }

        // Kept as the exclusion set for the next call; with a pool of seven or fewer the group
        // holds every word.
        usedWords.clear();
        usedWords.addAll(currentWords);

        return currentWords;
    }

    /**
     * 将domain和action匹配的引导词标记为命中
     *
     * @param domain 域
     * @param action 指令
     */
    public void updateHitGuideWords(String domain, String action) {
        Logger.i("GuideWordsManager", "updateHitGuideWords()... domain = " + domain + ", action = " + action);
        // Empty or null domain or action does nothing; both sides are trimmed, so stray spaces in
        // the input or in stored words still match.
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(action)) {
            domain = domain.trim();
            action = action.trim();
            for (GuideWordsDataHelper.GuideWord guideWord : allGuideWords) {
                // 遍历所有引导词，在[命中列表]中，将[未命中*]设置为[命中]
                if (TextUtils.equals(guideWord.getDomain().trim(), domain)
                        && TextUtils.equals(guideWord.getAction().trim(), action)) {
                    guideWord.setHit(true);
                }
            }

            // 在数据库中，将[未命中*]设置为[命中]
            handler.removeMessages(MSG_HIT);
            GuideWordsDataHelper.GuideWord guideWord = new GuideWordsDataHelper.GuideWord();
            guideWord.setDomain(domain);
            guideWord.setAction(action);
            handler.obtainMessage(MSG_HIT, guideWord).sendToTarget();
        }
    }

    /**************************************************************************
     *
     *   消息处理
     *
     **************************************************************************/

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
            {
                // 判断是否已保存至数据库
                boolean isSaved = SharedPrefs.getBoolean(VoiceApplication.getInstance(),
                        "key_is_init_guide_words", false);
                List<GuideWordsDataHelper.GuideWord> guideWords;
                // The flag is written only after a non-empty asset load has been saved, so an
                // empty or failed first load is read from assets again next time.
                if (isSaved) {
                    // 非首次加载，从数据库中加载引导词数据
                    guideWords = guideWordsDao.loadFromDatabase();
                } else {
                    // 首次加载，从本地资源中加载引导词数据
                    guideWords = guideWordsDao.loadFromAssets();
                    // 首次加载，需要将引导词信息保存到数据库
                    if (guideWords != null && !guideWords.isEmpty()) {
                        guideWordsDao.saveToDatabase(guideWords);
                        SharedPrefs.putBoolean(VoiceApplication.getInstance(),
                                "key_is_init_guide_words", true);
                    }
                }

                // 刷新到内存中
                if (guideWords != null && !guideWords.isEmpty()) {
                    allGuideWords.clear();
                    allGuideWords.addAll(guideWords);
                }

                setInited(true);
                break;
            }
            case MSG_HIT:
                // Before the first full draw, or when the pool has fewer than seven words, the hit
                // is flagged in memory only and the database is left unchanged.
                if (currentWords != null && currentWords.size() == 7) {
                    // 必须获取完一整组引导词以后，才允许进行引导词命中事件
                    if (msg.obj instanceof GuideWordsDataHelper.GuideWord) {
                        GuideWordsDataHelper.GuideWord guideWord = (GuideWordsDataHelper.GuideWord) msg.obj;
                        // 在数据库中，将[未命中*]设置为[命中]
                        guideWordsDao.markHit(guideWord.getDomain(), guideWord.getAction());
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each call picks one random word not yet in result and recurses on the remaining candidates
     * until result holds seven; when the candidates number n or fewer they are all appended at
     * once. Example: from 20 candidates and an empty result one is picked, then the call recurses
     * with n = 6 over the same 20, which it filters to 19 before picking again.
     */
    private void fillRandomWords(int n, List<GuideWordsDataHelper.GuideWord> candidates, List<GuideWordsDataHelper.GuideWord> result) {
        if (n <= 0) {
            Logger.i("GuideWordsManager", "genRandomGuideWords()... n is illegal");
            return;
        }

        if (candidates.size() <= n) {
            result.addAll(candidates);
        } else {
            List<GuideWordsDataHelper.GuideWord> leftCandidates = new ArrayList<>();
            for (GuideWordsDataHelper.GuideWord candidate : candidates) {
                if (!result.contains(candidate)) {
                    leftCandidates.add(candidate);
                }
            }

            Random random1 = new Random();
            int index = random1.nextInt(leftCandidates.size());
            GuideWordsDataHelper.GuideWord randomGuideWords = leftCandidates.get(index);

            if (!result.contains(randomGuideWords)) {
                result.add(randomGuideWords);
            }

            // 递归填满剩下的引导词
            if (result.size() < 7) {
                fillRandomWords(7 - result.size(), leftCandidates, result);
            }
        }
    }


    /**************************************************************************
     *
     *  同步方法
     *
     *************************************************************************/

    public boolean isInited() {
        synchronized (lock) {
            return inited;
        }
    }

    public void setInited(boolean inited) {
        synchronized (lock) {
            this.inited = inited;
        }
    }


}
