/*
 * Loads topic definitions from the cetopicconfig.xml asset into a list of TopicItem held by a
 * singleton. loadTopics must run before getTopicList, which otherwise returns null. A pull-parser
 * loop builds each item: a topicitem start tag creates it, child tags fill its type, display and
 * title, a topiccontent tag opens a string list that content tags fill and its end tag attaches,
 * and the topicitem end tag appends the item. Once the list holds at least one item, later loads
 * do nothing.
 */
package com.tencent.ai.dobby.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopicConfigManager {
    // Singleton
    private volatile static TopicConfigManager instance = null;

    // Data
    private List<TopicItem> topicList = null;

    public static TopicConfigManager getInstance() {
        if (instance == null) {
            synchronized (TopicConfigManager.class) {
                if (instance == null) {
                    instance = new TopicConfigManager();
                }
            }
        }
        return instance;
    }

    public List<TopicItem> getTopicList() {
		// Returns the live list rather than a copy, and null before the first loadTopics call.
		return topicList;
	}


    /**
     * Parses the topic config xml from the assets into the topic list.
     * Does nothing if topics are already loaded.
     *
     * @param context
     */
    public void loadTopics(Context context) {
        // Only a non-empty list skips the work, so a load that produced nothing is tried again on
        // the next call.
        if (topicList != null
                && topicList.size() > 0) {
            Logger.debug("CEDataManager", "initCEShowData mCEDataList size > 0");
            return ;
        }
        
        
        InputStream is = null;
        XmlPullParserFactory pullFactory;
        try {
            // The list is made before the asset is opened, so after a failure it stays non-null
            // but holds only the items parsed before the error.
            topicList = new ArrayList<TopicItem>();

            pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();

            // Read in xml file
            is = context.getResources().getAssets().open("cetopicconfig.xml");
            if (is == null) {
                return;
            }
            // The bytes are decoded as UTF-8 whatever encoding the XML declares.
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            
            String key = null;
            TopicItem tempItem = null;
            List<String> tempList = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    // tempItem is null until the first topicitem tag, so field and content tags
                    // before it are ignored.
                    if ("topicitem".equals(parser.getName())) {
                        // Create a new topic item
                        tempItem = new TopicItem();
                    }

                    if ("topictype".equals(parser.getName()) && tempItem != null) {
                        // nextText leaves the parser on this tag's end tag, and the next() at the
                        // bottom of the loop steps past it, so the END_TAG case never sees
                        // topictype, topicdisplay, topictitle or content.
                        String value = parser.nextText();
                        // An empty value leaves the field null rather than setting an empty
                        // string.
                        if (!TextUtils.isEmpty(value)) {
                            tempItem.type = value;
                        }
                    }

                    if ("topicdisplay".equals(parser.getName()) && tempItem != null) {
                        String value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            tempItem.display = value;
                        }
                    }

                    if ("topictitle".equals(parser.getName()) && tempItem != null) {
                        String value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            tempItem.title = value;
                        }
                    }

                    if ("topiccontent".equals(parser.getName()) && tempItem != null) {
                        // Each topiccontent tag starts a fresh list, so one item's content lines
                        // are not mixed with another's.
                        tempList = new ArrayList<String>();
                    }

                    if ("content".equals(parser.getName()) && tempItem != null && tempList != null) {
                        String value = parser.nextText();
                        if (!TextUtils.isEmpty(value)) {
                            tempList.add(value);
                        }
                    }


                    break;

                case XmlPullParser.END_TAG: // end tag
                    Logger.debug("CEDataManager", "name:" + parser.getName() + ", key=" + key);

                    // The item is added whole when its end tag arrives; an item with no
                    // topiccontent keeps contents null.
                    if ("topicitem".equals(parser.getName()) && topicList != null) {
                        topicList.add(tempItem);
                    }

                    if ("topiccontent".equals(parser.getName()) && tempItem != null) {
                        // Attaching at the end tag means the list already holds every content line
                        // seen inside it.
                        tempItem.contents = tempList;
                    }
                    
                    break;
                }

                event = parser.next();
            }

        } catch (FileNotFoundException e) {
            Logger.debug("CEDataManager", "file not found exception!");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Logger.debug("CEDataManager", "XmlPullParserException!");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.debug("CEDataManager", "IOException!");
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
