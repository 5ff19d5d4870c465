/*
 * Holds one delayed message as a flat JCE struct of five fields under tags 0 to 4. These are a
 * scene, an action, a numeric data version, a version summary and a JSON payload kept as a plain
 * string. Every tag is optional when reading. writeTo skips null strings and writes the version
 * unconditionally. With no nested structs, the class needs no static template fields.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DelayedAIMessage extends JceStruct implements Cloneable {
   public String scene = "";
   public String action = "";
   /**
    * A long, so readFrom and writeTo use the long overloads for tag 2; it defaults to 0.
    */
   public long dataVersion = 0L;
   public String versionSummary = "";
   /**
    * Held as text only; nothing here parses or checks the JSON.
    */
   public String jsonData = "";

   public DelayedAIMessage() {
   }

   public DelayedAIMessage(String scene, String action, long dataVersion, String versionSummary, String jsonData) {
      this.scene = scene;
      this.action = action;
      this.dataVersion = dataVersion;
      this.versionSummary = versionSummary;
      this.jsonData = jsonData;
   }

   public String className() {
      return "dravebex.DelayedAIMessage";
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
      displayer.display(this.scene, "scene");
      displayer.display(this.action, "action");
      displayer.display(this.dataVersion, "dataVersion");
      displayer.display(this.versionSummary, "versionSummary");
      displayer.display(this.jsonData, "jsonData");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.scene, true);
      displayer.displaySimple(this.action, true);
      displayer.displaySimple(this.dataVersion, true);
      displayer.displaySimple(this.versionSummary, true);
      // jsonData is the last field, so it passes false and no separator trails the line.
      displayer.displaySimple(this.jsonData, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         DelayedAIMessage message = (DelayedAIMessage)o;
         // Each of the five fields goes through JceUtil.equals, so any one difference gives false;
         // a null argument also gives false.
         if(JceUtil.equals(this.scene, message.scene) && JceUtil.equals(this.action, message.action)
               && JceUtil.equals(this.dataVersion, message.dataVersion)
               && JceUtil.equals(this.versionSummary, message.versionSummary)
               && JceUtil.equals(this.jsonData, message.jsonData)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.DelayedAIMessage";
   }

   public String getAction() {
      return this.action;
   }

   public long getDataVersion() {
      return this.dataVersion;
   }

   public String getJsonData() {
      return this.jsonData;
   }

   public String getScene() {
      return this.scene;
   }

   public String getVersionSummary() {
      return this.versionSummary;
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
      // The string reads get no fallback, so a missing tag does not keep the current string value.
      this.scene = in.readString(0, false);
      this.action = in.readString(1, false);
      // The current version is passed as the fallback, so a message without tag 2 leaves it
      // unchanged, for example 0 on a new instance.
      this.dataVersion = in.read(this.dataVersion, 2, false);
      this.versionSummary = in.readString(3, false);
      this.jsonData = in.readString(4, false);
   }

   public void setAction(String action) {
      this.action = action;
   }

   public void setDataVersion(long dataVersion) {
      this.dataVersion = dataVersion;
   }

   public void setJsonData(String jsonData) {
      this.jsonData = jsonData;
   }

   public void setScene(String scene) {
      this.scene = scene;
   }

   public void setVersionSummary(String versionSummary) {
      this.versionSummary = versionSummary;
   }

   public void writeTo(JceOutputStream out) {
      // A null string is skipped, so the reader finds that tag absent rather than an empty value.
      if(this.scene != null) {
         out.write(this.scene, 0);
      }

      if(this.action != null) {
         out.write(this.action, 1);
      }

      // A primitive long cannot be null, so tag 2 is written unconditionally, between the two
      // optional strings.
      out.write(this.dataVersion, 2);
      if(this.versionSummary != null) {
         out.write(this.versionSummary, 3);
      }

      if(this.jsonData != null) {
         out.write(this.jsonData, 4);
      }

   }
}
