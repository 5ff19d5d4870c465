package com.qq.taf.a;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * JceStruct under the short naming: structs write to f_2 and read from e_2; a stream of another
 * naming is handed on as a view of the same bytes.
 */
public abstract class g extends JceStruct {
    public abstract void writeTo(f_2 os);

    public abstract void readFrom(e_2 is);

    public void writeTo(JceOutputStream os) {
        writeTo(os instanceof f_2 ? (f_2) os : new f_2(os));
    }

    public void readFrom(JceInputStream is) {
        // The e_2 view shares this buffer, so the caller's position moves past what the struct
        // reads.
        readFrom(is instanceof e_2 ? (e_2) is : new e_2(is));
    }
}
