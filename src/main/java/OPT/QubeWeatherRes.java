/*
 * Carries a reply as five public fields, two lists of QubeWeather, a long and two strings, and
 * moves them through a tagged stream. writeTo sends them under tags 0 to 4, leaving out reference
 * fields that are null. readFrom reads the same tags back into the same fields. Before each list
 * is read, readFrom lazily builds one shared sample list for it.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class QubeWeatherRes extends g implements Cloneable {
    private static final long serialVersionUID = 1L;
    public ArrayList<QubeWeather> vcQubeWeather;
    public long iUpdateTime;
    public String sCityStr;
    public ArrayList<QubeWeather> vcQubeWeatherEn;
    public String sCityStrEn;

    /**
     * Lists start null and strings empty, so a fresh instance writes only tags 1, 2 and 4.
     */
    public QubeWeatherRes() {
        this.vcQubeWeather = null;
        this.iUpdateTime = 0L;
        this.sCityStr = "";
        this.vcQubeWeatherEn = null;
        this.sCityStrEn = "";
    }

    public QubeWeatherRes(ArrayList<QubeWeather> vcQubeWeather, long iUpdateTime, String sCityStr, ArrayList<QubeWeather> vcQubeWeatherEn, String sCityStrEn) {
        // The defaults are replaced at once by the arguments; a null list or string argument is
        // kept as null and later skipped by writeTo.
        this.vcQubeWeather = null;
        this.iUpdateTime = 0L;
        this.sCityStr = "";
        this.vcQubeWeatherEn = null;
        this.sCityStrEn = "";
        this.vcQubeWeather = vcQubeWeather;
        this.iUpdateTime = iUpdateTime;
        this.sCityStr = sCityStr;
        this.vcQubeWeatherEn = vcQubeWeatherEn;
        this.sCityStrEn = sCityStrEn;
    }

    public String className() {
        return "OPT.QubeWeatherRes";
    }

    public String fullClassName() {
        return "OPT.QubeWeatherRes";
    }

    public ArrayList<QubeWeather> getVcQubeWeather() {
        return this.vcQubeWeather;
    }

    public void setVcQubeWeather(ArrayList<QubeWeather> vcQubeWeather) {
        this.vcQubeWeather = vcQubeWeather;
    }

    public long getIUpdateTime() {
        return this.iUpdateTime;
    }

    public void setIUpdateTime(long iUpdateTime) {
        this.iUpdateTime = iUpdateTime;
    }

    public String getSCityStr() {
        return this.sCityStr;
    }

    public void setSCityStr(String sCityStr) {
        this.sCityStr = sCityStr;
    }

    public ArrayList<QubeWeather> getVcQubeWeatherEn() {
        return this.vcQubeWeatherEn;
    }

    public void setVcQubeWeatherEn(ArrayList<QubeWeather> vcQubeWeatherEn) {
        this.vcQubeWeatherEn = vcQubeWeatherEn;
    }

    public String getSCityStrEn() {
        return this.sCityStrEn;
    }

    public void setSCityStrEn(String sCityStrEn) {
        this.sCityStrEn = sCityStrEn;
    }

    /**
     * True only when h.a returns true for all five field pairs, checked in order; a null argument
     * gives false.
     */
    public boolean equals(Object o) {
        if (o != null) {
            QubeWeatherRes other = (QubeWeatherRes) o;
            if ((h.a(this.vcQubeWeather, other.vcQubeWeather)) && (h.a(this.iUpdateTime, other.iUpdateTime)) && (h.a((Object) this.sCityStr, (Object) other.sCityStr)) && (h.a(this.vcQubeWeatherEn, other.vcQubeWeatherEn)) && (h.a((Object) this.sCityStrEn, (Object) other.sCityStrEn))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the trace of a caught exception on every call and returns 0 for any instance.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns super.clone's result, or null when CloneNotSupportedException is thrown and
     * assertions are disabled.
     */
    @SuppressLint({"Assert"})
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }

    /**
     * Only iUpdateTime, under tag 1, is written unconditionally; the two lists and two strings are
     * left out when null.
     */
    public void writeTo(f_2 output) {
        if (this.vcQubeWeather != null) {
            output.a(this.vcQubeWeather, 0);
        }
        output.a(this.iUpdateTime, 1);
        if (this.sCityStr != null) {
            output.a(this.sCityStr, 2);
        }
        if (this.vcQubeWeatherEn != null) {
            output.a(this.vcQubeWeatherEn, 3);
        }
        if (this.sCityStrEn != null) {
            output.a(this.sCityStrEn, 4);
        }
    }

    /**
     * Shared one-element sample lists, created on the first readFrom and reused after that; each
     * is passed with its own tag, 0 or 3.
     */
    static ArrayList<QubeWeather> cache_vcQubeWeather;
    static ArrayList<QubeWeather> cache_vcQubeWeatherEn;

    /**
     * Reads tags 0 to 4 in writeTo's order and numbering. iUpdateTime passes its current value
     * with tag 1, and both list results are cast from a raw ArrayList without element checks.
     */
    public void readFrom(e_2 input) {
        if (cache_vcQubeWeather == null) {
            cache_vcQubeWeather = new ArrayList();
            cache_vcQubeWeather.add(new QubeWeather());
        }
        this.vcQubeWeather = ((ArrayList) input.a_9(cache_vcQubeWeather, 0, false));
        this.iUpdateTime = input.a(this.iUpdateTime, 1, false);
        this.sCityStr = input.a(2, false);
        if (cache_vcQubeWeatherEn == null) {
            cache_vcQubeWeatherEn = new ArrayList();
            cache_vcQubeWeatherEn.add(new QubeWeather());
        }
        this.vcQubeWeatherEn = ((ArrayList) input.a_9(cache_vcQubeWeatherEn, 3, false));
        this.sCityStrEn = input.a(4, false);
    }

    public void display(StringBuilder builder, int level) {
        c_2 displayer = new c_2(builder, level);
        displayer.a(this.vcQubeWeather, "vcQubeWeather");
        displayer.a(this.iUpdateTime, "iUpdateTime");
        displayer.a(this.sCityStr, "sCityStr");
        displayer.a(this.vcQubeWeatherEn, "vcQubeWeatherEn");
        displayer.a(this.sCityStrEn, "sCityStrEn");
    }

    /**
     * Walks the fields as display does but without names; only the last one, sCityStrEn, passes
     * false.
     */
    public void displaySimple(StringBuilder builder, int level) {
        c_2 displayer = new c_2(builder, level);
        displayer.a(this.vcQubeWeather, true);
        displayer.a(this.iUpdateTime, true);
        displayer.a(this.sCityStr, true);
        displayer.a(this.vcQubeWeatherEn, true);
        displayer.a(this.sCityStrEn, false);
    }
}
