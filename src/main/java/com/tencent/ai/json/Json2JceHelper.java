/*
 * Converts JSON service replies about a recognized query into typed response objects and
 * JceCodec-encoded byte payloads. parseJce hands a raw string to ResponseData. The package-private
 * helpers each take one JSON field: parseSemanticResponse builds the semantic result and routes
 * each slot to a per-kind parser; parseRichCard picks a target class from the service and
 * operation names (getResponseClass, or parseVoiceResponse for themes); parseCommonCard and
 * parseTemplateCards build card lists. The helpers share no state beyond the log tag. Most of them
 * catch their own parse errors, so callers get null or partly filled objects rather than
 * exceptions.
 */
package com.tencent.ai.json;

import MTT.Movie_CinemaRsp;
import MTT.Movie_MovieRsp;

import DalvaNix.Datetime;
import DalvaNix.DobbyCalendarServiceResV2;
import DalvaNix.DobbyFmServiceRsp;
import DalvaNix.DobbyMediaServiceRsp;
import DalvaNix.DobbyWeatherServiceRes;
import DalvaNix.IntervalDatetime;
import DalvaNix.RepeatDateTime;
import DalvaNix.Semantic;
import DalvaNix.SemanticPrompt;
import DalvaNix.SemanticResponse;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;
import DalvaNix.SlotLocation;
import DalvaNix.SlotNumber;
import DalvaNix.stCommonReqIntent;

import SmartService.AIDataType;
import SmartService.AIResponseDataItem;
import SmartService.AstroRspV2;
import SmartService.CRecipeDataResponse;
import SmartService.CardElement;
import SmartService.CommonRspData;
import SmartService.ComplexCommCardItem;
import SmartService.DirectSearchData;
import SmartService.ImageInfo;
import SmartService.ImageTextCommCardItem;
import SmartService.JokeResponse;
import SmartService.LotteryDataResponse;
import SmartService.NewsResponse;
import SmartService.NovelResponse;
import SmartService.QBAppResponse;
import SmartService.QBGameGiftRsp;
import SmartService.QBGameLiveRsp;
import SmartService.QBGameNewsRsp;
import SmartService.QBVideoResponse;
import SmartService.SportsChannelResponse;
import SmartService.SportsRecordResponse;
import SmartService.SportsResponse;
import SmartService.SportsRoundResponse;
import SmartService.SportsScoreResponse;
import SmartService.SportsStatusResponse;
import SmartService.SportsTimeResponse;
import SmartService.StockAnswerResponse;
import SmartService.SurroundSearchResults;
import SmartService.TvProgramsResponse;
import SmartService.YellowPagesResponse;

import SolriRel.ExpressQueryRsp;

import SmartService4Flight.QueryTicketRsp;

import SmartService4TrainTicket.QueryRsp;

import TIRI.AstroFortune;
import TIRI.AstroIntroduction;
import TIRI.AstroMatch;
import TIRI.AstroMatchNode;
import TIRI.BaikeRsp;
import TIRI.ExchangeRsp;
import TIRI.GasPrice;
import TIRI.GoldPrice;
import TIRI.MeasurementRsp;
import TIRI.OpenUrlRsp;
import TIRI.PhoneAreaCodeVec;
import TIRI.PhoneLocation;
import TIRI.YiyaCapitalQueryRsp;
import TIRI.YiyaFaqCardRsp;
import TIRI.YiyaFaqRsp;
import TIRI.YiyaHolidayTimeRsp;
import TIRI.YiyaWorldTimeRsp;
import TIRI.ZipCodeVec;

import android.text.TextUtils;
import android.util.Log;

import com.qq.component.json.JSON;

import com.tencent.ai.codec.AiLog;
import com.tencent.ai.codec.JceCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dravebex.VoiceResponseForAI;
import dravebex.VoiceTheme;
import dravebex.VoiceWallpaper;

public class Json2JceHelper {

    /**
     * Log tag used by every log call in this class.
     */
    static final String TAG = "Json2jceHelper";

    /**
     * All decoding happens in ResponseData.parse, and that object is returned as is; the raw input
     * string is logged at debug level only after parsing.
     */
    public static ResponseData parseJce(String result) {

        ResponseData responseData = new ResponseData();

        responseData.parse(result);

        AiLog.d(TAG, "json2jce data: " + result);

        return responseData;
    }

    /**
     * Top-level keys service, operation, query and session fill domain, intent, query and
     * session_complete; optString and optBoolean give an empty string or false when a key is
     * absent. The nested semantic object supplies the slots. Each slot object becomes a
     * SemanticSlot whose values are encoded bytes. A slot is added even when its values fail to
     * parse, because parseSemanticValues catches its own errors.
     */
    static SemanticResponse parseSemanticResponse(JSONObject voiceRespObj) {

        SemanticResponse response = new SemanticResponse();

        response.semantic = new Semantic();

        response.semantic.slots = new ArrayList<>();

        response.semantic.domain = voiceRespObj.optString("service");

        response.semantic.intent = voiceRespObj.optString("operation");

        response.semantic.query = voiceRespObj.optString("query");

        response.semantic.session_complete = voiceRespObj.optBoolean("session");

        response.semantic.slots = new ArrayList<SemanticSlot>();

        try {
            // optString turns a nested object into its JSON text and a missing key into an empty
            // string; the text is parsed again below into a JSONObject.
            String jsonSemanticStr = voiceRespObj.optString("semantic");
            AiLog.d(TAG, "semantic: " + jsonSemanticStr);

            // optString never yields null, so the isNull check is what returns early when semantic
            // is absent or JSON null; the response then keeps an empty slot list.
            if (jsonSemanticStr == null || voiceRespObj.isNull("semantic")) return response;

            JSONObject semanticObj = new JSONObject(jsonSemanticStr);

            JSONArray slots = semanticObj.optJSONArray("slots");

            for (int i = 0; i < slots.length(); i++) {
                // Entries that are not objects give null from optJSONObject and are skipped.
                JSONObject slot = slots.optJSONObject(i);
                if (slot != null) {
                    SemanticSlot semanticSlot = new SemanticSlot();

                    semanticSlot.name = slot.optString("name");

                    semanticSlot.slot_struct = slot.optInt("slot_struct");

                    semanticSlot.type = slot.optString("type");

                    // The prompt field is handed to JSON.parseObject as JSON text, which builds
                    // the SemanticPrompt from it.
                    semanticSlot.prompt = JSON.parseObject(slot.optString("prompt"), SemanticPrompt.class);

                    // values may arrive as an array or as a string holding one; optString yields
                    // JSON text in both cases, which the slot parsers parse again.
                    String values = slot.optString("values");

                    // Values are filled before the slot is added to the list. Failures inside are
                    // logged by parseSemanticValues and do not stop this loop.
                    parseSemanticValues(semanticSlot.slot_struct, values, semanticSlot, response);

                    response.semantic.slots.add(semanticSlot);
                }
            }
        } catch (Exception e) {
            // An exception here, such as a malformed semantic string, ends slot parsing; slots
            // already added stay in the response.
            AiLog.e(TAG, "parseSlot", e);
        }

        return response;
    }

    /**
     * Dispatches on slot_struct to the matching slot parser, which appends one encoded value per
     * JSON array element. Exceptions are caught and logged here, so a bad element stops that
     * slot's parsing but keeps the values appended before it. Example: slot_struct 2 with values
     * [{"city":"X"},{"city":"Y"}] goes to parseLocationSlot and yields two byte arrays in that
     * order.
     */
    static void parseSemanticValues(int slot_struct, String values,
                                    SemanticSlot semanticSlot, SemanticResponse response) {

        try {
            // The list is created only when the slot has none, so values already present are
            // appended to rather than replaced.
            if (semanticSlot.values == null) {
                semanticSlot.values = new ArrayList<byte[]>();
            }
            // The numeric codes match the tags noted beside each branch. Any other slot_struct
            // leaves the slot with an empty value list.
            if (slot_struct == 1) {//ST_ENTITY
                parseEntitySlot(values, semanticSlot, response);
            } else if (slot_struct == 3) {//ST_NUMBER
                parseNumberSlot(values, semanticSlot, response);
            } else if (slot_struct == 0) {//ST_DATETIME
                parseDatetimeSlot(values, semanticSlot, response);
            } else if (slot_struct == 2) {//ST_LOCATION
                parseLocationSlot(values, semanticSlot, response);
            }
        } catch (Exception e) {
            AiLog.e(TAG, "parseSemanticValues", e);
        }
    }

    /**
     * Each object element becomes a SlotEntity with text and original_text, encoded and appended
     * in array order; non-object elements are skipped. Throws JSONException when values is not
     * JSON array text, for example the empty string that optString gives for a missing key.
     */
    static void parseEntitySlot(String values,
                                SemanticSlot semanticSlot, SemanticResponse response)
            throws JSONException {
        JSONArray arrayValue = new JSONArray(values);

        for (int i = 0; i < arrayValue.length(); i++) {
            SlotEntity slotEntity = new SlotEntity();
            JSONObject value = arrayValue.optJSONObject(i);
            if (value != null) {
                slotEntity.text = value.optString("text");
                slotEntity.original_text = value.optString("original_text");

                // Each element is encoded on its own, so every entry of the slot's value list is a
                // standalone byte array.
                byte[] encode = JceCodec.encode(slotEntity);

                semanticSlot.values.add(encode);
            }
        }
    }

    /**
     * Follows the same pattern as parseEntitySlot. number_type is an int (0 when absent), while
     * fraction, decimal, integer and ordinal are copied as strings, so no numeric conversion
     * happens here.
     */
    static void parseNumberSlot(String values,
                                SemanticSlot semanticSlot, SemanticResponse response)
            throws JSONException {

        JSONArray arrayValue = new JSONArray(values);
        for (int i = 0; i < arrayValue.length(); i++) {
            SlotNumber slotEntity = new SlotNumber();

            JSONObject value = arrayValue.optJSONObject(i);
            if (value != null) {
                slotEntity.original_text = value.optString("original_text");
                slotEntity.number_type = value.optInt("number_type");
                slotEntity.fraction = value.optString("fraction");
                slotEntity.decimal = value.optString("decimal");
                slotEntity.integer = value.optString("integer");
                slotEntity.ordinal = value.optString("ordinal");

                byte[] encode = JceCodec.encode(slotEntity);

                semanticSlot.values.add(encode);
            }
        }
    }

    /**
     * Each datetime value carries a point in time and may carry an interval and a repeat block.
     * Those present are converted with parseDatetime.
     */
    static void parseDatetimeSlot(String values,
                                  SemanticSlot semanticSlot, SemanticResponse response)
            throws JSONException {

        JSONArray arrayValue = new JSONArray(values);
        for (int i = 0; i < arrayValue.length(); i++) {
            SlotDatetime slotEntity = new SlotDatetime();

            JSONObject value = arrayValue.optJSONObject(i);

            if (value != null) {
                // For datetime values, original_text is read from the name key.
                slotEntity.original_text = value.optString("name");
                slotEntity.type = value.optInt("type");

                // The datetime object is parsed for every element, while interval and repeat are
                // optional and checked for null first.
                slotEntity.datetime = parseDatetime(value.optJSONObject("datetime"));

                JSONObject interval = value.optJSONObject("interval");

                if (interval != null) {
                    slotEntity.interval = new IntervalDatetime();

                    slotEntity.interval.start = parseDatetime(interval.optJSONObject("start"));

                    slotEntity.interval.end = parseDatetime(interval.optJSONObject("end"));
                }

                JSONObject repeat = value.optJSONObject("repeat");

                // A repeat block counts only if it holds an interval object; a repeat without one
                // leaves slotEntity.repeat unset.
                JSONObject repeatInterval = repeat != null ? repeat.optJSONObject("interval") : null;

                if (repeatInterval != null) {
                    slotEntity.repeat = new RepeatDateTime();

                    slotEntity.repeat.interval = new IntervalDatetime();

                    slotEntity.repeat.interval.start = parseDatetime(repeatInterval.optJSONObject("start"));

                    slotEntity.repeat.interval.end = parseDatetime(repeatInterval.optJSONObject("end"));

                    // repeat_datetime_type is read from inside the interval object, not from the
                    // repeat object itself.
                    slotEntity.repeat.repeat_datetime_type = repeatInterval.optInt("repeat_datetime_type");
                }

                // Encoding happens after interval and repeat are set, so the encoded bytes include
                // whichever of them were present.
                byte[] encode = JceCodec.encode(slotEntity);

                semanticSlot.values.add(encode);
            }
        }
    }

    /**
     * Copies the date and time fields of one JSON datetime object. Absent strings become empty and
     * absent numbers 0, so {"hour":8} yields hour 8 with year, mon and day 0. The argument must be
     * non-null: a null throws NullPointerException, which propagates to the catch in
     * parseSemanticValues.
     */
    static Datetime parseDatetime(JSONObject datetime) {

        Datetime slotEntity = new Datetime();

        // As in the slot parsers, original_text comes from name.
        slotEntity.original_text = datetime.optString("name");

        slotEntity.date = datetime.optString("date");
        slotEntity.time = datetime.optString("time");

        slotEntity.year = datetime.optInt("year");
        slotEntity.mon = datetime.optInt("mon");

        slotEntity.day = datetime.optInt("day");
        slotEntity.week = datetime.optInt("week");

        slotEntity.hour = datetime.optInt("hour");
        slotEntity.min = datetime.optInt("min");

        slotEntity.sec = datetime.optInt("sec");
        slotEntity.period_of_day = datetime.optInt("period_of_day");

        slotEntity.calendar_type_of_text = datetime.optInt("calendar_type_of_text");

        return slotEntity;
    }

    /**
     * Copies the address parts as strings. Longitude and latitude go through optInt, which keeps
     * only the integer part of a decimal number, so 22.7 becomes 22; a missing value becomes 0.
     */
    static void parseLocationSlot(String values,
                                  SemanticSlot semanticSlot, SemanticResponse response)
            throws JSONException {

        JSONArray arrayValue = new JSONArray(values);
        for (int i = 0; i < arrayValue.length(); i++) {
            SlotLocation slotEntity = new SlotLocation();

            JSONObject value = arrayValue.optJSONObject(i);
            if (value != null) {
                slotEntity.original_text = value.optString("name");
                slotEntity.country = value.optString("country");
                slotEntity.province = value.optString("province");
                slotEntity.city = value.optString("city");
                slotEntity.district = value.optString("district");
                slotEntity.town = value.optString("town");
                slotEntity.street = value.optString("street");
                slotEntity.longitude = value.optInt("longitude");
                slotEntity.latitude = value.optInt("latitude");

                byte[] encode = JceCodec.encode(slotEntity);


                semanticSlot.values.add(encode);
            }
        }
    }


    /**
     * Decodes a card payload into the type chosen by service and operation. parseVoiceResponse is
     * tried first and only yields an object for the theme service. Otherwise getResponseClass
     * picks the class and JSON.parseObject builds the object. Unknown service and operation pairs
     * return null. Because the cast to T is unchecked, a caller expecting the wrong type fails at
     * its own assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    static <T> T parseRichCard(String service, String operation, String jsonCard) {
        T o = null;

        AiLog.d(TAG, "rich card:" + jsonCard);
        // Null or empty input returns null before any parsing or class lookup.
        if (jsonCard == null || jsonCard.equals("")) return o;
        try {
            o = (T) parseVoiceResponse(service, operation, jsonCard);
            // A null here means the service is not theme or the theme parse failed. Either way the
            // generic class lookup runs next, which maps theme to VoiceResponseForAI.
            if (o == null) {
                Class<?> clazz = getResponseClass(service, operation);
                if (clazz != null) {
                    o = (T) JSON.parseObject(jsonCard, clazz);

                    // For astro cards the payload is read again as a JSONObject. Its nested
                    // sJsonData string is decoded by hand into one of three structures, which is
                    // encoded into vcData.
                    if (o instanceof AstroRspV2) {
                        JSONObject origin = new JSONObject(jsonCard);

                        // sJsonData holds JSON text. A missing key gives an empty string, the
                        // constructor throws, and the catch below keeps the object already parsed.
                        JSONObject sJsonData = new JSONObject(origin.optString("sJsonData"));

                        ((AstroRspV2) o).sMoreUrl = origin.optString("sMoreUrl");
                        ((AstroRspV2) o).iSubCmd = origin.optInt("iSubCmd");
                        // Only one branch runs, tested in this order: introduction list, then
                        // fortune level, then match nodes. If none is present, vcData keeps
                        // whatever the generic parse set.
                        if (!sJsonData.isNull("vcAstroIntroduction")) {
                            JSONArray introduction = new JSONArray(sJsonData.getString("vcAstroIntroduction"));

                            // Only the first introduction entry is used; each entry is itself JSON
                            // text, hence the nested parse.
                            JSONObject astroProfile = new JSONObject(introduction.getString(0));

                            AstroIntroduction intro = new AstroIntroduction();
                            // getString throws when a key is missing, so one absent field abandons
                            // the astro conversion; sMoreUrl and iSubCmd, set earlier, survive.
                            intro.sAstroBirthday = astroProfile.getString("sAstroBirthday");
                            intro.sAstroName = astroProfile.getString("sAstroName");

                            intro.sAstroSigns = astroProfile.getString("sAstroSigns");
                            intro.sAstroSymbolize = astroProfile.getString("sAstroSymbolize");

                            intro.sBestMatch = astroProfile.getString("sBestMatch");
                            intro.sCharacter = astroProfile.getString("sCharacter");

                            intro.sLogo = astroProfile.getString("sLogo");

                            ((AstroRspV2) o).vcData = JceCodec.encode(intro);
                        } else if (!sJsonData.isNull("iFortuneLevel")) {
                            AstroFortune fortune = new AstroFortune();

                            // The fortune fields sit directly in sJsonData rather than in a nested
                            // list.
                            fortune.iFortuneLevel = sJsonData.getInt("iFortuneLevel");
                            fortune.sAstroName = sJsonData.getString("sAstroName");
                            fortune.sFortuneDesc = sJsonData.getString("sFortuneDesc");
                            fortune.sFortuneType = sJsonData.getString("sFortuneType");
                            fortune.sLogo = sJsonData.getString("sLogo");
                            fortune.sValidDate = sJsonData.getString("sValidDate");

                            ((AstroRspV2) o).vcData = JceCodec.encode(fortune);

                        } else if (!sJsonData.isNull("vcMatchNode")) {

                            // Each array element is JSON text parsed separately into an
                            // AstroMatchNode; all nodes are encoded together as one AstroMatch.
                            JSONArray vcMatchNode1 = new JSONArray(sJsonData.getString("vcMatchNode"));

                            ArrayList<AstroMatchNode> vcMatchNode = new ArrayList<>();
                            for (int i = 0; i < vcMatchNode1.length(); i++) {
                                JSONObject node = new JSONObject(vcMatchNode1.getString(i));
                                AstroMatchNode matchNode = new AstroMatchNode();

                                matchNode.iAQLevel = node.getInt("iAQLevel");
                                matchNode.sAstroName = node.getString("iHYLevel");
                                matchNode.iMatchLevel = node.getInt("iMatchLevel");

                                matchNode.iQQLevel = node.getInt("iQQLevel");
                                matchNode.sAstroName = node.getString("sAstroName");

                                matchNode.sLogo = node.getString("sLogo");
                                matchNode.sMatchAstroLogo = node.getString("sMatchAstroLogo");
                                matchNode.sMatchAstroName = node.getString("sMatchAstroName");
                                matchNode.sMatchDesc = node.getString("sMatchDesc");
                                matchNode.sMatchAstroName = node.getString("sMatchAstroName");
                                matchNode.sMatchDesc = node.getString("sMatchDesc");

                                vcMatchNode.add(matchNode);
                            }

                            ((AstroRspV2) o).vcData = JceCodec.encode(new AstroMatch(vcMatchNode));
                        }
                    }

                    // Logs only the class name of the result, or null.
                    AiLog.d(TAG, "rich card out: " + (o != null ? o.getClass().getName() : null));
                }
            }
        } catch (Exception e) {
            // o already holds the parsed object by this point, so a failure during the astro steps
            // still returns it, with vcData unchanged.
            AiLog.d(TAG, "rich card error" + e.toString());
        }

        return o;
    }

    /**
     * Builds a VoiceResponseForAI only for the theme service. It returns null for every other
     * service and on any exception, including a null service, whose equals call throws inside the
     * try. Fields absent from the JSON keep the defaults of a fresh VoiceResponseForAI.
     * responseType selects the payload: 1 decodes responseData as VoiceTheme, 2 as VoiceWallpaper,
     * and either result is encoded into responseBinaries; other values leave responseBinaries at
     * its default.
     */
    static Object parseVoiceResponse(String service, String operation, String respData) {
        VoiceResponseForAI voiceResponseForAI = null;
        try {
            JSONObject respDataObj = new JSONObject(respData);

            if (service.equals("theme")) {
                //主题场景，主题、壁纸时返回不为空
                voiceResponseForAI = new VoiceResponseForAI();

                voiceResponseForAI.exactly = respDataObj.has("exactly") ? respDataObj.optBoolean("exactly") : voiceResponseForAI.exactly;

                voiceResponseForAI.responseType = respDataObj.has("responseType") ? respDataObj.optInt("responseType") : voiceResponseForAI.responseType;

                voiceResponseForAI.intent = new stCommonReqIntent();
                // intent stays a fresh stCommonReqIntent unless the key exists; that default's
                // class serves as the parse target.
                if (respDataObj.has("intent"))
                    voiceResponseForAI.intent = JSON.parseObject(respDataObj.optString("intent"), voiceResponseForAI.intent.getClass());

                switch (voiceResponseForAI.responseType) {
                    case 0:
                        break;
                    case 1:
                        VoiceTheme voiceTheme = JSON.parseObject(respDataObj.optString("responseData"), VoiceTheme.class);
                        voiceResponseForAI.responseBinaries = JceCodec.encode(voiceTheme);
                        break;
                    case 2:
                        voiceResponseForAI.responseBinaries = JceCodec.encode(JSON.parseObject(respDataObj.optString("responseData"),
                                VoiceWallpaper.class));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards any partly built object, so parseRichCard falls back to the class lookup.
            voiceResponseForAI = null;
        }

        return voiceResponseForAI;
    }

    /**
     * Returns null for null or empty input or for text that is not a JSON object; otherwise a card
     * is returned even if it has no items. strAllUrl becomes cardId. eDataType picks the item
     * shape: 9 or 10 give ImageTextCommCardItem, 12 or 13 give ComplexCommCardItem, and other
     * types add nothing. items is created on the first item, so a card without usable items has a
     * null list rather than an empty one.
     */
    static ResponseData.CommonCard parseCommonCard(String jsonData) {
        ResponseData.CommonCard card = null;
        if (jsonData == null || jsonData.equals("")) return card;
        CommonRspData data = new CommonRspData();
        try {
            JSONObject commonRspData = new JSONObject(jsonData);
            data.eDataType = commonRspData.optInt("eDataType");
            data.strAllUrl = commonRspData.optString("strAllUrl");

            card = new ResponseData.CommonCard();
            card.type = AIDataType.convert(data.eDataType);

            card.cardId = data.strAllUrl;

            JSONArray keyValues = commonRspData.optJSONArray("mapDataSource");

            // mapDataSource entries are not used
            if (keyValues != null) {
                for (int i = 0; i < keyValues.length(); i++) {
                }
            }

            JSONArray cards = commonRspData.optJSONArray("cards");
            if (cards != null) {
                for (int i = 0; i < cards.length(); i++) {
                    // getJSONObject throws for a non-object entry. That reaches the outer catch
                    // and ends the loop, keeping the items added so far.
                    JSONObject commCardItem = cards.getJSONObject(i);

                    if (data.eDataType == 9
                            || data.eDataType == 10) {
                        // This try covers one item at a time, so a failing image-text item is
                        // logged and skipped while later cards still parse.
                        try {
                            ImageTextCommCardItem item = new ImageTextCommCardItem();
                            item.strDestURL = commCardItem.optString("strDestURL");
                            // Checking has and isNull skips both a missing imageinfo and an
                            // explicit null, leaving imageInfo unset.
                            if (commCardItem.has("imageinfo")
                                    && !commCardItem.isNull("imageinfo")) {
                                ImageInfo imageInfo = new ImageInfo();
                                JSONObject imageCard = commCardItem.getJSONObject("imageinfo");
                                imageInfo.bCorner = imageCard.optBoolean("bCorner");
                                imageInfo.nHight = imageCard.optInt("nHight");
                                imageInfo.nWidth = imageCard.optInt("nWidth");
                                imageInfo.nRadius = imageCard.optInt("nRadius");
                                imageInfo.strImageUrl = imageCard.optString("strImageUrl");
                                item.imageInfo = imageInfo;
                            }

                            if (commCardItem.has("vecContentItems") && !commCardItem.isNull("vecContentItems")) {
                                JSONArray contentItems = commCardItem.getJSONArray("vecContentItems");
                                // Each content entry maps field numbers (the keys) to texts.
                                ArrayList<Map<Integer, String>> contentElems = new ArrayList<>();
                                for (int j = 0; j < contentItems.length(); j++) {
                                    JSONObject entry = contentItems.getJSONObject(j);
                                    Map<Integer, String> fields = new HashMap<Integer, String>();
                                    Iterator<String> keys = entry.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // Integer.valueOf throws NumberFormatException on a
                                        // non-numeric key, which drops this whole item through the
                                        // per-item catch. For example, keys "1" and "2" become map
                                        // keys 1 and 2.
                                        fields.put(Integer.valueOf(key), entry.optString(key));
                                    }
                                    contentElems.add(fields);
                                }
                                item.vecContentItems = contentElems;
                            }

                            if (card.items == null) {
                                card.items = new ArrayList<>();
                            }
                            card.items.add(item);
                            AiLog.d(TAG, "common card item:" + JSON.toJSONString(item));
                        } catch (Exception e) {
                            AiLog.d(TAG, "parse card item error" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (data.eDataType == 12
                            || data.eDataType == 13) {
                        //多字段 图片、文字的列表
                        ComplexCommCardItem item = parseComplexCommCardItem(commCardItem);
                        if (item != null) {
                            if (card.items == null) {
                                card.items = new ArrayList<>();
                            }
                            card.items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AiLog.d(TAG, "parse common card error" + e.getMessage());
        }

        return card;
    }

    /**
     * Returns null unless the object has strDestURL, strOptionValue and vecContentItems keys. Each
     * content entry becomes a map from numeric field key to a CardElement parsed from that field's
     * JSON text; fields that parse to null are left out. An exception ends parsing but still
     * returns the item with the maps added before it.
     */
    private static ComplexCommCardItem parseComplexCommCardItem(JSONObject commCardItem) {
        ComplexCommCardItem item = null;
        if (commCardItem == null
                || !commCardItem.has("strDestURL")
                || !commCardItem.has("strOptionValue")
                || !commCardItem.has("vecContentItems")) {
            return item;
        }
        try {
            item = new ComplexCommCardItem();
            item.strDestURL = commCardItem.optString("strDestURL");
            item.strOptionValue = commCardItem.optString("strOptionValue");
            item.vecContentElements = new ArrayList<Map<Integer, CardElement>>();

            // optJSONArray gives null when the value is not an array. The resulting exception is
            // caught below and leaves an empty element list.
            JSONArray contentItems = commCardItem.optJSONArray("vecContentItems");

            for (int i = 0; i < contentItems.length(); i++) {
                JSONObject jsonObject = contentItems.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                Map<Integer, CardElement> map = new HashMap<Integer, CardElement>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Log.d(TAG, " element " + key);
                    String elemStr = jsonObject.optString(key);
                    elemStr = jsonObject.optString(key);
                    CardElement element = JSON.parseObject(elemStr, CardElement.class);

                    if (element != null) {
                        // Map iteration order follows HashMap, not the JSON order, so the integer
                        // key is what identifies each field.
                        map.put(Integer.valueOf(key), element);
                    }
                }
                item.vecContentElements.add(map);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Turns JSON array text into one AIResponseDataItem per element, copying seven fields with the
     * optInt and optString defaults of 0 and empty string. Returns null for null or empty input,
     * for an empty array, or when parsing fails before the first item; a later failure returns the
     * items already collected. Errors are swallowed without logging.
     */
    static ArrayList<AIResponseDataItem> parseTemplateCards(String strContentData) {
        ArrayList<AIResponseDataItem> response = null;
        AiLog.d(TAG, "template card:" + strContentData);
        if (strContentData == null || strContentData.equals("")) return response;
        try {
            JSONArray commonRspData = new JSONArray(strContentData);

            for (int i = 0; i < commonRspData.length(); i++) {
                JSONObject card = commonRspData.getJSONObject(i);

                AIResponseDataItem item = new AIResponseDataItem();
                item.eDataType = card.optInt("eDataType");
                item.strTitle = card.optString("strTitle");
                item.strDescription = card.optString("strDescription");
                item.strContentURL = card.optString("strContentURL");
                item.strDestURL = card.optString("strDestURL");
                item.strDownloadURL = card.optString("strDownloadURL");
                item.strContentData = card.optString("strContentData");

                // The list is created lazily, which is why an empty array yields null.
                if (response == null)
                    response = new ArrayList<>();
                response.add(item);
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Maps a service name, and for some services an operation name, to the class a card payload is
     * decoded into; null means no mapping. Both names must be non-empty, even for services whose
     * mapping ignores the operation. Services without an operation check accept any operation; the
     * others return null for unlisted operations, so sports with search_news gives null.
     */
    static Class<?> getResponseClass(String service, String operation) {
        Class<?> clazz = null;
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(operation)) {
            return clazz;
        }
        if ("news".equals(service)) {
            clazz = NewsResponse.class;
        } else if ("music".equals(service) || "game_song".equals(service)) {
            clazz = DobbyMediaServiceRsp.class;
        } else if ("weather".equals(service)) {
            clazz = DobbyWeatherServiceRes.class;
        } else if ("sports".equals(service)) {
            if ("search_schedule".equals(operation)) {
                clazz = SportsResponse.class;
            } else if ("search_record".equals(operation)) {
                clazz = SportsRecordResponse.class;
            } else if ("search_score".equals(operation)) {
                clazz = SportsScoreResponse.class;
            } else if ("search_time".equals(operation)) {
                clazz = SportsTimeResponse.class;
            } else if ("search_round".equals(operation)) {
                clazz = SportsRoundResponse.class;
            } else if ("search_channel".equals(operation)) {
                clazz = SportsChannelResponse.class;
            } else if ("search_status".equals(operation)) {
                clazz = SportsStatusResponse.class;
            }
        } else if ("train".equals(service)) {
            if ("search_ticket".equals(operation)) {
                clazz = QueryRsp.class;
            }
        } else if ("express".equals(service)) {
            clazz = ExpressQueryRsp.class;
        } else if ("TIRI_SCENE_BROWSER".equals(service)) {
            clazz = OpenUrlRsp.class;
        } else if ("TIRI_SCENE_INFO_QUERY".equals(service)) {
            if ("TIRI_CMD_BAIKE".equals(operation)) {
                clazz = BaikeRsp.class;
            }
        } else if ("joke".equals(service)) {
            clazz = JokeResponse.class;
        } else if ("fm".equals(service)) {
            clazz = DobbyFmServiceRsp.class;
        } else if ("TIRI_SCENE_FAQ".equals(service)) {
            clazz = YiyaFaqRsp.class;
        } else if ("astro".equals(service)) {
            clazz = AstroRspV2.class;
        } else if ("flight".equals(service)) {
            if ("search_ticket".equals(operation)) {
                clazz = QueryTicketRsp.class;
            }
        } else if ("geography".equals(service)) {
            if ("capital".equals(operation)) {
                clazz = YiyaCapitalQueryRsp.class;
            }
        } else if ("finance".equals(service)) {
            if ("exchangecalculate".equals(operation)) {
                clazz = ExchangeRsp.class;
            } else if ("search_oil".equals(operation)) {
                clazz = GasPrice.class;
            } else if ("search_price".equals(operation)) {
                clazz = GoldPrice.class;
            } else if ("search_depositrate".equals(operation) || "search_loanrate".equals(operation)) {
                clazz = YiyaFaqCardRsp.class;
            }
        } else if ("cityinfo".equals(service)) {
            if ("areacode".equals(operation)) {
                clazz = PhoneAreaCodeVec.class;
            } else if ("phonelocation".equals(operation)) {
                clazz = PhoneLocation.class;
            } else if ("zipcode".equals(operation)) {
                clazz = ZipCodeVec.class;
            } else if ("yellowpages".equals(operation)) {
                clazz = YellowPagesResponse.class;
            }
        } else if ("science".equals(service)) {
            if ("unit_convert".equals(operation)) {
                clazz = MeasurementRsp.class;
            }
        } else if ("humanity".equals(service)) {// 谚语、成语
            if ("search_baike".equals(operation) || "search_chengyu".equals(operation)) {
                clazz = BaikeRsp.class;
            }
        } else if ("stock".equals(service)) {
            clazz = StockAnswerResponse.class;
        } else if ("lottery".equals(service)) {
            clazz = LotteryDataResponse.class;
        } else if ("holiday".equals(service)) {
            // holiday is the only service with an else fallback: search_time gives
            // YiyaWorldTimeRsp and every other operation gives YiyaHolidayTimeRsp.
            if ("search_time".equals(operation)) {
                clazz = YiyaWorldTimeRsp.class;
            } else {
                clazz = YiyaHolidayTimeRsp.class;
            }
        } else if ("native_app".equals(service)) {
            if ("search_app".equals(operation)) {
                clazz = QBAppResponse.class;
            }
        } else if ("cinema".equals(service)) {
            if ("cinema_search".equals(operation)) {
                clazz = Movie_CinemaRsp.class;
            } else if ("cinema_schedule".equals(operation)
                    || "film_search".equals(operation) || "upcoming_search".equals(operation)) {
                clazz = Movie_MovieRsp.class;
            }
        } else if ("recipe".equals(service)) {
            clazz = CRecipeDataResponse.class;
        } else if ("novel".equals(service)) {
            clazz = NovelResponse.class;
        } else if ("video".equals(service)) {
            clazz = QBVideoResponse.class;
        } else if ("direct_search".equals(service)) {
            if ("search".equals(operation)) {
                clazz = DirectSearchData.class;
            }
        } else if ("game".equals(service)) {
            if ("search_game".equals(operation)) {
                // search_game reuses QBAppResponse, the same class as native_app with search_app.
                clazz = QBAppResponse.class;
            } else if ("search_gamesrategy".equals(operation)) {
                clazz = QBGameNewsRsp.class;
            } else if ("search_gamelive".equals(operation)) {
                clazz = QBGameLiveRsp.class;
            } else if ("search_gamegift".equals(operation)) {
                clazz = QBGameGiftRsp.class;
            }
        } else if ("reminder".equals(service)) {
            clazz = DobbyCalendarServiceResV2.class;
        } else if ("theme".equals(service)) {
            // In parseRichCard this entry is reached for theme only when parseVoiceResponse
            // returned null.
            clazz = VoiceResponseForAI.class;
        } else if ("surround".equals(service)) {//周边搜索
            if ("search".equals(operation)) {
                clazz = SurroundSearchResults.class;
            }
        } else if ("trailer".equals(service)) {//电视剧节目预告
            clazz = TvProgramsResponse.class;
        }

        return clazz;
    }
}
