/*
 * Packs an intent, a response type, a byte payload and an exactly flag into a JCE struct at tags 0
 * to 3, and also converts the same four fields to and from JSON. readFrom uses the static cache
 * objects as type templates for the intent struct and the byte array. display appends the JSON
 * form instead of a field-by-field listing.
 */
package dravebex;

import DalvaNix.stCommonReqIntent;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VoiceResponseForAI extends JceStruct {
    static stCommonReqIntent cache_intent = new stCommonReqIntent();
    static int cache_responseType = 0;
    /**
     * The one-byte array is the template that readFrom hands to the stream for tag 2.
     */
    static byte[] cache_responseBinaries = new byte[]{0};
    public boolean exactly = false;
    public int responseType = 0;
    public stCommonReqIntent intent = null;
    public byte[] responseBinaries = null;

    public VoiceResponseForAI() {
    }

    public VoiceResponseForAI(stCommonReqIntent intent, int responseType, byte[] responseBinaries, boolean exactly) {
        this.intent = intent;
        this.responseType = responseType;
        this.responseBinaries = responseBinaries;
        this.exactly = exactly;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.intent, 0);
        _os.write(this.responseType, 1);
        // The payload at tag 2 is the only field that writeTo skips when null; tags 0, 1 and 3 are
        // always written.
        if (this.responseBinaries != null) {
            _os.write(this.responseBinaries, 2);
        }
        _os.write(this.exactly, 3);
    }

    public void readFrom(JceInputStream _is) {
        this.intent = (stCommonReqIntent) _is.read(cache_intent, 0, true);
        this.responseType = _is.read(this.responseType, 1, true);
        this.responseBinaries = _is.read(cache_responseBinaries, 2, false);
        this.exactly = _is.read(this.exactly, 3, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // The JSON is parsed into a temporary instance, and its four fields are copied onto this
        // one, so any reference held to this object sees the new values.
        VoiceResponseForAI tmpjceobj = JSON.parseObject(jsonString, VoiceResponseForAI.class);
        this.intent = tmpjceobj.intent;
        this.responseType = tmpjceobj.responseType;
        this.responseBinaries = tmpjceobj.responseBinaries;
        this.exactly = tmpjceobj.exactly;
    }

    public void display(StringBuilder _os, int _level) {
        _os.append(writeToJsonString());
    }
}
