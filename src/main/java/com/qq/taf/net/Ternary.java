/*
 * Holds three values of any types in final fields, set once by the constructor.
 */
package com.qq.taf.net;

/**
 * Three values handed on together.
 */
public class Ternary<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Ternary(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
