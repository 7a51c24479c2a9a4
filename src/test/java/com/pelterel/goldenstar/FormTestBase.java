/*
 * Gives the tests one shared way to drive the app. startApp launches MainActivity, which loads
 * AppData, and the form is always reached by tapping a launcher row, then built with the intent
 * that the tap started. After each tap, result or selection, idle runs the main looper so the
 * form's posted callbacks finish before a test asserts. Tests that submit orders call startServer
 * first, and stopServer closes the server after every test.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import stubs.ShopServer;

/**
 * Starts the app from its launcher, as a user does, and opens the order form from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FormTestBase {
    /**
     * Capture buttons indexed by slot 0 to 2, parallel to AttachmentTest's arrays.
     */
    protected static final int[] CAPTURE = {R.id.buttonCaptureBC, R.id.buttonCapture1BC, R.id.buttonCapture2BC};

    protected MainActivity main;
    protected AddOrderByCateActivity form;
    protected ShopServer server;

    @Before
    public void startApp() {
        // Granted before the launcher starts, because without this permission the form requests it
        // and finishes.
        grant(Manifest.permission.READ_CONTACTS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void startServer() throws Exception {
        // Listens on the port of the server_url resource, so CommandSender's posts reach it
        // unchanged.
        server = new ShopServer(Uri.parse(main.getString(R.string.server_url)).getPort());
    }

    /** The one command that the stand-in server received. */
    protected String onlyCommand() {
        // Fails unless exactly one command arrived, which catches both a lost submit and a
        // repeated one.
        assertEquals(1, server.received.size());
        return server.received.get(0);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 16×16 JPEG at quality 90: small but decodable.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected static void grantCameraAndStorage() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the capture button; the camera writes a JPEG where it is told and answers. */
    protected String capture(int button, int result) throws Exception {
        tap(button);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent's EXTRA_OUTPUT uri names the file the form expects; writing it here
        // does the camera's part.
        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg());
        }
        // The file is written before the result is delivered, even when result is RESULT_CANCELED.
        receive(camera.intent, result, new Intent());
        return path;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the launcher's category at this position; returns the intent that the tap starts. */
    protected Intent tapCategory(int position) {
        ListView categories = main.findViewById(R.id.listViewCategories);
        shadowOf(categories).performItemClick(position);
        // Returns the activity that the tap started, taken from the launcher's queue of started
        // intents.
        return shadowOf(main).getNextStartedActivity();
    }

    protected void openForm(int categoryPosition) {
        form = Robolectric.buildActivity(AddOrderByCateActivity.class, tapCategory(categoryPosition)).setup().get();
        idle();
    }

    /** Opens the form on the product's category and chooses the product. */
    protected void openFormOn(String productId) {
        for (String[] product : AppData.products) {
            if (product[0].equals(productId)) {
                for (int i = 0; i < AppData.categoryCount; i++) {
                    // Column 7 of a product row holds its category id, and the matching row index
                    // is the launcher position to tap.
                    if (AppData.categories[i][0].equals(product[7])) {
                        openForm(i);
                    }
                }
            }
        }
        Spinner products = view(R.id.spinnerProduct);
        for (int i = 0; i < products.getCount(); i++) {
            // Products are listed as "id:name", so the id plus a colon picks one: "1:" cannot
            // match "12:".
            if (products.getItemAtPosition(i).toString().startsWith(productId + ":")) {
                products.setSelection(i);
            }
        }
        // Lets the selection listener apply the product's flags before the test looks at the
        // fields.
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Unchecked cast: the caller's target type decides T, and a wrong type fails with
        // ClassCastException at the caller.
        return (T) form.findViewById(id);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Hands the form the answer of the activity it started with this intent. */
    protected void receive(Intent started, int resultCode, Intent data) {
        // Delivers the result as if the activity started with this intent had finished, then
        // idles.
        shadowOf(form).receiveResult(started, resultCode, data);
        idle();
    }

    protected static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected String error(int id) {
        CharSequence error = ((TextView) view(id)).getError();
        // Null when the field shows no error; otherwise its error text.
        return error == null ? null : error.toString();
    }
}
