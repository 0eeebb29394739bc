/*
 * Collects a vehicle search request and hands it to the result screen. The submit handler first
 * requires an active network. It then checks that at least one of the registration, engine or
 * chassis numbers is given, that a name is entered and that a vehicle type other than code 0 is
 * picked, and it marks every failing field before stopping. A valid form is packed into a
 * QueryWrapper, copied into intent extras and sent to ReponseListActivity only after the user
 * accepts a disclaimer. A second button takes a photo, asking for storage permission first if
 * needed, and runs OpenALPR plate recognition on it to fill the registration field.
 */
package in.gov.beldalin.app.vahansamanvay.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.gov.beldalin.app.vahansamanvay.helper.QueryWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.openalpr.OpenALPR;
import org.openalpr.model.Results;
import org.openalpr.model.ResultsError;

public class InputActivity extends AppCompatActivity {

    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE = 1;
    EditText nameField, registrationNumberField, engineNumberField, chassisNumberField;
    TextView enterDetailsLabel;
    Button submitButton;
    Spinner vehicleTypeSpinner;

    private boolean disclaimerYes=Boolean.FALSE;

    /**
     * Request code for the camera intent; onActivityResult runs recognition only when it sees this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 100;
    /**
     * Path of the photo the camera is asked to write, set in takePicture and read later on the
     * background thread in onActivityResult. Being static, it is still set for a new instance of
     * this activity in the same process, which matters if the activity is recreated while the
     * camera app is in front.
     */
    private static File destination;

    /**
     * The app's private data directory, set in onCreate; OpenALPR is created with it, and
     * runtime_data/openalpr.conf is resolved under it.
     */
    private String ANDROID_DATA_DIR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ANDROID_DATA_DIR = this.getApplicationInfo().dataDir;
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "font/Lato-Light.ttf");
        enterDetailsLabel = findViewById(R.id.vehicleDetailsLabel);
        nameField= findViewById(R.id.nameField);
        registrationNumberField = findViewById(R.id.registrationNumber);
        engineNumberField = findViewById(R.id.engineNumber);
        chassisNumberField = findViewById(R.id.chassisNumber);
        submitButton = findViewById(R.id.submitButton);
        vehicleTypeSpinner = findViewById(R.id.vehicleSelect);
        enterDetailsLabel.setTypeface(custom_font);
        nameField.setTypeface(custom_font);
        registrationNumberField.setTypeface(custom_font);
        engineNumberField.setTypeface(custom_font);
        chassisNumberField.setTypeface(custom_font);

        // Maps spinner positions to vehicle type codes.
        final TypedArray selectedValues;
        selectedValues = getResources().obtainTypedArray(R.array.vehicleValues);

          vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in vehicleValues, and -1 comes back if that entry is
                // not an integer. The value is only logged here, because submit reads the spinner
                // again.
                int selectedValue = selectedValues.getInt(position, -1);
                Log.d("demo", "selectedValues=" + selectedValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });



        submitButton.setTypeface(custom_font);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, checkNetworkConnectivity has already shown a toast, and the click
                // does nothing more.
                if (checkNetworkConnectivity()) {
                    // isValid passes when at least one of the three numbers is non-empty, for
                    // example only an engine number; when all three are empty, each of the three
                    // fields gets the same error.
                    boolean flag=isValid(registrationNumberField.getText().toString(),
                            engineNumberField.getText().toString(), chassisNumberField.getText().toString());
                    if (!flag){
                        registrationNumberField.setError(getString(R.string.EITHER_TWO_MANDATORY));
                        engineNumberField.setError(getString(R.string.EITHER_TWO_MANDATORY));
                        chassisNumberField.setError(getString(R.string.EITHER_TWO_MANDATORY));
                    }

                    // Each check from here on can only clear flag, so every invalid field is
                    // marked in one pass instead of stopping at the first.
                    if(nameField.getText()==null||nameField.getText().toString().isEmpty()){
                        nameField.setError(getString(R.string.NAME_MANDATORY));
                        flag=false;
                    }

                    final TypedArray selectedValues = getResources().obtainTypedArray(R.array.vehicleValues);

                    // A code of 0 in vehicleValues is treated as no type chosen. The error is
                    // attached to the spinner's displayed view only when that view is a TextView.
                    int vehicleTypeCode = selectedValues.getInt(vehicleTypeSpinner.getSelectedItemPosition(), -1);
                    if(vehicleTypeCode==0){
                        View selectedView =vehicleTypeSpinner.getSelectedView();
                        if (selectedView !=null && selectedView instanceof TextView){
                            TextView selectedTextView =(TextView) selectedView;
                            selectedTextView.setError(getString(R.string.VEHICLE_TYPE_MANDATORY));
                        }
                        flag=false;
                    }



                    if (flag){
                        // extractQueryWrapper sets query type 1, which sends ReponseListActivity
                        // to its stolen-vehicle page.
                        QueryWrapper wrapper= extractQueryWrapper(nameField, vehicleTypeSpinner, registrationNumberField, engineNumberField, chassisNumberField);
                        final Intent intent = new Intent(InputActivity.this, ReponseListActivity.class);
                        if(wrapper!=null) {
                            // These extra keys must match the ones ReponseListActivity reads from
                            // its bundle.
                            intent.putExtra("name", wrapper.getName());
                            intent.putExtra("vehicleType", wrapper.getVehicleType());
                            intent.putExtra("engineNumber",wrapper.getEngineNumber());
                            intent.putExtra("registrationNumber", wrapper.getRegistrationNumber());
                            intent.putExtra("chassisNumber",wrapper.getChassisNumber());
                            intent.putExtra("queryType",wrapper.getQueryType());
                        }
                        // Nothing is launched until the disclaimer is accepted.
                        InputActivity.this.showAndAcceptDisclaimer(intent);
                    }
                }



            }
        });

        // Photo button: checkPermission either asks for storage access or goes straight to
        // takePicture.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputActivity.this.checkPermission();
            }
        });



    }




    /**
     * Accepting starts the prepared intent and finishes this activity, so pressing back from the
     * results does not return to the filled form. Disagreeing or cancelling just closes the dialog
     * and leaves the form as it is.
     */
    public void showAndAcceptDisclaimer(final Intent intent){
        AlertDialog.Builder dlgAlert= new AlertDialog.Builder(InputActivity.this);
        dlgAlert.setMessage(R.string.App_NCRB_vahan_DisclaimerText);
        dlgAlert.setTitle(R.string.App_NCRB_vahan_DisclaimerTitle);
        dlgAlert.setPositiveButton(R.string.DLG_I_ACCEPT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputActivity.this.startActivity(intent);
                InputActivity.this.finish();
            }
        });
        dlgAlert.setNegativeButton(R.string.DLG_I_DISAGREE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }



    /**
     * Any non-null active network counts as connected; without one, a short toast asks the user to
     * connect and false is returned.
     */
    private boolean checkNetworkConnectivity(){
        boolean testNetwork= Boolean.FALSE;
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            testNetwork = Boolean.TRUE; // Wi-Fi, mobile, ethernet, VPN or another network
        }else{
            Toast toast = Toast.makeText(this, R.string.PLEASE_CONNECT_INTERNET, Toast.LENGTH_SHORT);
            toast.show();
            testNetwork = Boolean.FALSE;
        }
        return testNetwork;
    }

    /**
     * Counts the inputs among the three that are neither null nor empty, and one is enough. A
     * value made only of spaces counts as given, because isEmpty is used without trimming.
     */
    private boolean isValid(String registration, String engine, String chassis) {
        boolean valid=true;
        int countNotEmpty=0;
        if (registration!=null && !registration.isEmpty()){
            countNotEmpty++;
        }
        if (engine!=null && !engine.isEmpty()){
            countNotEmpty++;
        }
        if (chassis!=null && !chassis.isEmpty()){
            countNotEmpty++;
        }
        if (countNotEmpty>=1){
            valid=true;
        }else {
            valid=false;
        }
        return valid;
    }

    /**
     * Empty number fields are sent as a single space instead of empty text, so each query
     * parameter carries a value; encodeParam later turns that space into "+". The vehicle type
     * comes from the spinner position through vehicleValues, or -1 if that entry is not an
     * integer.
     */
    private QueryWrapper extractQueryWrapper(EditText nameField, Spinner vehicleTypeSpinner, EditText registrationNumberField, EditText engineNumberField, EditText chassisNumberField) {
        final TypedArray selectedValues;
        selectedValues = getResources().obtainTypedArray(R.array.vehicleValues);

        QueryWrapper wrapper = new QueryWrapper();
        wrapper.setName(nameField.getText().toString());
        wrapper.setEngineNumber((engineNumberField.getText()!=null && !engineNumberField.getText().toString().isEmpty())?engineNumberField.getText().toString():" ");
        wrapper.setChassisNumber((chassisNumberField.getText()!=null && !chassisNumberField.getText().toString().isEmpty())?chassisNumberField.getText().toString():" ");
        wrapper.setRegistrationNumber((registrationNumberField.getText()!=null && !registrationNumberField.getText().toString().isEmpty())?registrationNumberField.getText().toString():" ");
        int vehicleTypeCode = selectedValues.getInt(vehicleTypeSpinner.getSelectedItemPosition(), -1);
        wrapper.setVehicleType(vehicleTypeCode);
        wrapper.setQueryType(1);
        //Albeit fault prone only two query types are expected to be entertained.
        return wrapper;
    }


    /**
     * Handling response from on activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled capture, is ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

            // Indeterminate dialog shown while recognition runs; it is dismissed at the end of the
            // background runnable whatever the outcome.
            final ProgressDialog progress = ProgressDialog.show(InputActivity.this, "Loading", "Parsing result...", true);

            final String openAlprConfFile = ANDROID_DATA_DIR + File.separatorChar + "runtime_data" + File.separatorChar + "openalpr.conf";

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = null;
                        try {
                            // Recognition runs off the UI thread on the stored photo, with region
                            // "eu" and the config file above. On any exception, result stays null
                            // and is passed on to the parsing step below.
                            result = OpenALPR.Factory.create(InputActivity.this, ANDROID_DATA_DIR).recognizeWithCountryRegionNConfig("eu", "", destination.getAbsolutePath(), openAlprConfFile, 10);

                        } catch (Exception exception) {
                            Log.d("Error", exception.getMessage());
                            exception.printStackTrace();
                        }

                        try {
                            // Gson returns null for null input, so a failed recognition lands in
                            // the results == null branch and shows the not-detected toast.
                            final Results results = new Gson().fromJson(result, Results.class);
                            InputActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first candidate's plate is used. UI changes go
                                    // through runOnUiThread because this code runs on the
                                    // AsyncTask thread.
                                    if (results == null || results.getResults() == null || results.getResults().size() == 0) {
                                        Toast.makeText(InputActivity.this, R.string.NOT_POSSIBLE_DETECT, Toast.LENGTH_LONG).show();
                                    } else {
                                        //Found a plate
                                        registrationNumberField.setText(results.getResults().get(0).getPlate());
                                    }
                                }
                            });


                        } catch (JsonSyntaxException exception) {
                            // Output that is not valid Results JSON is read as ResultsError, and
                            // the user sees the same not-detected toast either way.
                            final ResultsError err = new Gson().fromJson(result, ResultsError.class);
                            InputActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(InputActivity.this, R.string.NOT_POSSIBLE_DETECT, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        progress.dismiss();
                    }
                });
            }
        }

    /**
     * Only write access to external storage is checked, since takePicture writes the photo there;
     * if access is already granted, the camera opens at once.
     */
    private void checkPermission() {

        List<String> permissions = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(InputActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!permissions.isEmpty()) {
            Toast.makeText(InputActivity.this,R.string.STORAGE_ACCESS, Toast.LENGTH_LONG).show();
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(InputActivity.this, params, STORAGE);
        } else {
            takePicture();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case STORAGE: {
                // The permission starts as denied, so an empty or partial result, as when the
                // request is interrupted, counts as a refusal.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // A grant opens the camera; otherwise only a toast is shown.
                Boolean storage = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (storage) {
                    takePicture();
                } else {
                    Toast.makeText(InputActivity.this, "Storage permission is needed to analyse the picture.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Formats the date with the device's default locale.
     */
    public String dateToString(Date date, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(date);
    }

    public void takePicture() {
        // Photos go into an OpenALPR folder on external storage, and mkdir creates only that one
        // level.
        File folder = new File(Environment.getExternalStorageDirectory() + "/OpenALPR/");

        if (!folder.exists()) {
            folder.mkdir();
        }

        // The file is named after the current time down to the second, in the yyyy-MM-dd-HH-mm-ss
        // pattern, so two shots within the same second get the same name.
        String name = dateToString(new Date(), "yyyy-MM-dd-HH-mm-ss");

        destination = new File(folder, name + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to destination through a file Uri, and
        // onActivityResult reads that same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (destination != null) {
        }
    }
}
