/*
 * Pairs a scene string with a response text and carries them through a tagged stream. scene is
 * always written at tag 0 and read with the flag true. respText, at tag 1, is written only when it
 * is non-null and is read with the flag false. display prints both fields with their names, and
 * displaySimple prints them with respText as the one call passing false.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DobbyResponse extends g implements Cloneable {
    public String scene = "";
    public String respText = "";

    public String className() {
        return "dravebex.DobbyResponse";
    }

    public String fullClassName() {
        return "dravebex.DobbyResponse";
    }

    public DobbyResponse() {
    }

    /**
     * Stores both arguments as given. A null respText here makes writeTo leave tag 1 out.
     */
    public DobbyResponse(String scene, String respText) {
        this.scene = scene;
        this.respText = respText;
    }

    public String getScene() {
        return this.scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getRespText() {
        return this.respText;
    }

    public void setRespText(String respText) {
        this.respText = respText;
    }

    /**
     * Compares scene, then respText, through the Object overload of h.a. A null argument gives
     * false, and any other argument is cast to DobbyResponse.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        DobbyResponse other = (DobbyResponse) obj;
        return h.a((Object) this.scene, (Object) other.scene) && h.a((Object) this.respText, (Object) other.respText);
    }

    /**
     * Always returns 0 after printing the stack trace of an exception raised and caught inside the
     * method.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * scene is written with no null check. respText is skipped when null, which matches the false
     * flag readFrom passes for tag 1.
     */
    public void writeTo(f_2 out) {
        out.a(this.scene, 0);
        if (this.respText != null) {
            out.a(this.respText, 1);
        }
    }

    /**
     * Each string is read by tag and flag alone, and tags 0 and 1 here must match those in
     * writeTo.
     */
    public void readFrom(e_2 in) {
        this.scene = in.a(0, true);
        this.respText = in.a(1, false);
    }

    public void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.scene, "scene");
        displayer.a(this.respText, "respText");
    }

    /**
     * scene gets true and respText, the last field, gets false; a new last field would take over
     * the false.
     */
    public void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.scene, true);
        displayer.a(this.respText, false);
    }
}
