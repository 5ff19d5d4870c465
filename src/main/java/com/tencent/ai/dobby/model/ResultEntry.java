/*
 * Plain holder with public, mutable fields for position, title, text and level, filled in by its
 * constructor.
 */
package com.tencent.ai.dobby.model;

public class ResultEntry {
    public int position;
    public String title;
    public String text;
    public int level;

    public ResultEntry(int position, String title, String text, int level) {
        this.position = position;
        this.title = title;
        this.text = text;
        this.level = level;
    }
}
