/*
 * Plain holder for one parsed topic: three strings plus content lines, all null until set.
 */
package com.tencent.ai.dobby.manager;

import java.util.List;

public class TopicItem {
    public String type = null;
    public String display = null;
    public String title = null;
    
    public List<String> contents = null;
}
