/*
 * Three integer result codes; each starts at -1 until something assigns it.
 */
package com.tencent.ai.tvs.comm;

public class CommOpExtraInfo {
    public int iCode = -1;
    public int iTokenOk = -1;
    public int iBindOk = -1;

    @Override
    public String toString() {
        return "CommOpExtraInfo=icode["+this.iCode+"]iTokenOk["+this.iTokenOk+"]iBindOk["+this.iBindOk+"]";
    }
}
