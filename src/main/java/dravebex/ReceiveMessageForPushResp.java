/*
 * Carries a single long, messageTime, as its whole payload. writeTo passes it at index 0, and
 * readFrom reads it back from the same index, passing the current value in and storing the result.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 接收消息推送响应结构
 */
public final class ReceiveMessageForPushResp extends g implements Cloneable
{
    public long messageTime = 0;

    public ReceiveMessageForPushResp()
    {
    }

    public String className()
    {
        return "dravebex.ReceiveMessageForPushResp";
    }

    public String fullClassName()
    {
        return "dravebex.ReceiveMessageForPushResp";
    }

    public ReceiveMessageForPushResp(long messageTime)
    {
        this.messageTime = messageTime;
    }

    public long getMessageTime()
    {
        return messageTime;
    }

    public void setMessageTime(long messageTime)
    {
        this.messageTime = messageTime;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        ReceiveMessageForPushResp other = (ReceiveMessageForPushResp) o;
        // A null argument gives false; otherwise the result rests only on messageTime, checked
        // through h.a.
        return h.a(this.messageTime, other.messageTime);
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
            // The assert only fires when assertions are enabled; otherwise null is returned.
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.messageTime, 0);
    }

    public void readFrom(e_2 _is)
    {
        this.messageTime = _is.a(this.messageTime, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.messageTime, "messageTime");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // The only field is also the last, so it gets false.
        _ds.a(this.messageTime, false);
    }

}
