/*
 * Carries a joke id, a user score and a user id as a JCE struct. Each field is written under a tag
 * number and read back by the same tag.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class JokeRequest extends JceStruct {
    public long jokeId = 0L;
    public int setUserScore = 0;
    public String userId = "";

    public JokeRequest() {}

    public JokeRequest(long jokeId, int setUserScore, String userId)
    {
        this.jokeId = jokeId;
        this.setUserScore = setUserScore;
        this.userId = userId;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.jokeId, 0);
        _os.write(this.setUserScore, 1);
        // A null userId is left out of the output, and the read below treats tag 2 as optional to
        // match.
        if (null != this.userId)
            _os.write(this.userId, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // Passing true marks jokeId and setUserScore as required, and their current values are
        // passed in as defaults.
        this.jokeId = _is.read(this.jokeId, 0, true);
        this.setUserScore = _is.read(this.setUserScore, 1, true);
        this.userId = _is.readString(2, false);
    }
}
