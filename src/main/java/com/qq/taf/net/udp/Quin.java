/*
 * Holds five values of any types in final fields, set once by the constructor; the fourth field is
 * named forth.
 */
package com.qq.taf.net.udp;

/**
 * Five values handed on together.
 */
public class Quin<A, B, C, D, E> {
    public final A first;
    public final B second;
    public final C third;
    public final D forth;
    public final E fifth;

    public Quin(A first, B second, C third, D forth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.forth = forth;
        this.fifth = fifth;
    }
}
