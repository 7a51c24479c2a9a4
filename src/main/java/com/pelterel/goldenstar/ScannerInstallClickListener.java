/*
 * Turns the dialog's button press into an ACTION_VIEW intent on a market: URI, started from the
 * activity given to the constructor.
 */
package com.pelterel.goldenstar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The yes button of the dialog shown when no scanner app is installed: opens the app store's
 * page of the scanner app whose SCAN action the order form sends.
 */
public class ScannerInstallClickListener implements DialogInterface.OnClickListener {

    private Activity parentActivity;

    public ScannerInstallClickListener(Activity activity) {
        this.parentActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
            parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }
}
