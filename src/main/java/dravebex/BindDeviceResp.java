/*
 * Carries the answer to a device bind as a JCE struct: a result under tag 0 and a device under tag
 * 1. readFrom requires the result and treats the device as optional. writeTo mirrors this by
 * writing the device only when it is set, so a response can carry a result alone. equals and the
 * display methods cover both fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BindDeviceResp extends JceStruct implements Cloneable {
   /**
    * Static templates handed to the input stream so it knows which struct types to decode for tags
    * 0 and 1.
    */
   static DravebexResult cache_result = new DravebexResult();
   static DeviceInfo cache_device = new DeviceInfo();
   public DravebexResult result = null;
   public DeviceInfo device = null;

   public BindDeviceResp() {
   }

   public BindDeviceResp(DravebexResult result, DeviceInfo device) {
      this.result = result;
      this.device = device;
   }

   public String className() {
      return "dravebex.BindDeviceResp";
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
      displayer.display(this.device, "device");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.result, true);
      // Only the last field passes false, so no separator trails the device.
      displayer.displaySimple(this.device, false);
   }

   public boolean equals(Object o) {
      boolean equal = false;
      if(o != null) {
         BindDeviceResp resp = (BindDeviceResp)o;
         if(JceUtil.equals(this.result, resp.result) && JceUtil.equals(this.device, resp.device)) {
            equal = true;
         }
      }

      return equal;
   }

   public String fullClassName() {
      return "dravebex.BindDeviceResp";
   }

   public DeviceInfo getDevice() {
      return this.device;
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
      // true makes the result mandatory: a message without tag 0 is not accepted.
      this.result = (DravebexResult)in.read(cache_result, 0, true);
      this.device = (DeviceInfo)in.read(cache_device, 1, false);
   }

   public void setDevice(DeviceInfo device) {
      this.device = device;
   }

   public void setResult(DravebexResult result) {
      this.result = result;
   }

   public void writeTo(JceOutputStream out) {
      out.write(this.result, 0);
      // Skipping a null device leaves tag 1 absent, which readFrom accepts because it reads that
      // tag as optional.
      if(this.device != null) {
         out.write(this.device, 1);
      }

   }
}
