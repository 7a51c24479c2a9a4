/*
 * Checks that both scan buttons start the scanner's SCAN intent with their own request code and
 * copy SCAN_RESULT into the matching field. It also checks that, without a scanner, the form
 * offers the scanner's store page through ScannerInstallClickListener.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class BarcodeTest extends FormTestBase {

    /**
     * Taps a scan button, checks the started intent and its request code, then answers with the
     * code as SCAN_RESULT.
     */
    private void scan(int button, int requestCode, String code) {
        tap(button);
        ShadowActivity.IntentForResult scanner = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        assertEquals(requestCode, scanner.requestCode);
        receive(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void scannedCodesFillSimIdAndIdentityNumber() {
        grantCameraAndStorage();
        openFormOn("21");
        // Button 1 uses request code 10 and fills the SIM id; button 2 uses code 20 and fills the
        // identity number.
        scan(R.id.buttonBar1, 10, "8996701234567890123");
        assertEquals("8996701234567890123", text(R.id.editTextSIM_ID));
        scan(R.id.buttonBar2, 20, "01010123456");
        assertEquals("01010123456", text(R.id.editTextIDENTIFIED_ID));
    }

    @Test
    public void withNoScannerAppTheDialogOffersItsStorePage() {
        grantCameraAndStorage();
        openFormOn("21");
        // With activity checking on, starting an intent that nothing resolves throws, as on a
        // device without the scanner, and the form shows its install dialog instead.
        shadowOf(main.getApplication()).checkActivities(true);
        tap(R.id.buttonBar1);
        assertEquals("يتطلب عليك تثبيت برنامج الماسح الضوئي", latestMessage());

        // Turned off again so the store intent is recorded instead of throwing.
        shadowOf(main.getApplication()).checkActivities(false);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.zxing.client.android", store.getDataString());
    }
}
