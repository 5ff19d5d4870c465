/*
 * Resolves a train station name from a latitude/longitude pair by reverse-geocoding it over HTTP,
 * then matching the returned place names against the app's station-name resource. The first match
 * is cached in a process-wide singleton. queryStationName stores the coordinates, fetches the JSON
 * and hands it to parseGeocodeResponse, which picks candidate place names that matchStationName
 * reduces to a known station. getStationName only reads the cache; while the cache is empty it
 * retries on a background thread with the last stored coordinates, so it starts nothing until
 * queryStationName has run once with non-zero coordinates. Callers and that thread share the three
 * state fields without locking.
 */
package com.tencent.ai.dobby.util;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.log.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationStationResolver{
	/**
	 * Volatile, so that the double-checked locking in getInstance lets other threads see a fully
	 * constructed instance.
	 */
	private volatile static LocationStationResolver instance = null;
    private URL url = null;
    private double latitude = 0;
    private double longitude = 0;
    private String stationName = null;
    
    /**
     * Suffixes are removed by plain substring replacement in this order, so a longer form listed
     * before a shorter suffix it contains (such as "自治区" before "区") is stripped whole.
     */
    private String[] administrativeSuffixes = {"省","自治区","市","特别行政区","县","自治县",
    		"自治旗","林区","特区","乡","民族乡","镇","街道","苏木","民族苏木","区","村","社区"};
    
    public static LocationStationResolver getInstance() {
    	 if (instance == null) {
             synchronized (LocationStationResolver.class) {
                 if (instance == null) {
                     instance = new LocationStationResolver();
                 }
             }
         }
         return instance;
    }
   
    private LocationStationResolver() {
    	
    }

    /**
     * Returns the cached station name; if none is cached yet and a location is known,
     * starts a lookup on a background thread.
     * @return the station name, or null
     */
    public String getStationName() {
    	if(stationName == null){
    		// Zero in either coordinate means no query has stored a location yet, so no lookup
    		// starts and null is returned.
    		if(latitude != 0 && longitude != 0){
    			final double lat=latitude;
				final double lon=longitude;
                new Thread(new Runnable()
	            {
	                public void run()
	                {
	                	queryStationName(lat, lon);
	                }
	            }).start();
    		}
    	}
        // Returns the current cache at once; a lookup started above fills it only for a later
        // call.
        return stationName;
    }
    
    public void queryStationName(double lati,double longi){
    	// Once a name is cached, later queries return immediately, even for new coordinates.
    	if(stationName == null){
    		// Stored before the request, so getStationName can retry with these coordinates if
    		// this lookup finds nothing or fails.
    		latitude = lati;
    		longitude = longi;
    		// The latlng parameter is built as latitude first, then longitude.
    		final String urlStr = "http://maps.google.com/maps/api/geocode/json?" + "latlng="
    	               + latitude + "," + longitude
    	               + "&language=zh-CN&sensor=true";

    			try { 
    				url = new URL(urlStr);
    				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
	               	httpConnection.setRequestMethod("POST");
	               	httpConnection.setDoOutput(true);
	               	httpConnection.setDoInput(true);
	               	
	               	InputStream inputStream = httpConnection.getInputStream();
	               	BufferedInputStream in = new BufferedInputStream(inputStream);
	               	StringBuilder strBuff = new StringBuilder();
	               	byte[] responseContent = new byte[1024];
	               	int nread;
	               	while((nread=in.read(responseContent))!=-1){
	               		strBuff.append(new String(responseContent,0,nread));
	               	}
	               	Logger.log("LatiLongToStationName", "init()... content = " + strBuff.toString());
	               	parseGeocodeResponse(strBuff.toString());
	               				               	
	           } catch (Exception e) {
	               // Any network, read or parse failure leaves stationName null.
	               e.printStackTrace();           
	           }
    	}
    }
    
    private void parseGeocodeResponse(String jsonData) {
		try {
			JSONObject gsonObject = new JSONObject(jsonData);

			JSONArray resultsJsonArray = gsonObject.getJSONArray("results");

			for (int i = 0; i< resultsJsonArray.length() ;i++) {
				JSONObject result = (JSONObject) resultsJsonArray.get(i);
				
				JSONArray typesArray = result.getJSONArray("types");
				// Only results whose types array has exactly three entries, containing all three
				// labels, are examined; matching is by substring on the array's JSON text.
				if(typesArray.length() == 3){
					String typesStr = typesArray.toString();
					if(typesStr.contains("political") && typesStr.contains("sublocality") && typesStr.contains("sublocality_level_1")){
						
						JSONArray addressArray = result.getJSONArray("address_components");
						for(int m = 0;m < addressArray.length();m++){
							JSONObject addressObject = addressArray.getJSONObject(m);
							String addressTypesStr = addressObject.getJSONArray("types").toString();
							// A sublocality_level_1 component always overwrites the name, even one
							// set by an earlier component. The fallbacks below fill it only while
							// it is still null, in the order locality, first-level administrative
							// area, country. Because "sublocality" contains "locality", a
							// sublocality component also passes the locality test.
							if(addressTypesStr.contains("political") && addressTypesStr.contains("sublocality") && addressTypesStr.contains("sublocality_level_1")){
								stationName = addressObject.getString("long_name");
								// matchStationName returns null when no station fits, which lets
								// the following checks try this component.
								stationName = matchStationName(stationName);
							}
							if(stationName == null){
								if(addressTypesStr.contains("political") && addressTypesStr.contains("locality")){
									stationName = addressObject.getString("long_name");
									stationName = matchStationName(stationName);
								}
							}
							
							if(stationName == null){
								if(addressTypesStr.contains("political") && addressTypesStr.contains("administrative_area_level_1")){
									stationName = addressObject.getString("long_name");
									stationName = matchStationName(stationName);
								}
							}
							
							if(stationName == null){
								if(addressTypesStr.contains("political") && addressTypesStr.contains("country")){
									stationName = addressObject.getString("long_name");
									stationName = matchStationName(stationName);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    // Strips administrative suffixes and returns the first known station that equals or contains the rest.
    private String matchStationName(String station){
    	for(String administrativeSuffix : administrativeSuffixes){
    		station = station.replace(administrativeSuffix, "");
		}
    	// Stations are scanned in resource order; for example, "朝阳区" is stripped to "朝阳", and the
    	// first entry equal to or containing "朝阳" is returned.
    	String[] stations = ResourceUtils.getAppContext().getResources().getStringArray(R.array.trainstationname);
    	for(String stationNameStr : stations){
    		// The equal and the containing branches both fall through to the return below; any
    		// other entry is skipped.
    		if(stationNameStr.equals(station)){
    			
    		}else if(stationNameStr.contains(station)){
    			
    		}else{
    			continue;
    		}
    		return stationNameStr;
    	}
		return null;
    }
}
