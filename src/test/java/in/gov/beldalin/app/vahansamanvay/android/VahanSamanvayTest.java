package in.gov.beldalin.app.vahansamanvay.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.RecordsServer;

@RunWith(RobolectricTestRunner.class)
public class VahanSamanvayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecordsServer server;
    private Intent launch;
    private InputActivity input;

    @Before
    public void setUp() throws Exception {
        server = new RecordsServer("stubs/server/records.tsv", 0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        input = Robolectric.buildActivity(InputActivity.class, launch).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensTheForm() {
        assertEquals(InputActivity.class.getName(), launch.getComponent().getClassName());
        Spinner spinner = input.findViewById(R.id.vehicleSelect);
        int[] values = app.getResources().getIntArray(R.array.vehicleValues);
        assertEquals(values.length, spinner.getAdapter().getCount());
        assertEquals("Select vehicle type", spinner.getSelectedItem().toString());
        assertEquals(0, values[0]);
        assertTrue(input.findViewById(R.id.button).isShown());
    }

    @Test
    public void missingNumbersNameOrTypeAreMarkedAndNothingIsSent() {
        submit("", 2, "", "", "");
        assertEquals(input.getString(R.string.EITHER_TWO_MANDATORY), error(R.id.registrationNumber));
        assertEquals(input.getString(R.string.EITHER_TWO_MANDATORY), error(R.id.chassisNumber));
        assertEquals(input.getString(R.string.NAME_MANDATORY), error(R.id.nameField));

        submit("Asha", 0, "MH 12 AB 1234", "", "");
        Spinner spinner = input.findViewById(R.id.vehicleSelect);
        assertEquals(input.getString(R.string.VEHICLE_TYPE_MANDATORY), ((TextView) spinner.getSelectedView()).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsAToastAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("Asha", 2, "MH 12 AB 1234", "", "");
        assertEquals(input.getString(R.string.PLEASE_CONNECT_INTERNET), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void disclaimerDisagreeStaysAndAcceptSendsTheQuery() {
        submit("Asha", 2, "MH 12 AB 1234", "", "");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(input).getNextStartedActivity());
        assertFalse(input.isFinishing());

        submit("Asha", 2, "MH 12 AB 1234", "", "");
        click(AlertDialog.BUTTON_POSITIVE);
        Intent sent = shadowOf(input).getNextStartedActivity();
        assertEquals(ReponseListActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("Asha", sent.getStringExtra("name"));
        assertEquals(2, sent.getIntExtra("vehicleType", -1));
        assertEquals("MH 12 AB 1234", sent.getStringExtra("registrationNumber"));
        assertEquals(1, sent.getIntExtra("queryType", -1));
        assertTrue(input.isFinishing());
    }

    @Test
    public void searchListsEachMatchingRecordWithItsBanner() {
        ListView list = search("MH 12 AB 1234", "g4laam123456", "MAT612345ABC98765");
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, "MH 12 AB 1234", "Swift/Maruti", R.drawable.stolen);
        assertRow(list, 1, "MH 14 CD 5678", "i20/Hyundai", R.drawable.recovered);
        assertRow(list, 2, "KA 01 EF 4321", "Nexon/Tata", R.drawable.seized);
    }

    @Test
    public void noMatchShowsOneRowThatOpensNothing() {
        ListView list = search("ZZ 00 ZZ 0000", "", "");
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list, 0, input.getString(R.string.NO_RECORD_FOUND), null, R.drawable.nothing);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheErrorRowAndAlert() {
        server.stop();
        ListView list = search("MH 12 AB 1234", "", "");
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list, 0, input.getString(R.string.SERVER_ERROR), null, R.drawable.error);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(input.getString(R.string.ALERT_SERVER_ERR_TEXT), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void tappingARecordOpensItsDetail() {
        ListView list = search("", "G4LAAM123456", "");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
        DetailViewActivity view = Robolectric.buildActivity(DetailViewActivity.class, detail).setup().get();
        assertEquals("MH 14 CD 5678", text(view, R.id.registrationNumberLabel));
        assertEquals("i20", text(view, R.id.vehicleLabel));
        assertEquals("G4LAAM123456", text(view, R.id.engineNumberLabel));
        assertEquals("MALBM51RLAM654321", text(view, R.id.chassisNumberLabel));
        assertEquals("Hyundai", text(view, R.id.makeLabel));
        assertEquals("Engine Number", text(view, R.id.matchingCriteriaLabel));
        assertEquals("Maharashtra", text(view, R.id.sdpLabel));
        assertEquals(view.getString(R.string.RECOVERED_STATUS), text(view, R.id.statusLabel));
        assertEquals(R.drawable.recovered, shadowOf(((ImageView) view.findViewById(R.id.banner)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void plateScanAsksForStorageAndARefusalShowsAToast() {
        input.findViewById(R.id.button).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(input).getLastRequestedPermission().requestedPermissions[0]);
        input.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to analyse the picture.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoPlateFillsTheRegistrationField() throws Exception {
        takePhoto("MH12AB1234");
        EditText registration = input.findViewById(R.id.registrationNumber);
        waitFor(() -> "MH12AB1234".equals(registration.getText().toString()));
    }

    @Test
    public void photoWithoutPlateShowsAToast() throws Exception {
        takePhoto(null);
        waitFor(() -> input.getString(R.string.NOT_POSSIBLE_DETECT).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The device's media scanner, which Android asks to index a file:// photo Uri before the camera
     * gets it (apps targeting below 30); it indexes nothing and answers the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return answer;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Grants storage, presses the plate-scan button and plays the camera: a JPEG, with the plate as its comment. */
    private void takePhoto(String plate) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        input.findViewById(R.id.button).performClick();
        Intent camera = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("OpenALPR", photo.getParentFile().getName());
        byte[] comment = plate == null ? new byte[0] : plate.getBytes("UTF-8");
        byte[] jpeg = new byte[8 + comment.length];
        jpeg[0] = (byte) 0xFF; jpeg[1] = (byte) 0xD8; jpeg[2] = (byte) 0xFF; jpeg[3] = (byte) 0xFE;
        jpeg[5] = (byte) (comment.length + 2);
        System.arraycopy(comment, 0, jpeg, 6, comment.length);
        jpeg[jpeg.length - 2] = (byte) 0xFF; jpeg[jpeg.length - 1] = (byte) 0xD9;
        Files.write(photo.toPath(), jpeg);
        shadowOf(input).receiveResult(camera, android.app.Activity.RESULT_OK, null);
    }

    private void submit(String name, int type, String registration, String engine, String chassis) {
        ((EditText) input.findViewById(R.id.nameField)).setText(name);
        ((Spinner) input.findViewById(R.id.vehicleSelect)).setSelection(type);
        ((EditText) input.findViewById(R.id.registrationNumber)).setText(registration);
        ((EditText) input.findViewById(R.id.engineNumber)).setText(engine);
        ((EditText) input.findViewById(R.id.chassisNumber)).setText(chassis);
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches from the form as a user does, and opens the result list once the answer is shown. */
    private ListView search(String registration, String engine, String chassis) {
        submit("Asha", 2, registration, engine, chassis);
        click(AlertDialog.BUTTON_POSITIVE);
        Intent sent = shadowOf(input).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(ReponseListActivity.class, sent).setup().get().findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static void assertRow(ListView list, int position, String title, String description, int banner) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        if (description != null) {
            assertEquals(description, ((TextView) row.findViewById(R.id.description)).getText().toString());
        }
        assertEquals(banner, shadowOf(((ImageView) row.findViewById(R.id.banar1)).getDrawable()).getCreatedFromResId());
    }

    private String error(int field) {
        CharSequence error = ((TextView) input.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run what background work posts to it, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
