/*
 * Holds one account's credentials as a JCE struct: an account name, a token, the account type, the
 * token type, a token app id and a union id. readFrom and writeTo move the six fields through tags
 * 0 to 5 in the same order, so any peer must use the same tag numbers. On the wire the strings are
 * optional and are left out when null, while the three ints are written every time. The display
 * methods render the same fields for logs, and equals compares all six.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AccountInfo extends JceStruct implements Cloneable {
   static int cache_accountType = 0;
   static int cache_tokenType = 0;
   public String account = "";
   public String accountToken = "";
   public int accountType = 0;
   /**
    * Defaults to the A2 token type's value rather than 0. An instance built with the no-arg
    * constructor keeps that value, and so does one decoded from a message without tag 3.
    */
   public int tokenType = TokenType.TOKEN_TYPE_A2.value();
   public int tokenAppId = 0;
   public String unionId = "";

   public AccountInfo() {
   }

   /**
    * Stores the arguments as given, nulls included; writeTo later leaves out any string that is
    * null.
    */
   public AccountInfo(String account, String accountToken, int accountType, int tokenType, int tokenAppId, String unionId) {
      this.account = account;
      this.accountToken = accountToken;
      this.accountType = accountType;
      this.tokenType = tokenType;
      this.tokenAppId = tokenAppId;
      this.unionId = unionId;
   }

   public String className() {
      return "dravebex.AccountInfo";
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
      displayer.display(this.account, "account");
      displayer.display(this.accountToken, "accountToken");
      displayer.display(this.accountType, "accountType");
      displayer.display(this.tokenType, "tokenType");
      displayer.display(this.tokenAppId, "tokenAppId");
      displayer.display(this.unionId, "unionId");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      // Passing true asks the displayer to add a separator after the value. Only the final field
      // passes false, so no separator trails the line.
      displayer.displaySimple(this.account, true);
      displayer.displaySimple(this.accountToken, true);
      displayer.displaySimple(this.accountType, true);
      displayer.displaySimple(this.tokenType, true);
      displayer.displaySimple(this.tokenAppId, true);
      displayer.displaySimple(this.unionId, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         AccountInfo info = (AccountInfo)o;
         // Each field goes through JceUtil.equals, so the result is false if any one of the six
         // differs; a null argument also gives false.
         if(JceUtil.equals(this.account, info.account) && JceUtil.equals(this.accountToken, info.accountToken)
               && JceUtil.equals(this.accountType, info.accountType) && JceUtil.equals(this.tokenType, info.tokenType)
               && JceUtil.equals(this.tokenAppId, info.tokenAppId) && JceUtil.equals(this.unionId, info.unionId)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.AccountInfo";
   }

   public int getAccountType() {
      return this.accountType;
   }

   public String getAccount() {
      return this.account;
   }

   public String getAccountToken() {
      return this.accountToken;
   }

   public int getTokenAppId() {
      return this.tokenAppId;
   }

   public int getTokenType() {
      return this.tokenType;
   }

   public String getUnionId() {
      return this.unionId;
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
      // readString gets no fallback value, so a missing tag 0 does not keep the current account.
      // The int reads below pass the current field as their fallback instead.
      this.account = in.readString(0, false);
      this.accountToken = in.readString(1, false);
      // If tag 2 is absent, the value passed in comes back, so the field keeps whatever it held
      // before readFrom.
      this.accountType = in.read(this.accountType, 2, false);
      this.tokenType = in.read(this.tokenType, 3, false);
      this.tokenAppId = in.read(this.tokenAppId, 4, false);
      this.unionId = in.readString(5, false);
   }

   public void setAccount(String account) {
      this.account = account;
   }

   public void setAccountToken(String accountToken) {
      this.accountToken = accountToken;
   }

   public void setAccountType(int accountType) {
      this.accountType = accountType;
   }

   public void setTokenAppId(int tokenAppId) {
      this.tokenAppId = tokenAppId;
   }

   public void setTokenType(int tokenType) {
      this.tokenType = tokenType;
   }

   public void setUnionId(String unionId) {
      this.unionId = unionId;
   }

   public void writeTo(JceOutputStream out) {
      // A null string is skipped, so the reader finds tag 0 absent rather than an empty value.
      if(this.account != null) {
         out.write(this.account, 0);
      }

      if(this.accountToken != null) {
         out.write(this.accountToken, 1);
      }

      // Primitives cannot be null and are written unconditionally, under the same tags 2 to 4 that
      // readFrom uses.
      out.write(this.accountType, 2);
      out.write(this.tokenType, 3);
      out.write(this.tokenAppId, 4);
      if(this.unionId != null) {
         out.write(this.unionId, 5);
      }

   }
}
