/*
 * Shows one vehicle record chosen from the result list. onCreate takes the object stored under the
 * "selectedVehicle" extra and copies its registration, vehicle, engine, chassis, make, matching
 * criteria and state name into text views. It then turns the record's numeric status into both a
 * status label and a banner image. Nothing is fetched or edited here; the screen only renders what
 * the launching activity put into the intent.
 */
package in.gov.beldalin.app.vahansamanvay.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import in.gov.beldalin.app.vahansamanvay.helper.VahanSamanvayViewObject;

public class DetailViewActivity extends AppCompatActivity {

    TextView registrationNumberLabel, engineNumberLabel, chassisNumberLabel, makeLabel, matchingCriteriaLabel;
      TextView sdpLabel, vehicleLabel, statusLabel;
    ImageView bannerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view);
        Intent intent = getIntent();
        // The key must match the one ReponseListActivity uses when it puts the clicked row into
        // the intent, and the cast assumes the extra holds this type.
        final VahanSamanvayViewObject passedOnObject = (VahanSamanvayViewObject) intent.getExtras().get("selectedVehicle");
        registrationNumberLabel = findViewById(R.id.registrationNumberLabel);
        sdpLabel = findViewById(R.id.sdpLabel);
        vehicleLabel = findViewById(R.id.vehicleLabel);
        statusLabel= findViewById(R.id.statusLabel);
        engineNumberLabel = findViewById(R.id.engineNumberLabel);
        chassisNumberLabel = findViewById(R.id.chassisNumberLabel);
        makeLabel = findViewById(R.id.makeLabel);
        matchingCriteriaLabel = findViewById(R.id.matchingCriteriaLabel);
        bannerImage = findViewById(R.id.banner);

        registrationNumberLabel.setText(passedOnObject.getRegistrationNumber());
        vehicleLabel.setText(passedOnObject.getVehicle());
        engineNumberLabel.setText(passedOnObject.getEngineNumber());
        chassisNumberLabel.setText(passedOnObject.getChassisNumber());
        makeLabel.setText(passedOnObject.getMake());
        matchingCriteriaLabel.setText(passedOnObject.getRecordMatchedOn());
        sdpLabel.setText(passedOnObject.getStateName());
        String statusDisplay = null;
        // Status 0 gives the stolen text and banner, 1 recovered and 2 seized. Any other code,
        // such as the 99 that ReponseListActivity gives its error row, matches no case:
        // statusDisplay stays null and the banner keeps whatever the layout set. Such error rows
        // have detail disabled, so they are not opened here.
        switch (passedOnObject.getStatus()){
            case 0:
                statusDisplay = getString(R.string.STOLEN_STATUS);
                bannerImage.setImageResource(R.drawable.stolen);
                break;
            case 1:
                statusDisplay = getString(R.string.RECOVERED_STATUS);
                bannerImage.setImageResource(R.drawable.recovered);
                break;
            case 2:
                statusDisplay = getString(R.string.SEIZED_STATUS);
                bannerImage.setImageResource(R.drawable.seized);
                break;
        }

        statusLabel.setText(statusDisplay);
    }
}
