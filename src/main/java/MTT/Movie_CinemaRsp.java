/*
 * Wraps a list of Movie_Cinema entries at tag 0 plus a link string at tag 1; both are skipped on
 * write when null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Cinemas answer.
 */
public final class Movie_CinemaRsp extends JceStruct {
    /**
     * Shared by all instances; the single placeholder Movie_Cinema tells the stream what element
     * type to decode, so the list must stay non-empty.
     */
    static ArrayList<Movie_Cinema> cache_vecCinemas;

    public ArrayList<Movie_Cinema> vecCinemas = null;
    public String sLink = "";

    public Movie_CinemaRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (vecCinemas != null) {
            _os.write(vecCinemas, 0);
        }
        if (sLink != null) {
            _os.write(sLink, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        vecCinemas = (ArrayList<Movie_Cinema>) _is.read(cache_vecCinemas, 0, false);
        sLink = _is.readString(1, false);
    }

    static {
        cache_vecCinemas = new ArrayList<Movie_Cinema>();
        cache_vecCinemas.add(new Movie_Cinema());
    }
}
