/*
 * Result of an operation: a code starting at -1, a message starting empty, and extra codes.
 */
package com.tencent.ai.tvs.comm;

public class TvsResult {
    public int retCode = -1;
    public String errMsg = "";
    /**
     * Created with the object, so extraInfo is non-null unless something replaces it.
     */
    public CommOpExtraInfo extraInfo = new CommOpExtraInfo();

    @Override
    public String toString() {
        return "CommOpInfo: "+this.extraInfo+", retCode="+this.retCode+", errMsg="+this.errMsg;
    }
}
