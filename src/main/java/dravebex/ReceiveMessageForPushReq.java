/*
 * Carries one message record: an id string, a time, message text, a business name, a qua string, a
 * list of target ids and a nested DobbyResponse. All of these are public fields, each with a
 * getter and setter. writeTo hands each field to the f_2 argument with an index from 0 to 6, and
 * readFrom refills the fields from the e_2 argument using the same indices, so the two methods
 * must be changed together. The static cache_toGuids and cache_dobbyResp are built once at class
 * initialization and passed into readFrom's calls for indices 5 and 6.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

/**
 * 接收消息推送请求结构
 */
public final class ReceiveMessageForPushReq extends g implements Cloneable
{
    /**
     * Passed to writeTo even when null, unlike the reference fields after messageTime, and the
     * only field whose readFrom call passes true as its last argument.
     */
    public String guid = "";

    /**
     * 消息时间
     */
    public long messageTime = 0;

    /**
     * 消息内容文本
     */
    public String messageText = "";

    /**
     * 来自的业务名称
     */
    public String businessName = "";

    public String qua = "";

    /**
     * Starts null, unlike the string fields which start empty, so a default instance writes
     * nothing at index 5.
     */
    public ArrayList<String> toGuids = null;

    public DobbyResponse dobbyResp = null;

    public ReceiveMessageForPushReq()
    {
    }

    public String className()
    {
        return "dravebex.ReceiveMessageForPushReq";
    }

    public String fullClassName()
    {
        return "dravebex.ReceiveMessageForPushReq";
    }

    /**
     * Stores every argument as given; a null for any of messageText through dobbyResp means
     * writeTo skips that field's index.
     */
    public ReceiveMessageForPushReq(String guid, long messageTime, String messageText, String businessName,
            String qua, ArrayList<String> toGuids, DobbyResponse dobbyResp)
    {
        this.guid = guid;
        this.messageTime = messageTime;
        this.messageText = messageText;
        this.businessName = businessName;
        this.qua = qua;
        this.toGuids = toGuids;
        this.dobbyResp = dobbyResp;
    }

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    /**
     * 消息时间
     */
    public long getMessageTime()
    {
        return messageTime;
    }

    public void setMessageTime(long messageTime)
    {
        this.messageTime = messageTime;
    }

    /**
     * 消息内容文本
     */
    public String getMessageText()
    {
        return messageText;
    }

    public void setMessageText(String messageText)
    {
        this.messageText = messageText;
    }

    /**
     * 来自的业务名称
     */
    public String getBusinessName()
    {
        return businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public String getQua()
    {
        return qua;
    }

    public void setQua(String qua)
    {
        this.qua = qua;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object and in
     * the next writeTo.
     */
    public ArrayList<String> getToGuids()
    {
        return toGuids;
    }

    public void setToGuids(ArrayList<String> toGuids)
    {
        this.toGuids = toGuids;
    }

    public DobbyResponse getDobbyResp()
    {
        return dobbyResp;
    }

    public void setDobbyResp(DobbyResponse dobbyResp)
    {
        this.dobbyResp = dobbyResp;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        // Fields are checked in declaration order, and the && chain stops at the first h.a call
        // that returns false.
        ReceiveMessageForPushReq other = (ReceiveMessageForPushReq) o;
        return (h.a((Object) this.guid, (Object) other.guid)
                && h.a(this.messageTime, other.messageTime)
                && h.a((Object) this.messageText, (Object) other.messageText)
                && h.a((Object) this.businessName, (Object) other.businessName)
                && h.a((Object) this.qua, (Object) other.qua)
                && h.a(this.toGuids, other.toGuids) && h.a(this.dobbyResp, other.dobbyResp));
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // The assert only fires when assertions are enabled; otherwise o stays null and clone
            // returns null.
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.guid, 0);
        _os.a(this.messageTime, 1);
        // From here on each reference field is passed only when non-null, so a null field leaves
        // its index out entirely.
        if (null != this.messageText)
        {
            _os.a(this.messageText, 2);
        }
        if (null != this.businessName)
        {
            _os.a(this.businessName, 3);
        }
        if (null != this.qua)
        {
            _os.a(this.qua, 4);
        }
        if (null != this.toGuids)
        {
            _os.a(this.toGuids, 5);
        }
        if (null != this.dobbyResp)
        {
            _os.a(this.dobbyResp, 6);
        }
    }

    /**
     * Shared by every instance and set once at class initialization, before any readFrom call can
     * run; it holds a single empty string.
     */
    static ArrayList<String> cache_toGuids;
    static
    {
        cache_toGuids = new ArrayList<String>();
        cache_toGuids.add("");
    }
    static DobbyResponse cache_dobbyResp;
    static
    {
        cache_dobbyResp = new DobbyResponse();
    }

    public void readFrom(e_2 _is)
    {
        this.guid = _is.a(0, true);
        // The current messageTime is passed in along with index 1, and the call's result replaces
        // it.
        this.messageTime = _is.a(this.messageTime, 1, false);
        this.messageText = _is.a(2, false);
        this.businessName = _is.a(3, false);
        this.qua = _is.a(4, false);
        // Both results are cast from what the e_2 calls return and replace the previous list and
        // response objects.
        this.toGuids = (ArrayList<String>) _is.a_9(cache_toGuids, 5, false);
        this.dobbyResp = (DobbyResponse) _is.a(cache_dobbyResp, 6, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.guid, "guid");
        _ds.a(this.messageTime, "messageTime");
        _ds.a(this.messageText, "messageText");
        _ds.a(this.businessName, "businessName");
        _ds.a(this.qua, "qua");
        _ds.a(this.toGuids, "toGuids");
        _ds.a(this.dobbyResp, "dobbyResp");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // Every field is passed true except the last, dobbyResp, which gets false.
        _ds.a(this.guid, true);
        _ds.a(this.messageTime, true);
        _ds.a(this.messageText, true);
        _ds.a(this.businessName, true);
        _ds.a(this.qua, true);
        _ds.a(this.toGuids, true);
        _ds.a(this.dobbyResp, false);
    }

}
