/*
 * Command under the COMPONENT_SYSTEM service id that carries index, offset and total integers, all
 * zero by default.
 */
package com.tencent.ai.voiceservice.core.command;

public class IndexCommand extends Command{

    public int index;
    public int offset;
    public int total;

    public IndexCommand(){
        super(COMPONENT_SYSTEM);
    }

    /**
     * The output equals Command.toString; index, offset and total are not printed.
     */
    public String toString() {
        String superString = super.toString();
        StringBuilder stringBuffer = new StringBuilder(superString);
        return stringBuffer.toString();
    }
}
