/*
 * Wraps a list of Movie_Movie entries at tag 0 and a link string at tag 1, with the same layout as
 * the cinema answer.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Films answer.
 */
public final class Movie_MovieRsp extends JceStruct {
    /**
     * Static template list with one default Movie_Movie; readFrom hands it to the stream to fix
     * the element type, and nothing in this class changes it after class load.
     */
    static ArrayList<Movie_Movie> cache_vecMovies;

    public ArrayList<Movie_Movie> vecMovies = null;
    public String sLink = "";

    public Movie_MovieRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (vecMovies != null) {
            _os.write(vecMovies, 0);
        }
        if (sLink != null) {
            _os.write(sLink, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        vecMovies = (ArrayList<Movie_Movie>) _is.read(cache_vecMovies, 0, false);
        sLink = _is.readString(1, false);
    }

    static {
        cache_vecMovies = new ArrayList<Movie_Movie>();
        cache_vecMovies.add(new Movie_Movie());
    }
}
