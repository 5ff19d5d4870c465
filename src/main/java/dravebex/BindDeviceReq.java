/*
 * Carries a bind request as a JCE struct made of a header, an account and a device header, under
 * tags 0, 1 and 2. readFrom marks all three tags as required, so a peer must send each of them.
 * writeTo writes each one without a null check, so callers should set all three before
 * serializing. equals and the display methods walk the same three fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BindDeviceReq extends JceStruct implements Cloneable {
   /**
    * These static instances are passed to the input stream as the type to decode for each nested
    * struct. The instance fields below start as null until they are set or read.
    */
   static DravebexHeader cache_header = new DravebexHeader();
   static AccountInfo cache_accountInfo = new AccountInfo();
   static DravebexHeader cache_deviceHeader = new DravebexHeader();
   public DravebexHeader header = null;
   public AccountInfo accountInfo = null;
   public DravebexHeader deviceHeader = null;

   public BindDeviceReq() {
   }

   public BindDeviceReq(DravebexHeader header, AccountInfo accountInfo, DravebexHeader deviceHeader) {
      this.header = header;
      this.accountInfo = accountInfo;
      this.deviceHeader = deviceHeader;
   }

   public String className() {
      return "dravebex.BindDeviceReq";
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

   /**
    * The level argument sets the indentation the displayer starts from; nested structs are
    * rendered under their field names.
    */
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.header, "header");
      displayer.display(this.accountInfo, "accountInfo");
      displayer.display(this.deviceHeader, "deviceHeader");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.header, true);
      displayer.displaySimple(this.accountInfo, true);
      // Only the last field passes false, so no separator follows the device header.
      displayer.displaySimple(this.deviceHeader, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         BindDeviceReq req = (BindDeviceReq)o;
         if(JceUtil.equals(this.header, req.header) && JceUtil.equals(this.accountInfo, req.accountInfo)
               && JceUtil.equals(this.deviceHeader, req.deviceHeader)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.BindDeviceReq";
   }

   public AccountInfo getAccountInfo() {
      return this.accountInfo;
   }

   public DravebexHeader getDeviceHeader() {
      return this.deviceHeader;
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
      // The third argument true makes the tag mandatory. The cached instance tells the stream
      // which struct type to decode for that tag.
      this.header = (DravebexHeader)in.read(cache_header, 0, true);
      this.accountInfo = (AccountInfo)in.read(cache_accountInfo, 1, true);
      this.deviceHeader = (DravebexHeader)in.read(cache_deviceHeader, 2, true);
   }

   public void setAccountInfo(AccountInfo accountInfo) {
      this.accountInfo = accountInfo;
   }

   public void setDeviceHeader(DravebexHeader deviceHeader) {
      this.deviceHeader = deviceHeader;
   }

   public void setHeader(DravebexHeader header) {
      this.header = header;
   }

   public void writeTo(JceOutputStream out) {
      // The tag order matches readFrom: header at 0, account at 1, device header at 2. Renumbering
      // any of them would break decoding by peers.
      out.write(this.header, 0);
      out.write(this.accountInfo, 1);
      out.write(this.deviceHeader, 2);
   }
}
