package com.qq.a.a;

/**
 * The WUP packet under the short naming: b/c set the servant and function, a(name, value) puts,
 * a(name) gets, a_6 gets by prototype, a() encodes, a(bytes) decodes, a_5 uses version 3,
 * a_8/b_4 give the servant and function.
 */
public class UniPacket extends c_2 {
    public UniPacket() {
    }

    /**
     * Passes the version flag through to c_2.
     */
    public UniPacket(boolean useVersion3) {
        super(useVersion3);
    }

    public void b(String servantName) {
        setServantName(servantName);
    }

    public void c(String funcName) {
        setFuncName(funcName);
    }

    public String a_8() {
        return getServantName();
    }

    public String b_4() {
        return getFuncName();
    }

    public void a_5() {
        useVersion3();
    }

    public <T> void a(String name, T value) {
        put(name, value);
    }

    /**
     * a(String) gets and a(String, T) puts; they differ only in argument count.
     */
    public <T> T a(String name) {
        return get(name);
    }

    /**
     * Unlike a(String), decodes by the prototype's type.
     */
    public <T> T a_6(String name, T prototype) {
        return getByClass(name, prototype);
    }

    public byte[] a() {
        return encode();
    }

    public void a(byte[] buffer) {
        decode(buffer);
    }
}
