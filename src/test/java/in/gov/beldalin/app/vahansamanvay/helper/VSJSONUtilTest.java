package in.gov.beldalin.app.vahansamanvay.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VSJSONUtilTest {

    private static JSONObject record(String registration, String status) throws Exception {
        JSONObject record = new JSONObject();
        for (String key : new String[] {"StateName", "FIR", "Make", "Vehicle", "Chasis", "Engine", "Color", "Source", "MatchingParam"}) {
            record.put(key, key.toLowerCase());
        }
        return record.put("Registration", registration).put("Status", status);
    }

    @Test
    public void statusesAreReadAndARecordMissingAKeyIsDropped() throws Exception {
        JSONArray answer = new JSONArray().put(record("A", "STOLEN")).put(record("B", "recovered"))
                .put(record("C", "MISSING")).put(record("D", "Seized"));
        answer.getJSONObject(2).remove("Make");
        ArrayList<VahanSamanvayViewObject> rows = VSJSONUtil.convertToVSFormattedArray(answer, RuntimeEnvironment.getApplication());
        assertEquals(3, rows.size());
        assertEquals("A", rows.get(0).getRegistrationNumber());
        assertEquals(0, rows.get(0).getStatus());
        assertEquals(1, rows.get(1).getStatus());
        assertEquals("D", rows.get(2).getRegistrationNumber());
        assertEquals(2, rows.get(2).getStatus());
        assertTrue(rows.get(2).isDetailEnabled());
    }

    @Test
    public void aMissingAnswerGivesTheNoRecordRow() {
        ArrayList<VahanSamanvayViewObject> rows = VSJSONUtil.convertToVSFormattedArray(null, RuntimeEnvironment.getApplication());
        assertEquals(1, rows.size());
        assertEquals(100, rows.get(0).getStatus());
        assertFalse(rows.get(0).isDetailEnabled());
    }
}
