/*
 * Builds the sports channel reply from a guid, a list of sports data entries, optional text fields
 * and an optional link, serialized as JCE tags 0 to 5 or as JSON. writeTo and readFrom must keep
 * the same tag numbers. The static caches supply sample instances that readFrom hands to the
 * stream so it knows which element and struct types to decode. display ignores its level argument
 * and appends the JSON form.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SportsChannelResponse extends JceStruct {

  /**
   * Holds one empty SportsDataObj, added in the static block, as the element-type sample for
   * reading tag 1.
   */
  static ArrayList<SportsDataObj> cache_sportsdataObjs = new ArrayList();
  static LinkObj cache_allMatchObj;

  public String sGuid = "";
  public ArrayList<SportsDataObj> sportsdataObjs = null;
  public String noSupport = "";
  public String replyWords = "";
  public LinkObj allMatchObj = null;
  public String speakerReplyWords = "";

  public SportsChannelResponse() {
  }

  public SportsChannelResponse(String sGuid, ArrayList<SportsDataObj> sportsdataObjs, String noSupport, String replyWords, LinkObj allMatchObj, String speakerReplyWords) {
    this.sGuid = sGuid;
    this.sportsdataObjs = sportsdataObjs;
    this.noSupport = noSupport;
    this.replyWords = replyWords;
    this.allMatchObj = allMatchObj;
    this.speakerReplyWords = speakerReplyWords;
  }

  public void writeTo(JceOutputStream stream) {
    stream.write(this.sGuid, 0);
    stream.write(this.sportsdataObjs, 1);
    if (this.noSupport != null) {
      stream.write(this.noSupport, 2);
    }

    if (this.replyWords != null) {
      stream.write(this.replyWords, 3);
    }

    // Optional fields are emitted only when non-null, matching the false required flags for tags 2
    // to 5 in readFrom.
    if (this.allMatchObj != null) {
      stream.write(this.allMatchObj, 4);
    }

    if (this.speakerReplyWords != null) {
      stream.write(this.speakerReplyWords, 5);
    }

  }

  public void readFrom(JceInputStream stream) {
    this.sGuid = stream.readString(0, true);
    // Tag 1 is required on input; the cached list only guides decoding, and the list returned by
    // the stream is what gets stored.
    this.sportsdataObjs = (ArrayList)stream.read(cache_sportsdataObjs, 1, true);
    this.noSupport = stream.readString(2, false);
    this.replyWords = stream.readString(3, false);
    this.allMatchObj = (LinkObj)stream.read(cache_allMatchObj, 4, false);
    this.speakerReplyWords = stream.readString(5, false);
  }

  public String writeToJsonString() {
    return JSON.toJSONString(this);
  }

  public void readFromJsonString(String jsonString) {
    SportsChannelResponse response = JSON.parseObject(jsonString, SportsChannelResponse.class);
    this.sGuid = response.sGuid;
    this.sportsdataObjs = response.sportsdataObjs;
    this.noSupport = response.noSupport;
    this.replyWords = response.replyWords;
    this.allMatchObj = response.allMatchObj;
    this.speakerReplyWords = response.speakerReplyWords;
  }

  public void display(StringBuilder builder, int level) {
    builder.append(this.writeToJsonString());
  }

  static {
    SportsDataObj obj = new SportsDataObj();
    cache_sportsdataObjs.add(obj);
    cache_allMatchObj = new LinkObj();
  }
}
