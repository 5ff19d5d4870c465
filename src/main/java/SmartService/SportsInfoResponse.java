/*
 * Carries a sports info reply made of a guid, a list of strings and three optional text fields,
 * exchanged as JCE tags 0 to 4 or as JSON. Unlike the channel response, the list here is optional
 * on both write and read. readFromJsonString parses into a temporary object and copies each field
 * into this one.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SportsInfoResponse extends JceStruct {

  /**
   * Seeded with one empty string in the static block so readFrom can tell the stream that tag 1
   * holds strings.
   */
  static ArrayList<String> cache_sportsInfoObjs = new ArrayList();
  public String sGuid = "";
  public ArrayList<String> sportsInfoObjs = null;
  public String noSupport = "";
  public String replyWords = "";
  public String speakerReplyWords = "";

  public SportsInfoResponse() {
  }

  public SportsInfoResponse(String sGuid, ArrayList<String> sportsInfoObjs, String noSupport, String replyWords, String speakerReplyWords) {
    this.sGuid = sGuid;
    this.sportsInfoObjs = sportsInfoObjs;
    this.noSupport = noSupport;
    this.replyWords = replyWords;
    this.speakerReplyWords = speakerReplyWords;
  }

  public void writeTo(JceOutputStream stream) {
    stream.write(this.sGuid, 0);
    // Every field after the guid is written only when non-null, and readFrom reads tags 1 to 4 as
    // optional to match.
    if (this.sportsInfoObjs != null) {
      stream.write(this.sportsInfoObjs, 1);
    }

    if (this.noSupport != null) {
      stream.write(this.noSupport, 2);
    }

    if (this.replyWords != null) {
      stream.write(this.replyWords, 3);
    }

    if (this.speakerReplyWords != null) {
      stream.write(this.speakerReplyWords, 4);
    }

  }

  public void readFrom(JceInputStream stream) {
    this.sGuid = stream.readString(0, true);
    this.sportsInfoObjs = (ArrayList)stream.read(cache_sportsInfoObjs, 1, false);
    this.noSupport = stream.readString(2, false);
    this.replyWords = stream.readString(3, false);
    this.speakerReplyWords = stream.readString(4, false);
  }

  public String writeToJsonString() {
    return JSON.toJSONString(this);
  }

  public void readFromJsonString(String jsonString) {
    SportsInfoResponse response = JSON.parseObject(jsonString, SportsInfoResponse.class);
    this.sGuid = response.sGuid;
    this.sportsInfoObjs = response.sportsInfoObjs;
    this.noSupport = response.noSupport;
    this.replyWords = response.replyWords;
    this.speakerReplyWords = response.speakerReplyWords;
  }

  /**
   * The level argument is unused; the output is the same JSON as writeToJsonString.
   */
  public void display(StringBuilder builder, int level) {
    builder.append(this.writeToJsonString());
  }

  static {
    cache_sportsInfoObjs.add("");
  }
}
