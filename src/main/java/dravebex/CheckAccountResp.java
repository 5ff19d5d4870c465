/*
 * Carries the answer to an account check as a JCE struct: a result under tag 0, a user id under
 * tag 1 and a new-user flag under tag 2. Only the result is required when reading. The user id is
 * written only when non-null, and the flag is written every time. equals and the display methods
 * cover the three fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckAccountResp extends JceStruct implements Cloneable {
   static DravebexResult cache_result = new DravebexResult();
   public DravebexResult result = null;
   /**
    * A new instance starts with an empty user id and the flag false until it is set or read.
    */
   public String userId = "";
   public boolean isNewUser = false;

   public CheckAccountResp() {
   }

   public CheckAccountResp(DravebexResult result, String userId, boolean isNewUser) {
      this.result = result;
      this.userId = userId;
      this.isNewUser = isNewUser;
   }

   public String className() {
      return "dravebex.CheckAccountResp";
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
      displayer.display(this.result, "result");
      displayer.display(this.userId, "userId");
      displayer.display(this.isNewUser, "isNewUser");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.result, true);
      displayer.displaySimple(this.userId, true);
      // The flag is the last field, so it passes false and no separator follows it.
      displayer.displaySimple(this.isNewUser, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         CheckAccountResp resp = (CheckAccountResp)o;
         if(JceUtil.equals(this.result, resp.result) && JceUtil.equals(this.userId, resp.userId)
               && JceUtil.equals(this.isNewUser, resp.isNewUser)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.CheckAccountResp";
   }

   public boolean getIsNewUser() {
      return this.isNewUser;
   }

   public DravebexResult getResult() {
      return this.result;
   }

   public String getUserId() {
      return this.userId;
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
      // true makes tag 0 mandatory, so a response without a result is not accepted.
      this.result = (DravebexResult)in.read(cache_result, 0, true);
      // readString gets no fallback, so a missing tag 1 does not keep the current user id.
      this.userId = in.readString(1, false);
      // The current flag is passed as the fallback, so a message without tag 2 leaves it
      // unchanged, for example false on a new instance.
      this.isNewUser = in.read(this.isNewUser, 2, false);
   }

   public void setIsNewUser(boolean isNewUser) {
      this.isNewUser = isNewUser;
   }

   public void setResult(DravebexResult result) {
      this.result = result;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public void writeTo(JceOutputStream out) {
      out.write(this.result, 0);
      // A null user id is skipped, so tag 1 is absent for the reader.
      if(this.userId != null) {
         out.write(this.userId, 1);
      }

      // A boolean cannot be null, so tag 2 is written unconditionally.
      out.write(this.isNewUser, 2);
   }
}
