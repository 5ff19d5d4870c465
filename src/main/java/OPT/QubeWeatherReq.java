/*
 * Carries one request's data as thirteen public fields and moves it through an external tagged
 * stream: writeTo emits each field under its own tag from 0 to 12, and readFrom pulls the same
 * tags back into the same fields. Reference fields are left out of the output when null, while the
 * four int fields are always written. readFrom lazily builds shared static sample values for the
 * array, object and list fields and hands them to the input calls. equals, display and
 * displaySimple all walk the fields in the same declaration order.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class QubeWeatherReq extends g implements Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Tag numbers follow declaration order, from sGUID as tag 0 to sDistrict as tag 12, and
     * writeTo and readFrom use the same numbers, so a new field needs the same fresh tag in both
     * methods.
     */
    public byte sGUID[];
    public int nDayIndex;
    public int nCountDay;
    public String sCityStr;
    public byte vLBSKeyData[];
    public UserInfo stUserInfo;
    public String sLocalTime;
    public String sInfoLongitude;
    public String sInfoLatitude;
    public ArrayList<QubeLocation> vQubeLocation;
    public int iNeedEn;
    public int iNeedYesterday;
    public String sDistrict;

    /**
     * Strings start empty, and the arrays, user data and list start null, so a fresh instance
     * written out carries tags 1, 2, 3, 6, 7, 8, 10, 11 and 12 but not 0, 4, 5 or 9.
     */
    public QubeWeatherReq() {
        this.sGUID = null;
        this.nDayIndex = 0;
        this.nCountDay = 0;
        this.sCityStr = "";
        this.vLBSKeyData = null;
        this.stUserInfo = null;
        this.sLocalTime = "";
        this.sInfoLongitude = "";
        this.sInfoLatitude = "";
        this.vQubeLocation = null;
        this.iNeedEn = 0;
        this.iNeedYesterday = 0;
        this.sDistrict = "";
    }

    public QubeWeatherReq(byte sGUID[], int nDayIndex, int nCountDay,
            String sCityStr, byte vLBSKeyData[], UserInfo stUserInfo,
            String sLocalTime, String sInfoLongitude, String sInfoLatitude,
            ArrayList<QubeLocation> vQubeLocation, int iNeedEn,
            int iNeedYesterday, String sDistrict) {
        // The defaults set first are overwritten just below by the arguments, so a null string
        // argument stays null and writeTo then skips its tag instead of writing an empty string.
        this.sGUID = null;
        this.nDayIndex = 0;
        this.nCountDay = 0;
        this.sCityStr = "";
        this.vLBSKeyData = null;
        this.stUserInfo = null;
        this.sLocalTime = "";
        this.sInfoLongitude = "";
        this.sInfoLatitude = "";
        this.vQubeLocation = null;
        this.iNeedEn = 0;
        this.iNeedYesterday = 0;
        this.sDistrict = "";
        this.sGUID = sGUID;
        this.nDayIndex = nDayIndex;
        this.nCountDay = nCountDay;
        this.sCityStr = sCityStr;
        this.vLBSKeyData = vLBSKeyData;
        this.stUserInfo = stUserInfo;
        this.sLocalTime = sLocalTime;
        this.sInfoLongitude = sInfoLongitude;
        this.sInfoLatitude = sInfoLatitude;
        this.vQubeLocation = vQubeLocation;
        this.iNeedEn = iNeedEn;
        this.iNeedYesterday = iNeedYesterday;
        this.sDistrict = sDistrict;
    }

    public String className() {
        return "OPT.QubeWeatherReq";
    }

    public String fullClassName() {
        return "OPT.QubeWeatherReq";
    }

    /**
     * The accessors hand back and store the caller's own array, object or list reference, so later
     * changes made through that reference show in this request and in what writeTo emits.
     */
    public byte[] getSGUID() {
        return sGUID;
    }

    public void setSGUID(byte[] sGUID) {
        this.sGUID = sGUID;
    }

    public int getNDayIndex() {
        return nDayIndex;
    }

    public void setNDayIndex(int nDayIndex) {
        this.nDayIndex = nDayIndex;
    }

    public int getNCountDay() {
        return nCountDay;
    }

    public void setNCountDay(int nCountDay) {
        this.nCountDay = nCountDay;
    }

    public String getSCityStr() {
        return sCityStr;
    }

    public void setSCityStr(String sCityStr) {
        this.sCityStr = sCityStr;
    }

    public byte[] getVLBSKeyData() {
        return vLBSKeyData;
    }

    public void setVLBSKeyData(byte[] vLBSKeyData) {
        this.vLBSKeyData = vLBSKeyData;
    }

    public UserInfo getStUserInfo() {
        return stUserInfo;
    }

    public void setStUserInfo(UserInfo stUserInfo) {
        this.stUserInfo = stUserInfo;
    }

    public String getSLocalTime() {
        return sLocalTime;
    }

    public void setSLocalTime(String sLocalTime) {
        this.sLocalTime = sLocalTime;
    }

    public String getSInfoLongitude() {
        return sInfoLongitude;
    }

    public void setSInfoLongitude(String sInfoLongitude) {
        this.sInfoLongitude = sInfoLongitude;
    }

    public String getSInfoLatitude() {
        return sInfoLatitude;
    }

    public void setSInfoLatitude(String sInfoLatitude) {
        this.sInfoLatitude = sInfoLatitude;
    }

    public ArrayList<QubeLocation> getVQubeLocation() {
        return vQubeLocation;
    }

    public void setVQubeLocation(ArrayList<QubeLocation> vQubeLocation) {
        this.vQubeLocation = vQubeLocation;
    }

    public int getINeedEn() {
        return iNeedEn;
    }

    public void setINeedEn(int iNeedEn) {
        this.iNeedEn = iNeedEn;
    }

    public int getINeedYesterday() {
        return iNeedYesterday;
    }

    public void setINeedYesterday(int iNeedYesterday) {
        this.iNeedYesterday = iNeedYesterday;
    }

    public String getSDistrict() {
        return sDistrict;
    }

    public void setSDistrict(String sDistrict) {
        this.sDistrict = sDistrict;
    }

    /**
     * Returns true only when h.a returns true for every one of the thirteen field pairs, checked
     * in declaration order and stopping at the first false; a null argument gives false. The
     * String fields are cast to Object, so Java picks the Object overload of h.a for them.
     */
    public boolean equals(Object o) {
        if (o != null) {
            QubeWeatherReq other = (QubeWeatherReq) o;
            if ((h.a(this.sGUID, other.sGUID))
                    && (h.a(this.nDayIndex, other.nDayIndex))
                    && (h.a(this.nCountDay, other.nCountDay))
                    && (h.a((Object) this.sCityStr, (Object) other.sCityStr))
                    && (h.a(this.vLBSKeyData, other.vLBSKeyData))
                    && (h.a(this.stUserInfo, other.stUserInfo))
                    && (h.a((Object) this.sLocalTime, (Object) other.sLocalTime))
                    && (h.a((Object) this.sInfoLongitude,
                            (Object) other.sInfoLongitude))
                    && (h.a((Object) this.sInfoLatitude,
                            (Object) other.sInfoLatitude))
                    && (h.a(this.vQubeLocation,
                            other.vQubeLocation))
                    && (h.a(this.iNeedEn, other.iNeedEn))
                    && (h.a(this.iNeedYesterday,
                            other.iNeedYesterday))
                    && (h.a((Object) this.sDistrict, (Object) other.sDistrict)))
                return true;
        }
        return false;
    }

    /**
     * Every call builds, catches and prints the stack trace of a new exception, then returns 0,
     * whatever the fields hold.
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
     * Returns whatever super.clone returns; if that throws CloneNotSupportedException, the assert
     * fails only when assertions are enabled, and otherwise null comes back.
     */
    @SuppressLint({ "Assert" })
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
     * Writes fields in ascending tag order, and each null reference field is skipped rather than
     * written as empty. nDayIndex, nCountDay, iNeedEn and iNeedYesterday go out under tags 1, 2,
     * 10 and 11 whatever their value.
     */
    public void writeTo(f_2 output) {
        if (this.sGUID != null)
            output.a(this.sGUID, 0);
        output.a(this.nDayIndex, 1);
        output.a(this.nCountDay, 2);
        if (this.sCityStr != null)
            output.a(this.sCityStr, 3);
        if (this.vLBSKeyData != null)
            output.a(this.vLBSKeyData, 4);
        if (this.stUserInfo != null)
            output.a(this.stUserInfo, 5);
        if (this.sLocalTime != null)
            output.a(this.sLocalTime, 6);
        if (this.sInfoLongitude != null)
            output.a(this.sInfoLongitude, 7);
        if (this.sInfoLatitude != null)
            output.a(this.sInfoLatitude, 8);
        if (this.vQubeLocation != null)
            output.a(this.vQubeLocation, 9);
        output.a(this.iNeedEn, 10);
        output.a(this.iNeedYesterday, 11);
        if (this.sDistrict != null)
            output.a(this.sDistrict, 12);
    }

    /**
     * Static sample values shared by every instance; readFrom creates each one on its first call,
     * then reuses it and passes it to the input call for the matching tag.
     */
    static byte[] cache_sGUID;
    static UserInfo cache_stUserInfo;
    static byte[] cache_vLBSKeyData;
    static ArrayList<QubeLocation> cache_vQubeLocation;

    /**
     * Reads tags 0 to 12 in the same order and with the same numbers that writeTo uses,
     * overwriting each field with what its input call returns; the int reads pass the field's
     * current value along with the tag.
     */
    public void readFrom(e_2 input) {
        if (cache_sGUID == null) {
            // A one-element array holding 0 is built once and passed for tag 0; tag 4 gets its own
            // array of the same shape.
            cache_sGUID = new byte[1];
            cache_sGUID[0] = 0;
        }
        this.sGUID = input.a(cache_sGUID, 0, false);
        this.nDayIndex = input.a(this.nDayIndex, 1, false);
        this.nCountDay = input.a(this.nCountDay, 2, false);
        // String fields are read by tag alone, with no sample value, unlike the array, object and
        // list fields.
        this.sCityStr = input.a(3, false);
        if (cache_vLBSKeyData == null) {
            cache_vLBSKeyData = new byte[1];
            cache_vLBSKeyData[0] = 0;
        }
        this.vLBSKeyData = input.a(cache_vLBSKeyData, 4, false);
        if (cache_stUserInfo == null)
            cache_stUserInfo = new UserInfo();
        this.stUserInfo = ((UserInfo) input.a(cache_stUserInfo, 5, false));
        this.sLocalTime = input.a(6, false);
        this.sInfoLongitude = input.a(7, false);
        this.sInfoLatitude = input.a(8, false);
        // The sample list holds a single new QubeLocation and is passed with tag 9 to input.a_9.
        // Its result is cast from a raw ArrayList, so the elements' type is not checked.
        if (cache_vQubeLocation == null) {
            cache_vQubeLocation = new ArrayList<QubeLocation>();
            cache_vQubeLocation.add(new QubeLocation());
        }
        this.vQubeLocation = ((ArrayList) input.a_9(cache_vQubeLocation,
                9, false));
        this.iNeedEn = input.a(this.iNeedEn, 10, false);
        this.iNeedYesterday = input.a(this.iNeedYesterday, 11, false);
        this.sDistrict = input.a(12, false);
    }

    /**
     * Passes each field together with its own name to a c_2 built on the caller's builder and
     * level, in declaration order.
     */
    public void display(StringBuilder builder, int level) {
        c_2 displayer = new c_2(builder, level);
        displayer.a(this.sGUID, "sGUID");
        displayer.a(this.nDayIndex, "nDayIndex");
        displayer.a(this.nCountDay, "nCountDay");
        displayer.a(this.sCityStr, "sCityStr");
        displayer.a(this.vLBSKeyData, "vLBSKeyData");
        displayer.a(this.stUserInfo, "stUserInfo");
        displayer.a(this.sLocalTime, "sLocalTime");
        displayer.a(this.sInfoLongitude, "sInfoLongitude");
        displayer.a(this.sInfoLatitude, "sInfoLatitude");
        displayer.a(this.vQubeLocation, "vQubeLocation");
        displayer.a(this.iNeedEn, "iNeedEn");
        displayer.a(this.iNeedYesterday, "iNeedYesterday");
        displayer.a(this.sDistrict, "sDistrict");
    }

    /**
     * Walks the fields as display does but without names; every field passes true except
     * sDistrict, the last one, which passes false.
     */
    public void displaySimple(StringBuilder builder, int level) {
        c_2 displayer = new c_2(builder, level);
        displayer.a(this.sGUID, true);
        displayer.a(this.nDayIndex, true);
        displayer.a(this.nCountDay, true);
        displayer.a(this.sCityStr, true);
        displayer.a(this.vLBSKeyData, true);
        displayer.a(this.stUserInfo, true);
        displayer.a(this.sLocalTime, true);
        displayer.a(this.sInfoLongitude, true);
        displayer.a(this.sInfoLatitude, true);
        displayer.a(this.vQubeLocation, true);
        displayer.a(this.iNeedEn, true);
        displayer.a(this.iNeedYesterday, true);
        displayer.a(this.sDistrict, false);
    }
}
