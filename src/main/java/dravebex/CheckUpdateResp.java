/*
 * Carries the answer to an update check as a JCE struct: a result under tag 0 and package details
 * under tag 1. The result is required when reading and is written unconditionally. The package
 * details are optional on both sides and are written only when set, so a response can carry a
 * result alone. equals and the display methods cover both fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckUpdateResp extends JceStruct implements Cloneable {
   /**
    * Static templates passed to the input stream as the struct types for tags 0 and 1; the
    * instance fields start as null.
    */
   static DravebexResult cache_result = new DravebexResult();
   static ApkInfo cache_apkInfo = new ApkInfo();
   public DravebexResult result = null;
   public ApkInfo apkInfo = null;

   public CheckUpdateResp() {
   }

   public CheckUpdateResp(DravebexResult result, ApkInfo apkInfo) {
      this.result = result;
      this.apkInfo = apkInfo;
   }

   public String className() {
      return "dravebex.CheckUpdateResp";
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
      displayer.display(this.apkInfo, "apkInfo");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.result, true);
      // The package details are the last field, so they pass false and no separator follows them.
      displayer.displaySimple(this.apkInfo, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         CheckUpdateResp resp = (CheckUpdateResp)o;
         if(JceUtil.equals(this.result, resp.result) && JceUtil.equals(this.apkInfo, resp.apkInfo)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.CheckUpdateResp";
   }

   public ApkInfo getApkInfo() {
      return this.apkInfo;
   }

   public DravebexResult getResult() {
      return this.result;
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
      // true makes the result mandatory, while false on the next line lets tag 1 be missing.
      this.result = (DravebexResult)in.read(cache_result, 0, true);
      this.apkInfo = (ApkInfo)in.read(cache_apkInfo, 1, false);
   }

   public void setApkInfo(ApkInfo apkInfo) {
      this.apkInfo = apkInfo;
   }

   public void setResult(DravebexResult result) {
      this.result = result;
   }

   public void writeTo(JceOutputStream out) {
      out.write(this.result, 0);
      // A null apkInfo leaves tag 1 out of the stream, which matches the optional read in
      // readFrom.
      if(this.apkInfo != null) {
         out.write(this.apkInfo, 1);
      }

   }
}
