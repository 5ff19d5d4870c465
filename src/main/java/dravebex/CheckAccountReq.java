/*
 * Carries an account check request as a JCE struct: a header under tag 0 and account details under
 * tag 1. The header is required when reading and is written without a null check, so it must be
 * set before serializing. The account is optional on both sides and is written only when non-null.
 * equals and the display methods cover the same two fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckAccountReq extends JceStruct implements Cloneable {
   /**
    * Static templates passed to the input stream as the struct types for tags 0 and 1; the
    * instance fields start as null.
    */
   static DravebexHeader cache_header = new DravebexHeader();
   static AccountInfo cache_accountInfo = new AccountInfo();
   public DravebexHeader header = null;
   public AccountInfo accountInfo = null;

   public CheckAccountReq() {
   }

   public CheckAccountReq(DravebexHeader header, AccountInfo accountInfo) {
      this.header = header;
      this.accountInfo = accountInfo;
   }

   public String className() {
      return "dravebex.CheckAccountReq";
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
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.header, "header");
      displayer.display(this.accountInfo, "accountInfo");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.header, true);
      // The account is the last field, so it passes false and no separator follows it.
      displayer.displaySimple(this.accountInfo, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         CheckAccountReq req = (CheckAccountReq)o;
         if(JceUtil.equals(this.header, req.header) && JceUtil.equals(this.accountInfo, req.accountInfo)) {
            equal = true;
         }
      }

      return equal;
   }

   public AccountInfo getAccountInfo() {
      return this.accountInfo;
   }

   public String fullClassName() {
      return "dravebex.CheckAccountReq";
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
      // true makes tag 0 mandatory, while false on the next line lets tag 1 be missing.
      this.header = (DravebexHeader)in.read(cache_header, 0, true);
      this.accountInfo = (AccountInfo)in.read(cache_accountInfo, 1, false);
   }

   public void setAccountInfo(AccountInfo accountInfo) {
      this.accountInfo = accountInfo;
   }

   public void setHeader(DravebexHeader header) {
      this.header = header;
   }

   public void writeTo(JceOutputStream out) {
      out.write(this.header, 0);
      // A null account leaves tag 1 out of the stream, which matches the optional read in
      // readFrom.
      if(this.accountInfo != null) {
         out.write(this.accountInfo, 1);
      }

   }
}
