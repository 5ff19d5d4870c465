/*
 * Checks, under Robolectric, that structs survive encoding and decoding through several codec
 * entry points. Each test builds a value, encodes it with one API and decodes it with another,
 * then compares the result with the source or with fields of the input. The tests cover
 * JceCodec.decode on bytes from a struct's own writeTo, readFrom on JceEncoder output, skipping an
 * unknown nested field in JceInputStream, and a named-value packet read back by UniPacket. They
 * also cover Json2JceHelper turning a JSON answer into a ResponseData whose slot values are
 * decoded on demand.
 */
package com.qq.taf.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import DalvaNix.DobbyWeatherServiceRes;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotLocation;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AcctRequest;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.dravebex.ai.wup.jce.JceEncoder;

import dravebex.CheckUpdateReq;
import dravebex.DravebexHeader;
import dravebex.RecognizedReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JceCodecTest {

    @Test
    public void structWrittenUnderOneNamingReadsEqualUnderAnother() {
        CheckUpdateReq req = new CheckUpdateReq();
        // The fifth header argument is null, so equality after the round trip is checked with one
        // field left unset.
        req.setHeader(new DravebexHeader("guid", "com.tencent.ai.dobby", "qua", "imei", null, "mac"));
        f_2 out = new f_2();
        out.a("UTF-8");
        req.writeTo(out);
        // Whatever req.writeTo put into out must come back through JceCodec.decode as a struct
        // equal to req.
        assertEquals(req, JceCodec.decode(CheckUpdateReq.class, out.a_5()));

        AIAccountBaseInfo account = new AIAccountBaseInfo();
        account.strAcctId = "openid";
        account.eAcctType = 3;
        account.iTokenType = 2;
        AIDeviceBaseInfo device = new AIDeviceBaseInfo();
        // A Chinese string makes the check cover multi-byte text, not only ASCII.
        device.strGuid = "设备";
        AcctRequest acct = new AcctRequest(account, device, "WX", "{}");
        AcctRequest back = new AcctRequest();
        // Checked field by field rather than by equals, so a failure shows which nested value was
        // lost; the fourth constructor argument is not asserted.
        e_2 in = new e_2(JceEncoder.encode(acct));
        in.a("UTF-8");
        back.readFrom(in);
        assertEquals("openid", back.sAccountBaseInfo.strAcctId);
        assertEquals(3, back.sAccountBaseInfo.eAcctType);
        assertEquals(2, back.sAccountBaseInfo.iTokenType);
        assertEquals("设备", back.sDeviceBaseInfo.strGuid);
        assertEquals("WX", back.strLoginType);

        // The header is a required field: bytes without it don't decode.
        f_2 noHeader = new f_2();
        noHeader.a("productId", 1);
        assertNull(JceCodec.decode(CheckUpdateReq.class, noHeader.a_5()));
    }

    @Test
    public void unknownFieldHoldingANestedStructIsSkippedWhole() {
        CheckUpdateReq unknown = new CheckUpdateReq();
        unknown.setHeader(new DravebexHeader("guid", "com.tencent.ai.dobby", "qua", "imei", null, "mac"));
        JceOutputStream out = new JceOutputStream();
        out.write(unknown, 0);
        out.write("after", 1);
        // Reading tag 1 directly makes the reader pass over tag 0, a struct that holds a nested
        // header; stopping anywhere inside it would leave the reader short of "after".
        assertEquals("after", new JceInputStream(out.toByteArray()).read("", 1, true));
    }

    @Test
    public void uniPacketVersion3CarriesStructsByName() {
        RecognizedReq req = new RecognizedReq();
        req.header = new DravebexHeader("guid", "smart.speaker.service", "qua", "imei", null, "mac");
        req.productId = "音箱";
        com.qq.a.a.e_2 packet = new com.qq.a.a.e_2();
        packet.setEncodeName("UTF-8");
        packet.a_5();
        packet.b("dravebexSmartwareObj");
        packet.c("recognized");
        packet.a("req", req);
        packet.a("", 7);

        com.qq.wup.packet.UniPacket received = new com.qq.wup.packet.UniPacket();
        received.setEncodeName("UTF-8");
        // Whatever packet.a() returns goes straight to UniPacket.decode, so the test depends only
        // on the two sides agreeing on those bytes.
        received.decode(packet.a());
        assertEquals("dravebexSmartwareObj", received.getServantName());
        assertEquals("recognized", received.getFuncName());
        assertEquals(req, received.getByClass("req", new RecognizedReq()));
        // The value stored under the empty name comes back as Integer 7, so "" works as an
        // ordinary name and the sample 0 selects an int read.
        assertEquals(Integer.valueOf(7), received.getByClass("", 0));
        // Nothing was stored under "rsp", so the lookup gives null rather than the sample object
        // passed in.
        assertNull(received.getByClass("rsp", new RecognizedReq()));
    }

    @Test
    public void json2JceHelperTurnsWeatherAnswerIntoItsStruct() {
        String answer = "{\"rc\":0,\"service\":\"weather\",\"operation\":\"general_search\",\"query\":\"深圳天气\","
                + "\"session\":true,\"semantic\":{\"slots\":[{\"name\":\"location\",\"slot_struct\":2,"
                + "\"type\":\"sys.geo\",\"values\":[{\"name\":\"深圳\",\"city\":\"深圳\",\"longitude\":114}]}]},"
                + "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴\",\"iDayIndex\":1,"
                + "\"vcWeatherInfo\":[{\"sName\":\"深圳\",\"sMaxT\":\"30\",\"sMinT\":\"24\"}]}]}}";

        ResponseData response = Json2JceHelper.parseJce(answer);

        // Domain and intent come from the answer's "service" and "operation" keys.
        assertEquals("weather", response.getDomain());
        assertEquals("general_search", response.getIntent());
        // The "data" object arrives typed as DobbyWeatherServiceRes, with its nested lists filled
        // in.
        DobbyWeatherServiceRes weather = response.getData();
        assertEquals(0, weather.iRet);
        assertEquals("晴", weather.vecCityWeatherInfo.get(0).sDisplayTips);
        assertEquals(1, weather.vecCityWeatherInfo.get(0).iDayIndex);
        assertEquals("30", weather.vecCityWeatherInfo.get(0).vcWeatherInfo.get(0).sMaxT);
        SemanticSlot slot = response.getSemanticResponse().semantic.slots.get(0);
        // Slot values stay encoded until the caller decodes them with a class it picks, here
        // SlotLocation; the JSON number 114 comes back as the int 114.
        SlotLocation location = JceCodec.decode(SlotLocation.class, slot.values.get(0));
        assertEquals("深圳", location.city);
        assertEquals(114, location.longitude);
    }

    @Test
    public void json2JceHelperKeepsEachPointInTimeOfADatetimeSlot() {
        String answer = "{\"rc\":0,\"service\":\"flight\",\"operation\":\"search_ticket\",\"session\":true,"
                + "\"semantic\":{\"slots\":[{\"name\":\"datetime\",\"slot_struct\":0,\"type\":\"sys.datetime\",\"values\":["
                + "{\"datetime\":{\"date\":\"2018-03-01\"}},{\"datetime\":{\"date\":\"2018-03-02\"}}]}]}}";

        ResponseData response = Json2JceHelper.parseJce(answer);

        SemanticSlot slot = response.getSemanticResponse().semantic.slots.get(0);
        assertEquals(1, response.getSemanticResponse().semantic.slots.size());
        assertEquals(2, slot.values.size());
        // Index 1 must hold the second JSON value, so the helper keeps both values, in order,
        // within the one slot.
        assertEquals("2018-03-02", JceCodec.decode(SlotDatetime.class, slot.values.get(1)).datetime.date);
    }
}
