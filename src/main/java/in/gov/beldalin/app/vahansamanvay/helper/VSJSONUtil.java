/*
 * Converts the server's JSON array of case records into view objects for ListViewAdapter. Each
 * element is copied field by field, and its Status text is mapped to a numeric code. An element
 * that fails to parse is logged and dropped, and the loop goes on with the next one. A null or
 * empty array instead yields one placeholder row with status 100 and details disabled.
 */
package in.gov.beldalin.app.vahansamanvay.helper;

import android.content.Context;
import android.util.Log;

import in.gov.beldalin.app.vahansamanvay.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VSJSONUtil {
	
	public static ArrayList<VahanSamanvayViewObject> convertToVSFormattedArray(JSONArray inputArray, Context context) {
		ArrayList<VahanSamanvayViewObject> container = new ArrayList<VahanSamanvayViewObject>();
		VahanSamanvayViewObject element ;
		JSONObject obj ;
		// The ternary yields an Integer or null, so a missing array is logged as "null" instead of
		// throwing.
		Log.d("INPUT_ARRAY_LENGTH", String.valueOf(inputArray == null ? null : inputArray.length()));
		if(inputArray!=null && inputArray.length()>0) {
			for(int i=0; i<inputArray.length(); i++) {
				try {
					element = new VahanSamanvayViewObject();
					// A non-object element or any missing key throws JSONException, which skips
					// only this element.
					obj = inputArray.getJSONObject(i);
					element.setStateName(obj.get("StateName").toString());
					element.setFirNumber(obj.get("FIR").toString());
					element.setMake(obj.get("Make").toString());
					element.setVehicle(obj.get("Vehicle").toString());
					element.setRegistrationNumber(obj.get("Registration").toString());
					element.setChassisNumber(obj.get("Chasis").toString());
					element.setEngineNumber(obj.get("Engine").toString());
					element.setColor(obj.get("Color").toString());
					element.setSource(obj.get("Source").toString());
					element.setRecordMatchedOn(obj.get("MatchingParam").toString());
					element.setDetailEnabled(true);
					// Matching ignores case, so "stolen" also gives 0. Any other Status text
					// leaves the status unset here.
					if("STOLEN".equalsIgnoreCase(obj.getString("Status"))) {
						element.setStatus(0);
					} else if("RECOVERED".equalsIgnoreCase(obj.getString("Status"))) {
						element.setStatus(1);
					}
					else if("SEIZED".equalsIgnoreCase(obj.getString("Status"))) {
						element.setStatus(2);
					}
					
					container.add(element);
				} catch (JSONException e) {
					Log.e("JSON_PARSING_ERROR", e.getLocalizedMessage());
				}
			}
		} else {
			element = new VahanSamanvayViewObject();
			// This is the only row with detail disabled, and its status of 100 makes the adapter
			// show the nothing banner.
			element.setRegistrationNumber(context.getString(R.string.NO_RECORD_FOUND));
			element.setVehicle("No case registered Against this vehicle");
			element.setMake("No information received");
			element.setStatus(100);
			element.setDetailEnabled(false);
			container.add(element);
		}
		return container;
	}
}
