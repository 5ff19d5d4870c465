/*
 * Holds the joke text, a link and a spoken tip as strings at tags 0 to 2, each written only when
 * non-null and read back in tag order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Joke answer.
 */
public final class JokeResponse extends JceStruct {
    public String jokeText = "";
    public String jokeUrl = "";
    public String strSpeakTipsText = "";

    public JokeResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (jokeText != null) {
            _os.write(jokeText, 0);
        }
        if (jokeUrl != null) {
            _os.write(jokeUrl, 1);
        }
        if (strSpeakTipsText != null) {
            _os.write(strSpeakTipsText, 2);
        }
    }

    /**
     * Every field is reassigned, so values set before readFrom do not survive it.
     */
    public void readFrom(JceInputStream _is) {
        jokeText = _is.readString(0, false);
        jokeUrl = _is.readString(1, false);
        strSpeakTipsText = _is.readString(2, false);
    }
}
