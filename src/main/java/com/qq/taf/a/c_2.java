/*
 * Maps short method names onto JceDisplayer, and the type of the second argument picks the output
 * form. A String field name forwards to display, which writes indented lines, and a boolean flag
 * forwards to displaySimple, which writes '|'-joined text. Each method returns what the superclass
 * returns, which is this displayer, so calls can be chained on one StringBuilder.
 */
package com.qq.taf.a;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceStruct;

import java.util.Collection;
import java.util.Map;

/**
 * JceDisplayer under the short naming: a(value, name) displays, a(value, last) displays simply.
 */
public class c_2 extends JceDisplayer {
    /**
     * Level is the number of tabs written before each line by display; nested lists, maps and
     * structs go one or two levels deeper.
     */
    public c_2(StringBuilder sb, int level) {
        super(sb, level);
    }

    /**
     * Starts at level 0, so top-level lines carry no indentation.
     */
    public c_2(StringBuilder sb) {
        super(sb);
    }

    public JceDisplayer a(boolean value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(byte value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(char value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(short value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(int value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(long value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(float value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(double value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(String value, String fieldName) {
        return display(value, fieldName);
    }

    public JceDisplayer a(byte[] value, String fieldName) {
        return display(value, fieldName);
    }

    public <T> JceDisplayer a(Collection<T> value, String fieldName) {
        return display(value, fieldName);
    }

    public <K, V> JceDisplayer a(Map<K, V> value, String fieldName) {
        return display(value, fieldName);
    }

    /**
     * Takes the codec's com.qq.taf.jce.JceStruct, so a struct of either naming is accepted.
     */
    public JceDisplayer a(JceStruct value, String fieldName) {
        return display(value, fieldName);
    }

    /**
     * Catch-all for a static type that no overload above matches; display then picks the form from
     * the runtime class, so an Object holding a List is written as a list.
     */
    public <T> JceDisplayer a(T value, String fieldName) {
        return display(value, fieldName);
    }

    /**
     * With last false a '|' follows the value, so passing true only for a struct's final field
     * gives, for example, "1|abc" with no trailing separator.
     */
    public JceDisplayer a(boolean value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(byte value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(char value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(short value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(int value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(long value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(float value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(double value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(String value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(byte[] value, boolean last) {
        return displaySimple(value, last);
    }

    public <T> JceDisplayer a(Collection<T> value, boolean last) {
        return displaySimple(value, last);
    }

    public <K, V> JceDisplayer a(Map<K, V> value, boolean last) {
        return displaySimple(value, last);
    }

    public JceDisplayer a(JceStruct value, boolean last) {
        return displaySimple(value, last);
    }

    public <T> JceDisplayer a(T value, boolean last) {
        return displaySimple(value, last);
    }
}
