/*
 * Wraps a single header as the whole update-check request, under tag 0. readFrom requires that
 * tag, and writeTo writes it without a null check, so the header must be set before serializing.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckUpdateReq extends JceStruct implements Cloneable {
   /**
    * Static template telling the input stream which struct type to decode for tag 0.
    */
   static DravebexHeader cache_header = new DravebexHeader();
   public DravebexHeader header = null;

   public CheckUpdateReq() {
   }

   public CheckUpdateReq(DravebexHeader header) {
      this.header = header;
   }

   public String className() {
      return "dravebex.CheckUpdateReq";
   }

   public Object clone() {
      Object fallback = null;

      Object copy;
      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
         // Cannot happen, the class implements Cloneable
         assert false;

         copy = fallback;
      }

      return copy;
   }

   public void display(StringBuilder builder, int level) {
      (new JceDisplayer(builder, level)).display(this.header, "header");
   }

   /**
    * With only one field there is nothing after it, so no separator is requested.
    */
   public void displaySimple(StringBuilder builder, int level) {
      (new JceDisplayer(builder, level)).displaySimple(this.header, false);
   }

   public boolean equals(Object o) {
      boolean equal;
      if(o == null) {
         equal = false;
      } else {
         CheckUpdateReq req = (CheckUpdateReq)o;
         // With one field, equality reduces to comparing the headers through JceUtil.equals; a
         // null argument gives false.
         equal = JceUtil.equals(this.header, req.header);
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.CheckUpdateReq";
   }

   public DravebexHeader getHeader() {
      return this.header;
   }

   // No key fields are defined, so hashing only reports the problem and returns 0
   public int hashCode() {
      int hash;
      try {
         Exception missingKey = new Exception("Need define key first!");
         throw missingKey;
      } catch (Exception e) {
         e.printStackTrace();
         hash = 0;
         return hash;
      }
   }

   public void readFrom(JceInputStream in) {
      // true makes tag 0 mandatory, so a message without a header is not accepted.
      this.header = (DravebexHeader)in.read(cache_header, 0, true);
   }

   public void setHeader(DravebexHeader header) {
      this.header = header;
   }

   public void writeTo(JceOutputStream out) {
      out.write(this.header, 0);
   }
}
