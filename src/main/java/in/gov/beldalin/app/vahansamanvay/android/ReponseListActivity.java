/*
 * Runs the vehicle status lookup and lists its results. onCreate rebuilds a QueryWrapper from the
 * extras InputActivity put in the intent, builds a GET URL for one of two server pages chosen by
 * query type, and starts RetrieveStolenStatusTask, while the list starts out with an empty
 * adapter. The task shows a progress dialog and downloads a JSON array off the UI thread. It then
 * either fills the list from VSJSONUtil's rows, letting enabled rows open DetailViewActivity, or
 * shows one error row and an alert. The pDialog field is shared between the task and onDestroy.
 */
package in.gov.beldalin.app.vahansamanvay.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.gov.beldalin.app.vahansamanvay.helper.ListViewAdapter;
import in.gov.beldalin.app.vahansamanvay.helper.QueryWrapper;
import in.gov.beldalin.app.vahansamanvay.helper.VSJSONUtil;
import in.gov.beldalin.app.vahansamanvay.helper.VahanSamanvayViewObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReponseListActivity extends AppCompatActivity{

    /**
     * Initial empty row list; onPostExecute replaces the whole adapter instead of adding to this
     * list.
     */
    ArrayList<VahanSamanvayViewObject> vehicleObjects;
    ListView listView;
    ListViewAdapter listViewAdapter;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reponse_list);
        URL url = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        QueryWrapper wrapper = new QueryWrapper();
        if (bundle!=null) {
            wrapper.setName(bundle.getString("name"));
            wrapper.setVehicleType(bundle.getInt("vehicleType"));
            wrapper.setRegistrationNumber(bundle.getString("registrationNumber"));
            wrapper.setEngineNumber(bundle.getString("engineNumber"));
            wrapper.setChassisNumber(bundle.getString("chassisNumber"));
            wrapper.setQueryType(bundle.getInt("queryType"));
        }

        // The base address can be overridden through the server.url system property.
        String server = System.getProperty("server.url", "http://203.0.113.10");
        // Query type 0 selects the recovered page and 1 the stolen page. Any other value leaves
        // url null, so url[0].openConnection() in the task throws and the outcome is shown as a
        // server fault.
        switch (wrapper.getQueryType()){
            case 0:
                try {
                    // Every text parameter goes through encodeParam, and the vehicle type is sent
                    // as its integer.
                    url = new URL(server + "/vahansamanvay/vsserverecovered.aspx?nameofapplicant=" + encodeParam(wrapper.getName()) + "&vehicletype=" + wrapper.getVehicleType() +
                            "&RegistrationNo=" + encodeParam(wrapper.getRegistrationNumber()) + "&Chasisno="
                            + encodeParam(wrapper.getChassisNumber()) + "&Engineno=" + encodeParam(wrapper.getEngineNumber()) + "&apikey=YOUR_API_KEY");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    url = new URL(server + "/vahansamanvay/vsservestolen.aspx?nameofapplicant=" + encodeParam(wrapper.getName()) + "&vehicletype=" + wrapper.getVehicleType() +
                            "&RegistrationNo=" + encodeParam(wrapper.getRegistrationNumber()) + "&Chasisno="
                            + encodeParam(wrapper.getChassisNumber()) + "&Engineno=" + encodeParam(wrapper.getEngineNumber()) + "&apikey=YOUR_API_KEY");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                break;
        }
        // execute runs onPreExecute right away on this thread. onPostExecute is posted to the main
        // thread, so it runs only after onCreate returns, by which time listView has been assigned
        // below.
        new RetrieveStolenStatusTask().execute(url);

        listView = findViewById(R.id.resultListView);

        vehicleObjects = new ArrayList<VahanSamanvayViewObject>();
        listViewAdapter = new ListViewAdapter(ReponseListActivity.this, vehicleObjects);
        listView.setAdapter(listViewAdapter);


    }

    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }


    /**
     * URL-encodes as UTF-8, and String.valueOf turns a null into the text "null" before encoding.
     * Every Java platform supports UTF-8, so UnsupportedEncodingException is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Helper method called to prepare the view (in case of server side fault)
     */
    private ArrayList<VahanSamanvayViewObject> prepareErrorView(){
        // Builds one placeholder row. The server-error strings fill the registration, vehicle and
        // make slots, detail is disabled so a tap opens nothing, and status 99 matches none of
        // DetailViewActivity's cases.
        ArrayList<VahanSamanvayViewObject> errorRows = new ArrayList<VahanSamanvayViewObject>();
        VahanSamanvayViewObject element = new VahanSamanvayViewObject();
        element.setRegistrationNumber(getString(R.string.SERVER_ERROR));
        element.setVehicle(getString(R.string.ERR_IN_SERVER_RETRY));
        element.setMake(getString(R.string.UNABLE_PROCESS));
        element.setDetailEnabled(Boolean.FALSE);
        element.setStatus(99);
        errorRows.add(element);
        return errorRows;
    }

    /**
     * serverSideFault is written in doInBackground and read in onPostExecute, and AsyncTask makes
     * the background thread's writes visible to onPostExecute.
     */
    class RetrieveStolenStatusTask extends AsyncTask<URL, String, JSONArray> {
        boolean serverSideFault=false;
        @Override
        protected JSONArray doInBackground(URL... url) {
            HttpURLConnection urlConnection = null;
            JSONArray jsonArray = null;

            try {
                urlConnection = (HttpURLConnection) url[0].openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the body is parsed, so the whole array has to arrive on
                // one line; a missing or malformed line throws and marks a fault.
                String json = r.readLine();
                jsonArray = new JSONArray(json);
            }catch (JSONException jsonException){
                serverSideFault=true;
            }
            catch (Exception exception){
                exception.printStackTrace();
                serverSideFault=true;
            }finally {
                // The connection is released whether the request succeeded or not.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return jsonArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // hides it and onDestroy dismisses it.
            pDialog = new ProgressDialog(ReponseListActivity.this);
            pDialog.setMessage(ReponseListActivity.this.getString(R.string.CHECKING_NCRB_SERVERS));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);

            pDialog.hide();
            // result is non-null here, because jsonArray is assigned only after a successful
            // parse.
            if (!serverSideFault) { //Response got is a valid JSON

                // This local list hides the field of the same name, and the click listener reads
                // from it so that positions match the new adapter.
                final ArrayList<VahanSamanvayViewObject> vehicleObjects = VSJSONUtil.convertToVSFormattedArray(result,ReponseListActivity.this);
                ListViewAdapter listAdapter = new ListViewAdapter(ReponseListActivity.this, vehicleObjects);
                listView.setAdapter(listAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view,
                                            int position, long id) {
                        VahanSamanvayViewObject objectToBePassed = vehicleObjects.get(position);
                        // Rows with detail disabled ignore taps.
                        if(objectToBePassed.isDetailEnabled()){
                            Intent intent = new Intent(ReponseListActivity.this, DetailViewActivity.class);
                            intent.putExtra("selectedVehicle", objectToBePassed);
                            startActivity(intent);
                        }


                    }
                });
            } else { //Server side fault
                // The error path shows one placeholder row and a modal alert about the server
                // error.
                ArrayList<VahanSamanvayViewObject> errorRows = prepareErrorView();
                ListViewAdapter listAdapter = new ListViewAdapter(ReponseListActivity.this, errorRows);
                    pDialog.hide();
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ReponseListActivity.this);
                    dlgAlert.setMessage(R.string.ALERT_SERVER_ERR_TEXT);
                    dlgAlert.setTitle(R.string.ALERT_SERVER_ERROR_TITLE);
                    dlgAlert.setPositiveButton(R.string.OK, null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    dlgAlert.setPositiveButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                listView.setAdapter(listAdapter);
            }
        }
    }
}
