/*
 * Runs an order form for one product category. A category spinner filters rows of the shared
 * product table, and picking a product reads that row's flags to show or hide the phone number,
 * programmable number, tell number, three image attachments, quantity, give-me, bonus and identity
 * fields. Camera, gallery, contact-search and barcode results come back through onActivityResult,
 * which fills the matching field; for images it also stores a low-quality JPEG as Base64 in one of
 * three attachment strings. The save, query and advance-inquiry buttons first check the visible
 * fields against the product flags. They then build a comma-separated KEY:value string and hand
 * it, with the three attachment strings, to the shared command sender.
 */
package com.pelterel.goldenstar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Instance fields hold three kinds of state: the selected product's settings, the values last read
 * from the form, and the three attachment strings. The load methods write the product fields, the
 * validate methods read the form and rewrite the values, and the send methods copy the values into
 * the command text. A send therefore uses whatever the most recent load and validation left in
 * these fields.
 */
public class AddOrderByCateActivity extends AppCompatActivity {
    //*****************************
    private static AlertDialog showConfirmDialog(Activity context, CharSequence title, CharSequence message, CharSequence positiveButtonText, CharSequence negativeButtonText){
        // Builds and shows the two-button dialog used when no barcode scanner app answers the scan
        // intent. The positive button's work is done by ScannerInstallClickListener, which is
        // built with the activity that asked for the scan.
        DialogInterface.OnClickListener positiveButtonClickListener =
                new ScannerInstallClickListener(context);

        // The negative button does nothing itself; AlertDialog buttons dismiss their dialog after
        // the listener returns, so "no" just closes it.
        DialogInterface.OnClickListener negativeButtonClickListener =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty statement: the listener exists only so the negative button can be
                        // shown with its label.
                        ;
                    }
                };

        // The builder is tied to the given activity, so the dialog appears over that activity's
        // window.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setMessage(message);
        // Button order in the call does not matter; AlertDialog places the positive and negative
        // buttons by role.
        builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        // show() both creates and displays the dialog. The returned AlertDialog lets a caller
        // dismiss it later, but the scan methods discard it.
        return builder.show();
    }
    //******************************
    public static Bitmap createTextBitmap(String text, float textSize, int textColor) {

        // Get text dimensions
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size is in pixels, not scaled units. The floating save button passes 40, so the
        // label's height depends on the font metrics at that pixel size.
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // LEFT alignment makes x = 0 in drawText the left edge of the text, so the text starts at
        // the bitmap's first column.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // baseline is the distance from the top of the bitmap down to the text baseline, so the
        // tallest glyphs touch the top edge without being clipped.
        float baseline = -textPaint.ascent(); // ascent() is negative
        // measureText gives the advance width of the whole string; the int cast drops the
        // fraction, e.g. 101.6 becomes 101.
        int width = (int) textPaint.measureText(text);
        // Height is the ascent plus descent. With ascent -37 and descent 10 the baseline is 37 and
        // the height 47. An empty string gives a width of 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero size, so callers must pass visible text.
        int height = (int) (baseline + textPaint.descent());

        // Create the bitmap and canvas
        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The canvas draws straight into the new bitmap's pixels; a new ARGB_8888 bitmap starts
        // fully transparent, so only the text pixels show.
        Canvas canvas = new Canvas(image);

        // Draw the text
        canvas.drawText(text, 0, baseline, textPaint);

        // The caller owns the returned bitmap; onCreate sets it as the floating save button's
        // image.
        return image;
    }
    //********************************
    private void confirmSolfahInquiry(final View view){
        // Any exception in the checks below, such as a non-numeric quantity reaching
        // Integer.parseInt, is printed to stderr and the inquiry stops with no dialog.
        try {
            // productId is above 0 only after loadProductDetails read a full product row, so with
            // no product chosen this method does nothing at all.
            if (productId > 0) {
                //To Phone number
                toPhoneNumber = phoneNumberEdit.getText().toString();

                //Programmable No
                progNo = progNoEdit.getText().toString();

                //To Tell number
                toTellNumber = tellNumberInput.getText().toString();

                //Quantity
                quantity = quantityEdit.getText().toString();

                //GiveMe
                if (this.giveMeEnabledFlag.equalsIgnoreCase("1")) {
                    // Give-me entries are "value: label" strings from loadGiveMeSpinner. Splitting
                    // on ':' keeps the value: an entry "500: ..." gives "500", and the first entry
                    // gives "0", which means no give-me.
                    String selItem = giveMeSpinner.getSelectedItem().toString().split("\\:")[0];
                    // Any value other than "0" switches the flag on and sends that value; this
                    // also rewrites giveMeValue, which loadProductDetails first filled from the
                    // product row.
                    if (!selItem.equalsIgnoreCase("0")) {
                        giveMeFlag = "1";
                        giveMeValue = selItem;
                    } else {
                        giveMeFlag = "0";
                        giveMeValue = "0";
                    }
                } else {
                    // Products without give-me always send flag "0" and value "0", whatever the
                    // spinner last showed.
                    giveMeFlag = "0";
                    giveMeValue = "0";
                }

                //Notes
                notes = notesEdit.getText().toString();

                // The checks below do not return early. Every failing field gets its own error
                // mark, and cancelSubmit only records that at least one failed.
                boolean cancelSubmit = false;
                // Each failure overwrites this, so focus ends on the last failing field in check
                // order. With a bad phone number and an empty quantity, focus goes to the
                // quantity.
                View textViewFocus = null;

                if (productId > 0) {

                    // A negative price from the product row blocks the request. The message is
                    // attached to the phone field, even for products that hide the phone field.
                    if (productPrice < 0) {
                        phoneNumberEdit.setError(getString(R.string.no_price_data));
                        textViewFocus = phoneNumberEdit;
                        cancelSubmit = true;
                    } else {
                        // The mobile number must be exactly 9 characters and start with '7':
                        // "712345678" passes, "71234567" fails the length check, and "612345678"
                        // fails the prefix check.
                        if (needPhoneFlag.equalsIgnoreCase("1")){
                            // An empty field gives the "required" error; a number picked from
                            // contacts already has its "+967" prefix stripped in onActivityResult.
                            if (!TextUtils.isEmpty(toPhoneNumber)) {
                                if (toPhoneNumber.length() != 9){
                                    phoneNumberEdit.setError(getString(R.string.MobileNumberHent));
                                    textViewFocus = phoneNumberEdit;
                                    cancelSubmit = true;
                                }
                                else if (!toPhoneNumber.startsWith("7")){
                                    phoneNumberEdit.setError(getString(R.string.error_invalid_data));
                                    textViewFocus = phoneNumberEdit;
                                    cancelSubmit = true;
                                }
                            }
                            else{
                                phoneNumberEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = phoneNumberEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            // Fields the product does not use are sent as "---", so each KEY in
                            // the command text keeps a non-empty value.
                            toPhoneNumber="---";
                        }

                        //Programmable No
                        if (needProgNoFlag.equalsIgnoreCase("1")) {
                            // Spaces are removed only for the emptiness test. A value of "   "
                            // counts as missing, but a value with inner spaces is kept and sent as
                            // typed.
                            if (TextUtils.isEmpty(progNo.replace(" ",""))) {
                                progNoEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = progNoEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            progNo="---";
                        }

                        //Tell Number
                        if (needTellFlag.equalsIgnoreCase("1")){
                            // The tell number must be exactly 8 characters and start with '0'. The
                            // length is measured on the raw text, so "01 234 567" (10 characters)
                            // fails even though it has 8 digits.
                            if (!TextUtils.isEmpty(toTellNumber.replace(" ",""))) {
                                if (toTellNumber.length() != 8){
                                    tellNumberInput.setError(getString(R.string.TellNumberHent));
                                    textViewFocus = tellNumberInput;
                                    cancelSubmit = true;
                                }
                                else if (!toTellNumber.startsWith("0")){
                                    tellNumberInput.setError(getString(R.string.error_invalid_data));
                                    textViewFocus = tellNumberInput;
                                    cancelSubmit = true;
                                }
                            }
                            else{
                                tellNumberInput.setError(getString(R.string.error_field_required));
                                textViewFocus = tellNumberInput;
                                cancelSubmit = true;
                            }
                        }else {
                            // A tell number filled from contacts while the product does not need
                            // one is replaced by "---" here and is not sent.
                            toTellNumber = "---";
                        }

                        //ATT
                        if (needAtt0Flag.equalsIgnoreCase("1")) {
                            // Attachment strings start as "0", go back to "0" when a pick or
                            // capture is cancelled, and become "---" for products without that
                            // attachment. Each of these is shorter than 10 characters, so a loaded
                            // Base64 image is the only value that passes.
                            if (TextUtils.isEmpty(att0Image.replace(" ","")))
                            {
                                // A toast is used because the attachment field shows a file path
                                // rather than the image; focus still moves to that path field
                                // below.
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri0Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                // This catches the "0" and "---" markers. For example, "---" left
                                // by a product that did not need attachment 0 fails here for a
                                // later product that does, until a new image is loaded.
                                if (att0Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri0Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            // Once set to "---", the attachment string keeps that value until a
                            // new capture or pick for the same slot replaces it.
                            att0Image="---";
                        }

                        //ATT1
                        if (needAtt1Flag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(att1Image.replace(" ","")))
                            {
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri1Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                if (att1Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri1Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            att1Image="---";
                        }
                        //ATT2
                        if (needAtt2Flag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(att2Image.replace(" ","")))
                            {
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri2Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                if (att2Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri2Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            att2Image="---";
                        }

                        //Quantity
                        if (needQuantityFlag.equalsIgnoreCase("1")) {
                            // Quantity is compared as whole numbers against the product's maximum
                            // from column 15: "5" against a maximum of "3" is rejected. A value
                            // Integer.parseInt cannot read, such as "2.5", throws and ends the
                            // method in the catch below without any dialog.
                            if (TextUtils.isEmpty(quantity.replace(" ",""))) {
                                quantityEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = quantityEdit;
                                cancelSubmit = true;
                            } else if (Integer.parseInt(quantity) > Integer.parseInt(maxQuantity)) {
                                quantityEdit.setError(getString(R.string.error_invalid_data));
                                textViewFocus = quantityEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            // Products without a quantity field always send a quantity of 1.
                            quantity="1";
                        }
                    }
                }else {
                    phoneNumberEdit.setError(getString(R.string.error_field_required));
                    textViewFocus = phoneNumberEdit;
                    cancelSubmit = true;
                }

                if (cancelSubmit) {
                    // requestFocus runs only here, after all checks, so the cursor lands on the
                    // field recorded last.
                    textViewFocus.requestFocus();
                } else {
                    if (TextUtils.isEmpty(notes)) {
                        // Empty notes are sent as "---", matching the placeholder used for other
                        // unused values.
                        notes = "---";
                    }
                    // The inquiry is sent only after the user confirms. "No" calls finish(), which
                    // closes the whole form with the default RESULT_CANCELED, not just the dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("تأكيد استعلام السلفة")
                            .setMessage("هل انت متأكد انك تريد الاستعلام عن السلفة")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The view from the button click goes through to
                                    // CommandSender.send unchanged.
                                    sendSolfahInquiry(view);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { finish(); }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        }catch (Exception ex){
            // Errors are only printed; the user sees no message when validation throws.
            System.err.println(ex);
        }
    }
    //********************************
    private void sendSolfahInquiry(View view){
        try{
            // AppData.commandSender is a single shared object. Its commandCode and commandParams
            // are overwritten on every send from this screen, so they hold only the last command
            // built.
            CommandSender c = AppData.commandSender;

            // Each action of this screen uses its own code: this inquiry, the query button and the
            // order submit each set a different constant.
            c.commandCode = "CMD0000000042";

            // The text is a list of KEY:value pairs joined by ','. The ATT_VALUE keys are sent
            // empty, because the image data travels as the three separate attachment arguments of
            // send.
            c.commandParams = "TO_NUMBER:" + toPhoneNumber + "," +
                    "PRODUCT_ID:" + productId + "," +
                    "PRODUCT_PRICE:" + productPrice + "," +
                    "PRODUCT_PROG_NO:" + progNo + "," +
                    "PRODUCT_TELL_NO:" + toTellNumber + "," +
                    "PRODUCT_QUANTITY:" + quantity + "," +
                    "PRODUCT_GIVE_ME:" + giveMeFlag + "," +
                    "PRODUCT_GIVE_ME_VALUE:" + giveMeValue + "," +
                    "NOTES:" + notes  + "," +
                    "HAVE_ATT:" + needAtt0Flag + "," +
                    "ATT_VALUE:"+ "," +
                    "HAVE_ATT1:" + needAtt1Flag + "," +
                    "ATT_VALUE1:"+ "," +
                    "HAVE_ATT2:" + needAtt2Flag + "," +
                    "ATT_VALUE2:"
            ;

            // The boolean result of send is not checked here. Whatever happens, the form stays
            // open after an inquiry.
            c.send(view, c.commandCode, c.commandParams, att0Image, att1Image, att2Image);
        }
        catch(Exception ex){
            System.err.println(ex);
        }
    }
    //****************************
    private void showBornDatePicker(View view){
        // The dialog is built once in onCreate, so it reopens showing the date the user last
        // picked, or today's date on first use.
        try{
            bornDatePicker.show();
        }
        catch(Exception ex){
            System.err.println(ex);
        }
    }
    //****************************
    final void cancelAndFinish(View view){
        // The empty Intent goes back to the caller along with RESULT_CANCELED; the caller cannot
        // tell this from the back key except by the data object.
        try{
            Intent data = new Intent();
            // setResult must run before finish() for the result to reach the calling activity.
            setResult(RESULT_CANCELED, data);
            finish();
        }
        catch(Exception ex){
            System.err.println(ex);
        }
    }
    //****************************
    final void showIssueDatePicker(View view){
        try{
            // Like the born-date picker, this dialog is reused and keeps the last date picked.
            issueDatePicker.show();
        }
        catch(Exception ex){
            System.err.println(ex);
        }
    }
    //********************************
    final void sendQueryCommand(View view){
        // Only the phone and tell numbers are checked before a query; the other product fields are
        // not read from the form here.
        try{
            boolean isValid = true;
            boolean cancelCommand = false;

            toPhoneNumber = phoneNumberEdit.getText().toString();
            toTellNumber = tellNumberInput.getText().toString();
            // focusView is what gets focus; it is copied from textViewFocus only when a check
            // failed.
            View focusView = null;
            View textViewFocus = null;

            // Same rules as at submit time: 9 characters starting with '7' for the mobile number,
            // 8 starting with '0' for the tell number.
            if (needPhoneFlag.equalsIgnoreCase("1")){
                if (!TextUtils.isEmpty(toPhoneNumber)) {
                    if (toPhoneNumber.length() != 9){
                        phoneNumberEdit.setError(getString(R.string.MobileNumberHent));
                        textViewFocus = phoneNumberEdit;
                        isValid = false;
                    }
                    else if (!toPhoneNumber.startsWith("7")){
                        phoneNumberEdit.setError(getString(R.string.error_invalid_data));
                        textViewFocus = phoneNumberEdit;
                        isValid = false;
                    }
                }
                else{
                    phoneNumberEdit.setError(getString(R.string.error_field_required));
                    textViewFocus = phoneNumberEdit;
                    isValid = false;
                }
            }else
            {
                // When the product has no phone field the query sends "---", as the order does.
                toPhoneNumber="---";
            }

            if (needTellFlag.equalsIgnoreCase("1")){
                if (!TextUtils.isEmpty(toTellNumber.replace(" ",""))) {
                    if (toTellNumber.length() != 8){
                        tellNumberInput.setError(getString(R.string.TellNumberHent));
                        textViewFocus = tellNumberInput;
                        isValid = false;
                    }
                    else if (!toTellNumber.startsWith("0")){
                        tellNumberInput.setError(getString(R.string.error_invalid_data));
                        textViewFocus = tellNumberInput;
                        isValid = false;
                    }
                }
                else{
                    tellNumberInput.setError(getString(R.string.error_field_required));
                    textViewFocus = tellNumberInput;
                    isValid = false;
                }
            }else {
                toTellNumber = "---";
            }

            // isValid and cancelCommand always agree here; a failed check both cancels the command
            // and picks the field to focus.
            if (!isValid) {
                cancelCommand = true;
                focusView = textViewFocus;
            }

            if (cancelCommand) {

                // The last failing check wins the focus, so a bad tell number takes it from a bad
                // phone number.
                focusView.requestFocus();
            } else {
                /////////////////////////*********************

                CommandSender c = AppData.commandSender;

                // This code marks a query rather than an order or an inquiry.
                c.commandCode = "CMD0000000021";

                // progNo, quantity, giveMeFlag, giveMeValue and notes are not re-read here. They
                // hold what the last validation set, or null if none has run, and Java
                // concatenation writes null as "null".
                c.commandParams = "TO_NUMBER:" + toPhoneNumber + "," +
                        "PRODUCT_ID:" + productId + "," +
                        "PRODUCT_PRICE:" + productPrice + "," +
                        "PRODUCT_PROG_NO:" + progNo + "," +
                        "PRODUCT_TELL_NO:" + toTellNumber + "," +
                        "PRODUCT_QUANTITY:" + quantity + "," +
                        "PRODUCT_GIVE_ME:" + giveMeFlag + "," +
                        "PRODUCT_GIVE_ME_VALUE:" + giveMeValue + "," +
                        "NOTES:" + notes  + "," +
                        "HAVE_ATT:" + needAtt0Flag + "," +
                        "ATT_VALUE:"+ "," + //****ATT
                        "HAVE_ATT1:" + needAtt1Flag + "," +
                        "ATT_VALUE1:"+ "," + //****ATT1
                        "HAVE_ATT2:" + needAtt2Flag + "," +
                        "ATT_VALUE2:" //****ATT2
                        ;

                // The result of send is ignored, and the form stays open after a query.
                c.send(view, c.commandCode, c.commandParams, att0Image, att1Image, att2Image);

            }
            ////////////////////////*********************
        }catch (Exception ex){
            // Failures are printed only, so the user sees nothing if building or sending the query
            // throws.
            System.err.println(ex);
        }

    }
    //*********************************
    final void validateAndSubmit(View view){
        try {
            // With no product chosen, productId is 0 and a save press has no effect.
            if (productId > 0) {
                //To Phone number
                toPhoneNumber = phoneNumberEdit.getText().toString();

                //Programmable No
                progNo = progNoEdit.getText().toString();

                //To Tell number
                toTellNumber = tellNumberInput.getText().toString();

                //Quantity
                quantity = quantityEdit.getText().toString();


                // ',' and ':' are the separators of the KEY:value command text, so replacing them
                // with spaces keeps a typed value from splitting into extra keys. '@', '#', ';'
                // and '|' are replaced the same way. For example, "Smith, John" is sent as "Smith
                // John".
                simId =simIdEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                fullName =fullNameEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                // The born and issue dates are set by the date pickers in dd-MM-yyyy form, which
                // contains none of the replaced characters, so picked dates pass through
                // unchanged.
                bornDate =bornDateEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                bornCity =bornCityEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                bornAddress =bornAddressEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                identifiedId =identifiedIdEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                issueDate =issueDateEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');
                issueCity =issueCityEdit.getText().toString().replace(',',' ').replace(';',' ').replace(':',' ').replace('@',' ').replace('#',' ').replace('|',' ');

                //GiveMe
                if (this.giveMeEnabledFlag.equalsIgnoreCase("1")) {
                    String selItem = giveMeSpinner.getSelectedItem().toString().split("\\:")[0];
                    if (!selItem.equalsIgnoreCase("0")) {
                        giveMeFlag = "1";
                        giveMeValue = selItem;
                    } else {
                        giveMeFlag = "0";
                        giveMeValue = "0";
                    }
                } else {
                    giveMeFlag = "0";
                    giveMeValue = "0";
                }

                //Notes
                notes = notesEdit.getText().toString();

                // As in the inquiry, each check below runs, each failing field is marked, and the
                // last failure decides the focus.
                boolean cancelSubmit = false;
                View textViewFocus = null;

                if (productId > 0) {

                    // Product, phone, programmable number, tell number, attachments and quantity
                    // follow the same rules as the advance inquiry; the identity checks after them
                    // apply only to orders.
                    if (productPrice < 0) {
                        phoneNumberEdit.setError(getString(R.string.no_price_data));
                        textViewFocus = phoneNumberEdit;
                        cancelSubmit = true;
                    } else {
                        if (needPhoneFlag.equalsIgnoreCase("1")){
                            if (!TextUtils.isEmpty(toPhoneNumber)) {
                                if (toPhoneNumber.length() != 9){
                                    phoneNumberEdit.setError(getString(R.string.MobileNumberHent));
                                    textViewFocus = phoneNumberEdit;
                                    cancelSubmit = true;
                                }
                                else if (!toPhoneNumber.startsWith("7")){
                                    phoneNumberEdit.setError(getString(R.string.error_invalid_data));
                                    textViewFocus = phoneNumberEdit;
                                    cancelSubmit = true;
                                }
                            }
                            else{
                                phoneNumberEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = phoneNumberEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            toPhoneNumber="---";
                        }

                        //Programmable No
                        if (needProgNoFlag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(progNo.replace(" ",""))) {
                                progNoEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = progNoEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            progNo="---";
                        }

                        //Tell Number
                        if (needTellFlag.equalsIgnoreCase("1")){
                            if (!TextUtils.isEmpty(toTellNumber.replace(" ",""))) {
                                if (toTellNumber.length() != 8){
                                    tellNumberInput.setError(getString(R.string.TellNumberHent));
                                    textViewFocus = tellNumberInput;
                                    cancelSubmit = true;
                                }
                                else if (!toTellNumber.startsWith("0")){
                                    tellNumberInput.setError(getString(R.string.error_invalid_data));
                                    textViewFocus = tellNumberInput;
                                    cancelSubmit = true;
                                }
                            }
                            else{
                                tellNumberInput.setError(getString(R.string.error_field_required));
                                textViewFocus = tellNumberInput;
                                cancelSubmit = true;
                            }
                        }else {
                            toTellNumber = "---";
                        }

                        //ATT
                        if (needAtt0Flag.equalsIgnoreCase("1")) {
                            // An image must have been captured or picked for this product; the "0"
                            // and "---" markers fail the length test below.
                            if (TextUtils.isEmpty(att0Image.replace(" ","")))
                            {
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri0Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                if (att0Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri0Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            att0Image="---";
                        }

                        //ATT1
                        if (needAtt1Flag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(att1Image.replace(" ","")))
                            {
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri1Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                if (att1Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri1Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            att1Image="---";
                        }
                        //ATT2
                        if (needAtt2Flag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(att2Image.replace(" ","")))
                            {
                                Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                textViewFocus = attUri2Edit;
                                cancelSubmit = true;
                            }
                            else
                            {
                                if (att2Image.length() < 10){
                                    Toast.makeText(getApplicationContext(), "يجب عليك تحميل المرفق اولاً", Toast.LENGTH_LONG).show();
                                    textViewFocus = attUri2Edit;
                                    cancelSubmit = true;
                                }
                            }
                        }else
                        {
                            att2Image="---";
                        }

                        //Quantity
                        if (needQuantityFlag.equalsIgnoreCase("1")) {
                            // A quantity that is not a whole number throws NumberFormatException
                            // in Integer.parseInt below and ends the submit in the catch block,
                            // with no field marked.
                            if (TextUtils.isEmpty(quantity.replace(" ",""))) {
                                quantityEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = quantityEdit;
                                cancelSubmit = true;
                            } else if (Integer.parseInt(quantity) > Integer.parseInt(maxQuantity)) {
                                quantityEdit.setError(getString(R.string.error_invalid_data));
                                textViewFocus = quantityEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            quantity="1";
                        }

                        //simId
                        if (haveSimIdFlag.equalsIgnoreCase("1")) {
                            // isEmpty does not trim, so spaces count as input. A SIM id typed as
                            // "," becomes " " after sanitizing and passes this check.
                            if (TextUtils.isEmpty(simId)) {
                                simIdEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = simIdEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            // Identity fields the product does not use are sent as "---", like the
                            // other unused values.
                            simId="---";
                        }

                        //FULL_NAME
                        if (haveFullNameFlag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(fullName)) {
                                fullNameEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = fullNameEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            fullName="---";
                        }

                        //BORN_DATE
                        if (haveBornDateFlag.equalsIgnoreCase("1")) {
                            // The date fields are emptied by setAttFieldsVisible("0") whenever the
                            // category or product changes, so a required date is missing until the
                            // user picks one.
                            if (TextUtils.isEmpty(bornDate)) {
                                bornDateEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = bornDateEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            bornDate="---";
                        }

                        //BORN_CITY
                        if (haveBornCityFlag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(bornCity)) {
                                bornCityEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = bornCityEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            bornCity="---";
                        }

                        //BORN_ADDRESS
                        if (haveBornAddressFlag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(bornAddress)) {
                                bornAddressEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = bornAddressEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            bornAddress="---";
                        }

                        //IDENTIFIED_ID
                        if (haveIdentifiedIdFlag.equalsIgnoreCase("1")) {
                            // The identity number can also come from the second barcode scan
                            // (request 20), which writes into this same field.
                            if (TextUtils.isEmpty(identifiedId)) {
                                identifiedIdEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = identifiedIdEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            identifiedId="---";
                        }

                        //ISSUE_DATE
                        if (haveIssueDateFlag.equalsIgnoreCase("1")) {
                            if (TextUtils.isEmpty(issueDate)) {
                                issueDateEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = issueDateEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            issueDate="---";
                        }

                        //ISSUE_CITY
                        if (haveIssueCityFlag.equalsIgnoreCase("1")) {
                            // After the issue-city check, every flag for the chosen product has
                            // been applied.
                            if (TextUtils.isEmpty(issueCity)) {
                                issueCityEdit.setError(getString(R.string.error_field_required));
                                textViewFocus = issueCityEdit;
                                cancelSubmit = true;
                            }
                        }else
                        {
                            issueCity="---";
                        }
                    }
                }else {
                    phoneNumberEdit.setError(getString(R.string.error_field_required));
                    textViewFocus = phoneNumberEdit;
                    cancelSubmit = true;
                }

                // Nothing is sent while any check has failed; the user fixes the focused field and
                // presses save again.
                if (cancelSubmit) {
                    textViewFocus.requestFocus();
                } else {
                    if (TextUtils.isEmpty(notes)) {
                        // Notes are replaced with "---" only after all checks pass, so the
                        // placeholder never shows in the form.
                        notes = "---";
                    }
                    // submitOrder is the only step that can close the form with RESULT_OK.
                    submitOrder(view);
                }
            }

        }catch (Exception ex){
            // The exception goes to both stderr and stdout; the user gets no message.
            System.err.println(ex);
            System.out.println(ex.getMessage());
        }
    }

    //**************************************
    private void submitOrder(View view){
        try{
            // MainActivity.prepareRequest runs before the shared sender's fields are written for
            // this order.
            MainActivity.prepareRequest();
            CommandSender c = AppData.commandSender;

            // This code marks a new order, unlike the query and inquiry codes used elsewhere in
            // this class.
            c.commandCode = "CMD0000000038";

            // The order carries the same product keys as the query and inquiry, plus the SIM type
            // and identity keys. identifiedType and activeSimTypeId come straight from the product
            // row; the identity values were sanitized in validateAndSubmit.
            c.commandParams = "TO_NUMBER:" + toPhoneNumber + "," +
                    "PRODUCT_ID:" + productId + "," +
                    "PRODUCT_PRICE:" + productPrice + "," +
                    "PRODUCT_PROG_NO:" + progNo + "," +
                    "PRODUCT_TELL_NO:" + toTellNumber + "," +
                    "PRODUCT_QUANTITY:" + quantity + "," +
                    "PRODUCT_GIVE_ME:" + giveMeFlag + "," +
                    "PRODUCT_GIVE_ME_VALUE:" + giveMeValue + "," +
                    "NOTES:" + notes  + "," +
                    "HAVE_ATT:" + needAtt0Flag + "," +
                    "ATT_VALUE:"+ "," + //****ATT
                    "HAVE_ATT1:" + needAtt1Flag + "," +
                    "ATT_VALUE1:"+ "," + //****ATT1
                    "HAVE_ATT2:" + needAtt2Flag + "," +
                    "ATT_VALUE2:" +  "," + //****ATT2
                    "ACTIVE_SIM_TYPE_ID:" + activeSimTypeId + "," +   //****ACTIVE_SIM_TYPE_ID
                    "SIM_ID:" + simId + "," +             //****SIM_ID
                    "FULL_NAME:" + fullName + "," +       //****FULL_NAME
                    "BORN_DATE:" + bornDate + "," +       //****BORN_DATE
                    "BORN_CITY:" + bornCity + "," +       //****BORN_CITY
                    "BORN_ADDRESS:" + bornAddress + "," + //****BORN_ADDRESS
                    "IDENTIFIED_TYPE:" + identifiedType + "," +       //****IDENTIFIED_TYPE
                    "IDENTIFIED_ID:" + identifiedId + "," +//****IDENTIFIED_ID
                    "ISSUE_DATE:" + issueDate + "," +      //****ISSUE_DATE
                    "ISSUE_CITY:" + issueCity            //****ISSUE_CITY
            ;

            // The three attachment strings go to send as separate arguments: a Base64 JPEG for a
            // required slot, and "---" for a slot the product does not use.
            Boolean result = c.send(view, c.commandCode, c.commandParams, att0Image, att1Image, att2Image);

            // A false result shows the no-connection message and keeps the form open with its
            // input, so the user can send again; only a sent order closes it with RESULT_OK.
            if (!result){
                MainActivity.showMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                return;
            }

            // RESULT_OK comes with an empty Intent, so the caller learns only that an order was
            // sent.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        catch(Exception ex){
            // An exception while building or sending leaves the form open, with no message to the
            // user.
            System.err.println(ex);
        }
    }
    //*********************************
    final void captureAtt0(View view){
        // If any of the camera and storage permissions is missing, checkCameraPermission starts a
        // request and returns false. The camera does not open, and the user has to tap again after
        // granting.
        try {
            if (checkCameraPermission()) {
                launchCamera0();
            } else
                Toast.makeText(MainActivity.mainActivity, "لا توجد صلاحية", Toast.LENGTH_LONG).show();
        }catch(Exception ex){
            System.err.println(ex);
            // The exception message is shown to the user as a toast through
            // MainActivity.mainActivity, not through this activity's context.
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //*********************************
    final void captureAtt1(View view){
        try {
            if (checkCameraPermission()) {
                // Second capture slot: the photo path goes into photoPath1 and the result arrives
                // with request code 6.
                launchCamera1();

            } else
                Toast.makeText(MainActivity.mainActivity, "لا توجد صلاحية", Toast.LENGTH_LONG).show();
        }catch(Exception ex){
            System.err.println(ex);
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //*********************************
    final void captureAtt2(View view){
        try {
            if (checkCameraPermission()) {
                // Third capture slot: photoPath2, request code 7.
                launchCamera2();

            } else
                Toast.makeText(MainActivity.mainActivity, "لا توجد صلاحية", Toast.LENGTH_LONG).show();
        }catch(Exception ex){
            System.err.println(ex);
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //*********************************
    final void pickAtt0Image(View view){
        try {
            // Gallery picks are gated by the same permission set as the camera, which includes
            // both storage permissions.
            if (checkCameraPermission()) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // If no app can handle the pick intent, nothing happens and no message is shown.
                if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                    // Request code 2 makes onActivityResult store the chosen image in the first
                    // attachment slot.
                    startActivityForResult(pickPhoto, 2);
                }
            } else {
                Toast.makeText(MainActivity.mainActivity, " لا توجد صلاحية ", Toast.LENGTH_LONG).show();
            }
        }catch(Exception ex){
            System.err.println(ex);
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //*********************************
    final void pickAtt1Image(View view){
        try {
            if (checkCameraPermission()) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                    // Request code 3 routes the picked image to the second attachment slot.
                    startActivityForResult(pickPhoto, 3);
                }
            } else {
                Toast.makeText(MainActivity.mainActivity, " لا توجد صلاحية ", Toast.LENGTH_LONG).show();
            }
        }catch(Exception ex){
            System.err.println(ex);
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //*********************************
    final void pickAtt2Image(View view){
        try {
            if (checkCameraPermission()) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                    // Request code 4 routes the picked image to the third attachment slot.
                    startActivityForResult(pickPhoto, 4);
                }
            } else {
                Toast.makeText(MainActivity.mainActivity, " لا توجد صلاحية ", Toast.LENGTH_LONG).show();
            }
        }catch(Exception ex){
            System.err.println(ex);
            Toast.makeText(MainActivity.mainActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //**********************************
    SimpleDateFormat dateFormat;

    /**
     * Built in onCreate with today's date and reused on every born-date button press.
     */
    private DatePickerDialog bornDatePicker;
    private Button bornDateButton;
    /**
     * Receives the picked born date in dd-MM-yyyy form; it can also be typed into directly.
     */
    EditText bornDateEdit;

    private DatePickerDialog issueDatePicker;
    private Button issueDateButton;
    EditText issueDateEdit;

    private Button cancelButton;
    private Button saveButton;
    private Button queryButton;
    private Button searchContactButton;
    private Button searchTellContactButton;

    private Button capture0Button;
    private Button gallery0Button;

    private Button capture1Button;
    private Button gallery1Button;

    private Button capture2Button;
    private Button gallery2Button;
    private Button bar1Button;
    private Button bar2Button;
    private Button checkSolfahButton;

    private TextView phoneNoLabel;
    private TextView progNoLabel;
    private TextView tellNoLabel;
    private TextView quantityLabel;
    private TextView totalPriceLabel;
    private TextView grantAutoBonusLabel;
    private TextView autoBonusLabel;
    private TextView manualBonusLabel;
    private TextView giveMeLabel;
    private TextView notesLabel;

    private TextView attLabel;
    private TextView att1Label;
    private TextView att2Label;

    Spinner categorySpinner;
    Spinner productSpinner;
    /**
     * Static, so this spinner is reachable as AddOrderByCateActivity.giveMeSpinner and holds the
     * view of the last instance created.
     */
    public static Spinner giveMeSpinner;

    LinearLayout productsLayout;

    LinearLayout mobileNoLayout;
    LinearLayout tellNoLayout;

    LinearLayout attLayout;
    LinearLayout att1Layout;
    LinearLayout att2Layout;
    private EditText bornCityEdit;
    private EditText bornAddressEdit;
    private EditText identifiedIdEdit;
    private EditText issueCityEdit;

    private EditText attUri0Edit;
    private EditText attUri1Edit;
    private EditText attUri2Edit;

    private EditText progNoEdit;
    EditText quantityEdit;
    EditText totalPriceEdit;
    private EditText grantAutoBonusEdit;
    private EditText autoBonusValueEdit;
    private EditText manualBonusEdit;
    private EditText notesEdit;
    private EditText simIdEdit;
    private EditText fullNameEdit;

    private TextView simIdLabel;
    private TextView fullNameLabel;

    private LinearLayout bornDateLayout;
    private TextView bornDateLabel;

    private TextView bornCityLabel;
    private TextView bornAddressLabel;
    private TextView identifiedIdLabel;

    private LinearLayout issueDateLayout;
    private TextView issueDateLabel;

    private TextView issueCityLabel;
    /**
     * Static like giveMeSpinner. Pressing it clicks the save button, so both buttons run the same
     * validation.
     */
    public static FloatingActionButton floatingSaveButton;


    /**
     * Stays 0 until a product row has been fully read. The submit, query and inquiry paths all
     * test productId > 0 before reading the form.
     */
    private int productId;
    /**
     * Taken from column 4 of the product row; a negative value blocks submits and inquiries.
     */
    float productPrice;
    /**
     * Product flags are the strings "1" for needed and anything else for not needed, compared
     * without regard to case.
     */
    private String needPhoneFlag;
    private String needProgNoFlag;
    private String needTellFlag;
    private String needAtt0Flag;
    private String needAtt1Flag;
    private String needAtt2Flag;
    /**
     * Initialized to "0" so that QuantityWatcher can read it before any product is chosen.
     */
    String needQuantityFlag = "0";
    /**
     * Only an exact "1" (case ignored) enables the give-me spinner; it also decides whether the
     * spinner is read at submit time.
     */
    String giveMeEnabledFlag = "0";

    private String fullName;
    private String bornDate;
    private String bornCity;
    private String bornAddress;
    private String identifiedId;
    private String issueDate;
    private String issueCity;

    private String notes;

    /**
     * Set from the form during validation; "---" when the product has no phone field.
     */
    private String toPhoneNumber;
    private String progNo;
    private String toTellNumber;
    private String quantity;

    /**
     * Static reference set in onCreate, so other classes can reach the last created instance of
     * this form.
     */
    public static Activity currentActivity;

    /**
     * Sent as IDENTIFIED_TYPE: column 26 of the chosen product's row.
     */
    private String identifiedType = "1";

    /**
     * Sent as PRODUCT_GIVE_ME: "1" when a give-me entry other than "0" is chosen, otherwise "0".
     */
    private String giveMeFlag;
    /**
     * First set from column 10 of the product row to build the spinner, then rewritten to the
     * chosen entry's value at validation.
     */
    private String giveMeValue;

    private String simId;

    /**
     * Checked in onCreate; without it the form closes at once.
     */
    String[] contactsPermissions = { Manifest.permission.READ_CONTACTS};

    /**
     * Three permissions requested together with code 100; the camera and gallery actions run only
     * when all three are granted.
     */
    String[] cameraPermissions = { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Upper bound for the typed quantity, compared as an integer; "0" while no product is loaded.
     */
    private String maxQuantity;
    /**
     * Column 3 of the product row; a value other than "0" is written into the quantity field when
     * the product loads.
     */
    String defaultQuantity;

    /**
     * Bonus values are only shown to the user and are not part of any command text; "0" hides
     * their rows.
     */
    private String grantAutoBonusValue = "0";
    private String autoBonusValue = "0";
    private String manualBonusValue = "0";
    private String activeSimTypeId = "0";
    /**
     * The have-flags control which identity fields are shown and required; "0" hides a field and
     * sends "---".
     */
    private String haveSimIdFlag = "0";
    private String haveFullNameFlag = "0";
    private String haveBornDateFlag = "0";
    private String haveBornCityFlag = "0";
    private String haveBornAddressFlag = "0";
    private String haveIdentifiedIdFlag = "0";
    private String haveIssueDateFlag = "0";
    private String haveIssueCityFlag = "0";

    /**
     * AutoCompleteTextView, so it can offer suggestions, but only its plain text is read here.
     */
    private AutoCompleteTextView phoneNumberEdit;
    private AutoCompleteTextView tellNumberInput;

    /**
     * "0" is the empty marker for a slot, set again when a capture or pick is cancelled. A loaded
     * image replaces it with Base64 text, the only kind of value the length-10 check accepts.
     */
    private String att0Image = "0";//ATT0 IMAGE
    private String att1Image = "0";//ATT1 IMAGE
    private String att2Image = "0";//ATT2 IMAGE

    /**
     * Column 16 of the product row; "1" shows the query button.
     */
    private String queryEnabledFlag;

    String yesValue = "YES";

    //************************************************
    private boolean checkContactsPermission(){

        // Runtime permission checks exist only from Android M; below that, permissions are granted
        // at install time and this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Collects only the permissions not yet granted, so the system dialog asks just for
            // what is missing.
            List listPermissionsNeeded = new ArrayList<>();

            for(String perm : contactsPermissions) {
                if (ContextCompat.checkSelfPermission(this, perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(perm);
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {
                // The request runs asynchronously; the answer comes to onRequestPermissionsResult
                // with code 100, after this method has already returned false.
                ActivityCompat.requestPermissions(this,
                        (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        100);
                return false;
            }
        }
        // True means every listed permission is granted now, and the caller may go on.
        return true;
    }
    //************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Both permission checks use code 100, so this toast appears for contacts and camera
        // requests alike.
        switch (requestCode) {

            case 100: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only the first result is checked. For the three-permission camera request, a
                    // granted CAMERA gives the success toast even if a storage permission was
                    // denied.
                    Toast.makeText(MainActivity.mainActivity, " تم منح الصلاحية بنجاح ", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.mainActivity, " لم يتم منح الصلاحية ", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    //************************************************
    final void pickPhoneContact(View view){
        try {
            // SearchContactActivity returns the chosen number in the "SelectedPhoneNumber" extra;
            // request code 1 sends it to the mobile number field.
            Intent i = new Intent(AddOrderByCateActivity.this, SearchContactActivity.class);
            startActivityForResult(i,1);

        }catch(Exception ex){
            System.err.println(ex);
        }
    }
    //************************************************

    private boolean checkCameraPermission(){

        // Same pattern as the contacts check, applied to the camera and storage set. A false
        // return means a request was just started, not that it was refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List listPermissionsNeeded = new ArrayList<>();

            for(String perm : cameraPermissions) {
                if (ContextCompat.checkSelfPermission(this, perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(perm);
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        100);
                return false;
            }
        }
        return true;
    }
    //************************************************
    private String photoPath0 = "";
    /**
     * Opens the camera app to save a full-size photo at a path this activity chooses, so
     * onActivityResult can read the file back for attachment 0.
     */
    private void launchCamera0(){

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The name comes from the current time to the second, e.g. yyyyMMdd_HHmmss.jpg, so two
        // captures in the same second share a file name and the later one overwrites the earlier.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = formatter.format(now) + ".jpg";
        // Before Android Q the photo goes to the shared Pictures folder; from Q on, the
        // app-specific Downloads folder below is used instead.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }

        // The path is kept in a field because the camera result does not carry it back; request
        // code 5 reads this exact path.
        photoPath0 = folder.getAbsolutePath() + "/" + fileName;
        File photoFile = new File(photoPath0);
        Uri photoUri = Uri.fromFile(photoFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 5 ties the result to attachment slot 0 and to photoPath0.
        startActivityForResult(takePictureIntent, 5);
    }
    //************************************************
    final void pickTellContact(View view){
        try {
            Intent i = new Intent(AddOrderByCateActivity.this, SearchContactActivity.class);
            // Request code 8 puts the chosen number into the tell number field as it comes,
            // without stripping any prefix.
            startActivityForResult(i,8);

        }catch(Exception ex){
            System.err.println(ex);
        }
    }

    //************************************************
    private String photoPath1 = "";
    /**
     * Same steps as launchCamera0, but the path goes into photoPath1 and the result uses request
     * code 6, the second attachment slot.
     */
    private void launchCamera1(){

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = formatter.format(now) + ".jpg";
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }

        photoPath1 = folder.getAbsolutePath() + "/" + fileName;
        File photoFile = new File(photoPath1);
        Uri photoUri = Uri.fromFile(photoFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePictureIntent, 6);
    }
    //************************************************

    private String photoPath2 = "";
    /**
     * Same steps as launchCamera0, but for the third slot: photoPath2 and request code 7.
     */
    private void launchCamera2(){

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = formatter.format(now) + ".jpg";
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }

        photoPath2 = folder.getAbsolutePath() + "/" + fileName;
        File photoFile = new File(photoPath2);
        Uri photoUri = Uri.fromFile(photoFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePictureIntent, 7);
    }

    //************************************************
     public void ScanBar1(View v) {
        try {
            // Needs the camera permission set first. Without it the request is started and no scan
            // opens on this tap.
            if (checkCameraPermission()) {
                    // The SCAN action with PRODUCT_MODE and CODE_128 asks an external scanner app
                    // to read a linear barcode and return it in the "SCAN_RESULT" extra.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                    intent.putExtra("SCAN_FORMATS", "CODE_128");
                    // Request code 10 writes the scanned text into the SIM id field.
                    startActivityForResult(intent, 10);
            }
        } catch (ActivityNotFoundException anfe) {
            // startActivityForResult throws ActivityNotFoundException when no installed app
            // handles the SCAN action; the dialog then offers to install one.
            showConfirmDialog( this,
                    AppData.messageTitle,
                    "يتطلب عليك تثبيت برنامج الماسح الضوئي", "نعم", "لا");
        }
    }
    //************************************************
     public void ScanBar2(View v) {
        try {
            if (checkCameraPermission()) {
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                intent.putExtra("SCAN_FORMATS", "CODE_128");
                // Request code 20 writes the scanned text into the identity number field.
                startActivityForResult(intent, 20);
            }
        } catch (ActivityNotFoundException anfe) {
            showConfirmDialog( this,
                    AppData.messageTitle,
                    "يتطلب عليك تثبيت برنامج الماسح الضوئي", "نعم", "لا");
        }
    }

    /**
     * Compresses to JPEG at quality 10 of 100 to keep the Base64 text small. Base64.DEFAULT breaks
     * lines every 76 characters, so the result contains newlines. A null bitmap throws here, and
     * the caller catches it.
     */
    public String encodeBitmapToBase64(Bitmap imageBitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG,10,byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    //************************************************
    public void setAttFieldsVisible(String catStatus){
        // "0" hides every identity field and empties its text; any other value shows them all and
        // empties only the two date fields. Each product and category change calls it with "0"
        // before the row's flags re-show single fields.
        if(catStatus.equals("0")){
            simIdLabel.setVisibility(View.GONE);
            simIdEdit.setVisibility(View.GONE);
            // Clearing the text along with hiding it means values from an earlier product are not
            // left in a hidden field.
            simIdEdit.setText("");
            bar1Button.setVisibility(View.GONE);
            fullNameLabel.setVisibility(View.GONE);

            fullNameEdit.setVisibility(View.GONE);
            fullNameEdit.setText("");
            bornDateLayout.setVisibility(View.GONE);
            bornDateLabel.setVisibility(View.GONE);

            bornDateEdit.setVisibility(View.GONE);
            // The born date is emptied here too, so a date filled in onCreate is gone after the
            // first category or product change.
            bornDateEdit.setText("");
            bornCityLabel.setVisibility(View.GONE);
            bornCityEdit.setVisibility(View.GONE);

            bornCityEdit.setText("");
            bornAddressLabel.setVisibility(View.GONE);
            bornAddressEdit.setVisibility(View.GONE);
            bornAddressEdit.setText("");
            identifiedIdLabel.setVisibility(View.GONE);
            identifiedIdEdit.setVisibility(View.GONE);
            identifiedIdEdit.setText("");
            bar2Button.setVisibility(View.GONE);
            issueDateLayout.setVisibility(View.GONE);
            issueDateLabel.setVisibility(View.GONE);
            issueDateEdit.setVisibility(View.GONE);
            issueDateEdit.setText("");
            issueCityLabel.setVisibility(View.GONE);
            issueCityEdit.setVisibility(View.GONE);
            issueCityEdit.setText("");
        }else{
            // The show branch leaves the typed identity values in place, except the two dates,
            // which it clears below.
            simIdLabel.setVisibility(View.VISIBLE);
            simIdEdit.setVisibility(View.VISIBLE);
            bar1Button.setVisibility(View.VISIBLE);
            fullNameLabel.setVisibility(View.VISIBLE);
            fullNameEdit.setVisibility(View.VISIBLE);
            bornDateLayout.setVisibility(View.VISIBLE);
            bornDateLabel.setVisibility(View.VISIBLE);
            bornDateEdit.setVisibility(View.VISIBLE);

            bornDateEdit.setText("");
            bornCityLabel.setVisibility(View.VISIBLE);
            bornCityEdit.setVisibility(View.VISIBLE);
            bornAddressLabel.setVisibility(View.VISIBLE);
            bornAddressEdit.setVisibility(View.VISIBLE);
            identifiedIdLabel.setVisibility(View.VISIBLE);
            identifiedIdEdit.setVisibility(View.VISIBLE);
            bar2Button.setVisibility(View.VISIBLE);
            issueDateLayout.setVisibility(View.VISIBLE);
            issueDateLabel.setVisibility(View.VISIBLE);
            issueDateEdit.setVisibility(View.VISIBLE);
            issueDateEdit.setText("");
            issueCityLabel.setVisibility(View.VISIBLE);
            issueCityEdit.setVisibility(View.VISIBLE);

        }
    }
    //************************************************
    public void loadCategoryProducts(String categoryID){
        // Resets all product state and hides every product field, then, for a real category, lists
        // that category's products. Exceptions are shown as a toast.
        try{
            // "0" is the id of the placeholder item that loadCategorySpinner puts first.
            if(categoryID.equals("0")){
                productsLayout.setVisibility(View.GONE);

                // Both branches reset the same fields. This matters because the product spinner's
                // callback, not this method, decides the product afterwards.
                productId = 0;// 0 Default
                productPrice = 0;// 0 Default
                needPhoneFlag="0";// 0 Default
                needProgNoFlag="0";// 0 Default
                needTellFlag="0";// 0 Default
                needAtt0Flag="0";// 0 Default
                needAtt1Flag="0";// 0 Default
                needAtt2Flag="0";// 0 Default
                needQuantityFlag="0";// 0 Default
                maxQuantity = "0";// 0 Default
                progNoEdit.setText("");// 0 Default

                grantAutoBonusValue = "0";
                autoBonusValue = "0";
                manualBonusValue = "0";
                activeSimTypeId = "0";
                haveSimIdFlag = "0";
                haveFullNameFlag = "0";
                haveBornDateFlag = "0";
                haveBornCityFlag = "0";
                haveBornAddressFlag = "0";
                haveIdentifiedIdFlag = "0";
                haveIssueDateFlag = "0";
                haveIssueCityFlag="0";
                defaultQuantity = "0";

                // The three attachment path fields are hidden, but the attachment strings
                // themselves are not reset here.
                attUri0Edit.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);

                quantityEdit.setText("");// 0 Default
                totalPriceEdit.setText("");// 0 Default
                notesEdit.setText("");// 0 Default

                // With the query flag at "0" the query button stays hidden until a product row
                // turns it on.
                queryEnabledFlag = "0";// 0 Default

                phoneNoLabel.setVisibility(View.GONE);
                searchContactButton.setVisibility(View.GONE);
                phoneNumberEdit.setVisibility(View.GONE);
                mobileNoLayout.setVisibility(View.GONE);

                progNoLabel.setVisibility(View.GONE);
                progNoEdit.setVisibility(View.GONE);

                tellNoLabel.setVisibility(View.GONE);
                searchTellContactButton.setVisibility(View.GONE);
                tellNumberInput.setVisibility(View.GONE);
                tellNoLayout.setVisibility(View.GONE);

                attLabel.setVisibility(View.GONE);
                attUri0Edit.setVisibility(View.GONE);
                capture0Button.setVisibility(View.GONE);
                gallery0Button.setVisibility(View.GONE);
                attLayout.setVisibility(View.GONE);

                att1Label.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                capture1Button.setVisibility(View.GONE);
                gallery1Button.setVisibility(View.GONE);
                att1Layout.setVisibility(View.GONE);

                att2Label.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);
                capture2Button.setVisibility(View.GONE);
                gallery2Button.setVisibility(View.GONE);
                att2Layout.setVisibility(View.GONE);

                quantityLabel.setVisibility(View.GONE);
                quantityEdit.setVisibility(View.GONE);
                totalPriceLabel.setVisibility(View.GONE);
                totalPriceEdit.setVisibility(View.GONE);

                grantAutoBonusLabel.setVisibility(View.GONE);
                grantAutoBonusEdit.setVisibility(View.GONE);

                autoBonusLabel.setVisibility(View.GONE);
                autoBonusValueEdit.setVisibility(View.GONE);

                manualBonusLabel.setVisibility(View.GONE);
                manualBonusEdit.setVisibility(View.GONE);

                giveMeLabel.setVisibility(View.GONE);
                giveMeSpinner.setVisibility(View.GONE);
                checkSolfahButton.setVisibility(View.GONE);

                notesLabel.setVisibility(View.GONE);
                notesEdit.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);
                // Hides and empties the identity fields as part of the reset.
                setAttFieldsVisible("0");
            }else{
                // Only a real category shows the product list.
                productsLayout.setVisibility(View.VISIBLE);

                productId = 0;// 0 Default
                productPrice = 0;// 0 Default
                needPhoneFlag="0";// 0 Default
                needProgNoFlag="0";// 0 Default
                needTellFlag="0";// 0 Default
                needAtt0Flag="0";// 0 Default
                needAtt1Flag="0";// 0 Default
                needAtt2Flag="0";// 0 Default
                needQuantityFlag="0";// 0 Default
                maxQuantity = "0";// 0 Default
                progNoEdit.setText("");// 0 Default

                defaultQuantity = "0";// 0 Default

                grantAutoBonusValue = "0";
                autoBonusValue = "0";
                manualBonusValue = "0";
                activeSimTypeId = "0";
                haveSimIdFlag = "0";
                haveFullNameFlag = "0";
                haveBornDateFlag = "0";
                haveBornCityFlag = "0";
                haveBornAddressFlag = "0";
                haveIdentifiedIdFlag = "0";
                haveIssueDateFlag = "0";
                haveIssueCityFlag="0";

                attUri0Edit.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);

                quantityEdit.setText("");// 0 Default
                totalPriceEdit.setText("");// 0 Default
                notesEdit.setText("");// 0 Default

                queryEnabledFlag = "0";// 0 Default

                phoneNoLabel.setVisibility(View.GONE);
                searchContactButton.setVisibility(View.GONE);
                phoneNumberEdit.setVisibility(View.GONE);
                mobileNoLayout.setVisibility(View.GONE);

                progNoLabel.setVisibility(View.GONE);
                progNoEdit.setVisibility(View.GONE);

                tellNoLabel.setVisibility(View.GONE);
                searchTellContactButton.setVisibility(View.GONE);
                tellNumberInput.setVisibility(View.GONE);
                tellNoLayout.setVisibility(View.GONE);

                attLabel.setVisibility(View.GONE);
                attUri0Edit.setVisibility(View.GONE);
                capture0Button.setVisibility(View.GONE);
                gallery0Button.setVisibility(View.GONE);
                attLayout.setVisibility(View.GONE);

                att1Label.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                capture1Button.setVisibility(View.GONE);
                gallery1Button.setVisibility(View.GONE);
                att1Layout.setVisibility(View.GONE);

                att2Label.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);
                capture2Button.setVisibility(View.GONE);
                gallery2Button.setVisibility(View.GONE);
                att2Layout.setVisibility(View.GONE);

                quantityLabel.setVisibility(View.GONE);
                quantityEdit.setVisibility(View.GONE);
                totalPriceLabel.setVisibility(View.GONE);
                totalPriceEdit.setVisibility(View.GONE);

                grantAutoBonusLabel.setVisibility(View.GONE);
                grantAutoBonusEdit.setVisibility(View.GONE);

                autoBonusLabel.setVisibility(View.GONE);
                autoBonusValueEdit.setVisibility(View.GONE);

                manualBonusLabel.setVisibility(View.GONE);
                manualBonusEdit.setVisibility(View.GONE);

                giveMeLabel.setVisibility(View.GONE);
                giveMeSpinner.setVisibility(View.GONE);
                checkSolfahButton.setVisibility(View.GONE);

                notesLabel.setVisibility(View.GONE);
                notesEdit.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);

                setAttFieldsVisible("0");

                ArrayList<String> spinnerArray = new ArrayList<String>();
                // Keeps rows whose column 7 equals the category id, ignoring case, as "id:name"
                // entries. The first product of the category becomes the spinner's first item,
                // since no placeholder is added.
                for (int i = 0; i < AppData.productCount;i++) {
               if (categoryID.equalsIgnoreCase(AppData.products[i][7])) {
                   String productId = AppData.products[i][0];
                   String productName = AppData.products[i][1];
                   spinnerArray.add(productId + ":" + productName);
               }
                }

                // A new adapter resets the spinner's selection, and its selection callback then
                // loads the first listed product. An empty list leaves productId at 0.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.listview_layout, spinnerArray);
                spinnerAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                productSpinner.setAdapter(spinnerAdapter);
            }
        }catch (Exception ex){
            // Exceptions are shown to the user as a toast with their message.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //************************************************
    public void loadProductDetails(String selectedProdId){
            // "0" means no product and only resets the form. Any other id clears everything and
            // then scans the product table for matching rows.
            if (selectedProdId.equals("0")) {
                productId = 0;// 0 Default
                productPrice = 0;// 0 Default
                needPhoneFlag = "0";// 0 Default
                needProgNoFlag = "0";// 0 Default
                needTellFlag = "0";// 0 Default
                needAtt0Flag = "0";// 0 Default
                needAtt1Flag = "0";// 0 Default
                needAtt2Flag = "0";// 0 Default
                needQuantityFlag = "0";// 0 Default
                maxQuantity = "0";// 0 Default
                progNoEdit.setText("");// 0 Default

                grantAutoBonusValue = "0";
                autoBonusValue = "0";
                manualBonusValue = "0";
                activeSimTypeId = "0";
                haveSimIdFlag = "0";
                haveFullNameFlag = "0";
                haveBornDateFlag = "0";
                haveBornCityFlag = "0";
                haveBornAddressFlag = "0";
                haveIdentifiedIdFlag = "0";
                haveIssueDateFlag = "0";
                haveIssueCityFlag="0";
                defaultQuantity = "0";


                quantityEdit.setText("");// 0 Default
                totalPriceEdit.setText("");// 0 Default
                notesEdit.setText("");// 0 Default

                queryEnabledFlag = "0";// 0 Default

                attUri0Edit.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);

                phoneNoLabel.setVisibility(View.GONE);
                searchContactButton.setVisibility(View.GONE);
                phoneNumberEdit.setVisibility(View.GONE);
                mobileNoLayout.setVisibility(View.GONE);

                progNoLabel.setVisibility(View.GONE);
                progNoEdit.setVisibility(View.GONE);

                tellNoLabel.setVisibility(View.GONE);
                searchTellContactButton.setVisibility(View.GONE);
                tellNumberInput.setVisibility(View.GONE);
                tellNoLayout.setVisibility(View.GONE);

                attLabel.setVisibility(View.GONE);
                attUri0Edit.setVisibility(View.GONE);
                capture0Button.setVisibility(View.GONE);
                gallery0Button.setVisibility(View.GONE);
                attLayout.setVisibility(View.GONE);

                att1Label.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                capture1Button.setVisibility(View.GONE);
                gallery1Button.setVisibility(View.GONE);
                att1Layout.setVisibility(View.GONE);

                att2Label.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);
                capture2Button.setVisibility(View.GONE);
                gallery2Button.setVisibility(View.GONE);
                att2Layout.setVisibility(View.GONE);

                quantityLabel.setVisibility(View.GONE);
                quantityEdit.setVisibility(View.GONE);
                totalPriceLabel.setVisibility(View.GONE);
                totalPriceEdit.setVisibility(View.GONE);

                grantAutoBonusLabel.setVisibility(View.GONE);
                grantAutoBonusEdit.setVisibility(View.GONE);

                autoBonusLabel.setVisibility(View.GONE);
                autoBonusValueEdit.setVisibility(View.GONE);

                manualBonusLabel.setVisibility(View.GONE);
                manualBonusEdit.setVisibility(View.GONE);

                giveMeLabel.setVisibility(View.GONE);
                giveMeSpinner.setVisibility(View.GONE);
                checkSolfahButton.setVisibility(View.GONE);

                notesLabel.setVisibility(View.GONE);
                notesEdit.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);
                setAttFieldsVisible("0");

            } else {
                // The reset runs before the row is read, so a product whose id is not found leaves
                // the form empty with productId 0.
                productId = 0;// 0 Default
                productPrice = 0;// 0 Default
                needPhoneFlag = "0";// 0 Default
                needProgNoFlag = "0";// 0 Default
                needTellFlag = "0";// 0 Default
                needAtt0Flag = "0";// 0 Default
                needAtt1Flag = "0";// 0 Default
                needAtt2Flag = "0";// 0 Default
                needQuantityFlag = "0";// 0 Default
                maxQuantity = "0";// 0 Default

                defaultQuantity = "0";// 0 Default

                grantAutoBonusValue = "0";
                autoBonusValue = "0";
                manualBonusValue = "0";
                progNoEdit.setText("");// 0 Default

                activeSimTypeId = "0";
                haveSimIdFlag = "0";
                haveFullNameFlag = "0";
                haveBornDateFlag = "0";
                haveBornCityFlag = "0";
                haveBornAddressFlag = "0";
                haveIdentifiedIdFlag = "0";
                haveIssueDateFlag = "0";
                haveIssueCityFlag="0";

                quantityEdit.setText("");// 0 Default
                totalPriceEdit.setText("");// 0 Default
                notesEdit.setText("");// 0 Default

                queryEnabledFlag = "0";// 0 Default

                attUri0Edit.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);

                phoneNoLabel.setVisibility(View.GONE);
                searchContactButton.setVisibility(View.GONE);
                phoneNumberEdit.setVisibility(View.GONE);
                mobileNoLayout.setVisibility(View.GONE);

                progNoLabel.setVisibility(View.GONE);
                progNoEdit.setVisibility(View.GONE);

                tellNoLabel.setVisibility(View.GONE);
                searchTellContactButton.setVisibility(View.GONE);
                tellNumberInput.setVisibility(View.GONE);
                tellNoLayout.setVisibility(View.GONE);

                attLabel.setVisibility(View.GONE);
                attUri0Edit.setVisibility(View.GONE);
                capture0Button.setVisibility(View.GONE);
                gallery0Button.setVisibility(View.GONE);
                attLayout.setVisibility(View.GONE);

                att1Label.setVisibility(View.GONE);
                attUri1Edit.setVisibility(View.GONE);
                capture1Button.setVisibility(View.GONE);
                gallery1Button.setVisibility(View.GONE);
                att1Layout.setVisibility(View.GONE);

                att2Label.setVisibility(View.GONE);
                attUri2Edit.setVisibility(View.GONE);
                capture2Button.setVisibility(View.GONE);
                gallery2Button.setVisibility(View.GONE);
                att2Layout.setVisibility(View.GONE);

                quantityLabel.setVisibility(View.GONE);
                quantityEdit.setVisibility(View.GONE);
                totalPriceLabel.setVisibility(View.GONE);
                totalPriceEdit.setVisibility(View.GONE);

                grantAutoBonusLabel.setVisibility(View.GONE);
                grantAutoBonusEdit.setVisibility(View.GONE);

                autoBonusLabel.setVisibility(View.GONE);
                autoBonusValueEdit.setVisibility(View.GONE);

                manualBonusLabel.setVisibility(View.GONE);
                manualBonusEdit.setVisibility(View.GONE);

                giveMeLabel.setVisibility(View.GONE);
                giveMeSpinner.setVisibility(View.GONE);
                checkSolfahButton.setVisibility(View.GONE);

                notesLabel.setVisibility(View.GONE);
                notesEdit.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);
                setAttFieldsVisible("0");

                // Every row whose column 0 matches is applied in turn, so with duplicate ids the
                // last matching row decides the form.
                for (int i = 0; i < AppData.productCount; i++) {

                    if (selectedProdId.equalsIgnoreCase(AppData.products[i][0])) {
                        try {
                            // A price that Float.parseFloat cannot read throws at once and lands
                            // in the catch below, which clears the form.
                            productPrice = Float.parseFloat(AppData.products[i][4]);
                            // Row columns: 3 default quantity, 4 price, 5 programmable number, 6
                            // phone, 8 quantity, 9 give-me enabled, 10 give-me value, 11 tell
                            // number, 12 to 14 attachments, 15 maximum quantity, 16 query, 17 to
                            // 19 bonuses, 20 SIM type, 21 to 29 identity fields.
                            needPhoneFlag = AppData.products[i][6];
                            needProgNoFlag = AppData.products[i][5];
                            needTellFlag = AppData.products[i][11];//Need Tell

                            needQuantityFlag = AppData.products[i][8];
                            maxQuantity = AppData.products[i][15];
                            giveMeEnabledFlag = AppData.products[i][9];
                            needAtt0Flag = AppData.products[i][12];
                            needAtt1Flag = AppData.products[i][13];
                            needAtt2Flag = AppData.products[i][14];
                            giveMeValue = AppData.products[i][10];
                            queryEnabledFlag = AppData.products[i][16];
                            grantAutoBonusValue = AppData.products[i][17];//grantAutoBonus
                            autoBonusValue = AppData.products[i][18];
                            manualBonusValue = AppData.products[i][19];
                            activeSimTypeId = AppData.products[i][20];
                            haveSimIdFlag = AppData.products[i][21];
                            haveFullNameFlag = AppData.products[i][22];
                            haveBornDateFlag = AppData.products[i][23];
                            haveBornCityFlag = AppData.products[i][24];
                            haveBornAddressFlag = AppData.products[i][25];
                            identifiedType = AppData.products[i][26];
                            haveIdentifiedIdFlag = AppData.products[i][27];
                            haveIssueDateFlag = AppData.products[i][28];
                            haveIssueCityFlag=AppData.products[i][29];
                            defaultQuantity = AppData.products[i][3];

                            // Prints the quantity flag to stdout; the form does not use the
                            // output.
                            System.out.println("vNeedQuantity:");
                            System.out.println(needQuantityFlag);
                            ///********************************************************

                            notesLabel.setVisibility(View.VISIBLE);
                            notesEdit.setVisibility(View.VISIBLE);
                            // The query button is shown only for products whose query flag is "1".
                            if (queryEnabledFlag.equalsIgnoreCase("1")) {
                                queryButton.setVisibility(View.VISIBLE);
                            }else{
                                queryButton.setVisibility(View.GONE);
                            }

                            //Need PhoneNo ********************************************************

                            if (needPhoneFlag.equalsIgnoreCase("1")) {
                                // The label, contact-search button, input and their layout are
                                // shown or hidden together, so the phone row is never half
                                // visible.
                                phoneNoLabel.setVisibility(View.VISIBLE);
                                searchContactButton.setVisibility(View.VISIBLE);
                                phoneNumberEdit.setVisibility(View.VISIBLE);
                                mobileNoLayout.setVisibility(View.VISIBLE);


                            } else {
                                phoneNoLabel.setVisibility(View.GONE);
                                searchContactButton.setVisibility(View.GONE);
                                phoneNumberEdit.setVisibility(View.GONE);
                                mobileNoLayout.setVisibility(View.GONE);


                            }

                            //Need Programmable No  ***********************************************

                            if (needProgNoFlag.equalsIgnoreCase("1")) {
                                progNoLabel.setVisibility(View.VISIBLE);
                                progNoEdit.setVisibility(View.VISIBLE);
                            } else {
                                progNoLabel.setVisibility(View.GONE);
                                progNoEdit.setVisibility(View.GONE);
                            }

                            //Need Tell   *********************************************************

                            if (needTellFlag.equalsIgnoreCase("1")) {
                                tellNoLabel.setVisibility(View.VISIBLE);

                                searchTellContactButton.setVisibility(View.VISIBLE);
                                tellNumberInput.setVisibility(View.VISIBLE);
                                tellNoLayout.setVisibility(View.VISIBLE);

                            } else {
                                tellNoLabel.setVisibility(View.GONE);

                                searchTellContactButton.setVisibility(View.GONE);
                                tellNumberInput.setVisibility(View.GONE);
                                tellNoLayout.setVisibility(View.GONE);

                            }

                            //Need A0 IMAGE   *********************************************************
                            if (needAtt0Flag.equalsIgnoreCase("1")) {
                                // All five views of the attachment row change together, including
                                // the path field that shows where the image came from.
                                attLabel.setVisibility(View.VISIBLE);
                                capture0Button.setVisibility(View.VISIBLE);
                                gallery0Button.setVisibility(View.VISIBLE);
                                attUri0Edit.setVisibility(View.VISIBLE);
                                attLayout.setVisibility(View.VISIBLE);

                            } else {
                                attLabel.setVisibility(View.GONE);
                                capture0Button.setVisibility(View.GONE);
                                gallery0Button.setVisibility(View.GONE);
                                attUri0Edit.setVisibility(View.GONE);
                                attLayout.setVisibility(View.GONE);

                            }

                            //Need A1 IMAGE  *********************************************************
                            if (needAtt1Flag.equalsIgnoreCase("1")) {
                                att1Label.setVisibility(View.VISIBLE);
                                capture1Button.setVisibility(View.VISIBLE);
                                gallery1Button.setVisibility(View.VISIBLE);
                                attUri1Edit.setVisibility(View.VISIBLE);
                                att1Layout.setVisibility(View.VISIBLE);

                            } else {
                                att1Label.setVisibility(View.GONE);
                                capture1Button.setVisibility(View.GONE);
                                gallery1Button.setVisibility(View.GONE);
                                attUri1Edit.setVisibility(View.GONE);
                                att1Layout.setVisibility(View.GONE);

                            }

                            //Need A2 IMAGE  *********************************************************
                            if (needAtt2Flag.equalsIgnoreCase("1")) {
                                att2Label.setVisibility(View.VISIBLE);
                                capture2Button.setVisibility(View.VISIBLE);
                                gallery2Button.setVisibility(View.VISIBLE);
                                attUri2Edit.setVisibility(View.VISIBLE);
                                att2Layout.setVisibility(View.VISIBLE);

                            } else {
                                att2Label.setVisibility(View.GONE);
                                capture2Button.setVisibility(View.GONE);
                                gallery2Button.setVisibility(View.GONE);
                                attUri2Edit.setVisibility(View.GONE);
                                att2Layout.setVisibility(View.GONE);

                            }

                            //Need Quantity ********************************************************
                            if (needQuantityFlag.equalsIgnoreCase("1")) {
                                quantityLabel.setVisibility(View.VISIBLE);

                                quantityEdit.setVisibility(View.VISIBLE);


                            // When the product needs a quantity the total starts at 0 and is
                            // filled in by QuantityWatcher once a quantity is typed or set.
                            float totalPrice = 0;
                                totalPriceLabel.setVisibility(View.VISIBLE);
                                totalPriceEdit.setVisibility(View.VISIBLE);
                                totalPriceEdit.setText(String.valueOf(totalPrice));
                            } else {
                                quantityLabel.setVisibility(View.GONE);
                                quantityEdit.setVisibility(View.GONE);
                                totalPriceLabel.setVisibility(View.VISIBLE);
                                totalPriceEdit.setVisibility(View.VISIBLE);
                                // Without a quantity field the total is the plain product price,
                                // e.g. 250.0.
                                totalPriceEdit.setText(String.valueOf(productPrice));
                            }

                            //need GiveMe **************************************************
                            if (giveMeEnabledFlag.equalsIgnoreCase("1")) {
                                // The spinner is rebuilt before it is shown, so its second entry
                                // carries the give-me value from column 10 of this product's row.
                                loadGiveMeSpinner();
                                giveMeLabel.setVisibility(View.VISIBLE);
                                giveMeSpinner.setVisibility(View.VISIBLE);
                                checkSolfahButton.setVisibility(View.VISIBLE);

                            } else {
                                giveMeLabel.setVisibility(View.GONE);
                                giveMeSpinner.setVisibility(View.GONE);
                                checkSolfahButton.setVisibility(View.GONE);
                            }

                            // Each bonus row is shown only when its value is not "0", and the
                            // value is written into the row's read-only field.
                            if (grantAutoBonusValue.equalsIgnoreCase("0")) {
                                grantAutoBonusLabel.setVisibility(View.GONE);
                                grantAutoBonusEdit.setVisibility(View.GONE);

                            } else {
                                grantAutoBonusLabel.setVisibility(View.VISIBLE);
                                grantAutoBonusEdit.setVisibility(View.VISIBLE);
                                grantAutoBonusEdit.setText(grantAutoBonusValue);
                            }

                            if (autoBonusValue.equalsIgnoreCase("0")) {
                                autoBonusLabel.setVisibility(View.GONE);
                                autoBonusValueEdit.setVisibility(View.GONE);

                            } else {
                                autoBonusLabel.setVisibility(View.VISIBLE);
                                autoBonusValueEdit.setVisibility(View.VISIBLE);
                                autoBonusValueEdit.setText(autoBonusValue);
                            }

                            if (manualBonusValue.equalsIgnoreCase("0")) {
                                manualBonusLabel.setVisibility(View.GONE);
                                manualBonusEdit.setVisibility(View.GONE);

                            } else {
                                manualBonusLabel.setVisibility(View.VISIBLE);
                                manualBonusEdit.setVisibility(View.VISIBLE);
                                manualBonusEdit.setText(manualBonusValue);
                            }

                            //Update Identity Attributes
                            if (haveSimIdFlag.equalsIgnoreCase("0")) {
                                // The first barcode button is shown or hidden together with the
                                // SIM id field it fills.
                                simIdLabel.setVisibility(View.GONE);
                                simIdEdit.setVisibility(View.GONE);
                                bar1Button.setVisibility(View.GONE);

                            }else{
                                simIdLabel.setVisibility(View.VISIBLE);
                                simIdEdit.setVisibility(View.VISIBLE);
                                bar1Button.setVisibility(View.VISIBLE);
                            }

                            if (haveFullNameFlag.equalsIgnoreCase("0")) {
                                fullNameLabel.setVisibility(View.GONE);
                                fullNameEdit.setVisibility(View.GONE);
                            }else{
                                fullNameLabel.setVisibility(View.VISIBLE);
                                fullNameEdit.setVisibility(View.VISIBLE);
                            }

                            if (haveBornDateFlag.equalsIgnoreCase("0")) {
                                bornDateLabel.setVisibility(View.GONE);
                                bornDateLayout.setVisibility(View.GONE);
                                bornDateEdit.setVisibility(View.GONE);

                            }else{
                                bornDateLabel.setVisibility(View.VISIBLE);
                                bornDateLayout.setVisibility(View.VISIBLE);
                                bornDateEdit.setVisibility(View.VISIBLE);
                            }

                            if (haveBornCityFlag.equalsIgnoreCase("0")) {
                                bornCityLabel.setVisibility(View.GONE);
                                bornCityEdit.setVisibility(View.GONE);

                            }else{
                                bornCityLabel.setVisibility(View.VISIBLE);
                                bornCityEdit.setVisibility(View.VISIBLE);
                            }

                            if (haveBornAddressFlag.equalsIgnoreCase("0")) {
                                bornAddressLabel.setVisibility(View.GONE);
                                bornAddressEdit.setVisibility(View.GONE);

                            }else{
                                bornAddressLabel.setVisibility(View.VISIBLE);
                                bornAddressEdit.setVisibility(View.VISIBLE);
                            }

                            if (haveIdentifiedIdFlag.equalsIgnoreCase("0")) {
                                identifiedIdLabel.setVisibility(View.GONE);
                                identifiedIdEdit.setVisibility(View.GONE);
                                // The second barcode button is shown or hidden together with the
                                // identity number field it fills.
                                bar2Button.setVisibility(View.GONE);

                            }else{
                                identifiedIdLabel.setVisibility(View.VISIBLE);
                                identifiedIdEdit.setVisibility(View.VISIBLE);
                                bar2Button.setVisibility(View.VISIBLE);
                            }

                            if (haveIssueDateFlag.equalsIgnoreCase("0")) {
                                issueDateLabel.setVisibility(View.GONE);
                                issueDateLayout.setVisibility(View.GONE);
                                issueDateEdit.setVisibility(View.GONE);

                            }else{
                                issueDateLabel.setVisibility(View.VISIBLE);
                                issueDateLayout.setVisibility(View.VISIBLE);
                                issueDateEdit.setVisibility(View.VISIBLE);
                            }

                            if (haveIssueCityFlag.equalsIgnoreCase("0")) {
                                issueCityLabel.setVisibility(View.GONE);
                                issueCityEdit.setVisibility(View.GONE);

                            }else{
                                issueCityLabel.setVisibility(View.VISIBLE);
                                issueCityEdit.setVisibility(View.VISIBLE);
                            }
                            if (!defaultQuantity.equalsIgnoreCase("0")) {
                                // Setting the default quantity fires QuantityWatcher, which
                                // computes the total with the productPrice already read from this
                                // row, e.g. 2 × 250.0 = 500.0.
                                quantityEdit.setText(defaultQuantity);
                            }
                            totalPriceEdit.setVisibility(View.VISIBLE);
                            totalPriceLabel.setVisibility(View.VISIBLE);
                            // With both give-me and quantity enabled, the total row is hidden,
                            // though QuantityWatcher keeps updating its text.
                            if (giveMeEnabledFlag.equalsIgnoreCase("1")&&needQuantityFlag.equalsIgnoreCase("1")){
                                totalPriceEdit.setVisibility(View.GONE);
                                totalPriceLabel.setVisibility(View.GONE);
                            }
                            // productId is set last, after all flags and views are ready, so the >
                            // 0 test used by the send paths passes only for a completely loaded
                            // row.
                            productId = Integer.parseInt(AppData.products[i][0]);
                        } catch (Exception ex) {
                            // A failure while reading the row undoes every field and view change,
                            // leaving the form as if no product were chosen.
                            System.out.println(ex.getMessage());
                            productId = 0;// 0 Default
                            productPrice = 0;// 0 Default
                            needPhoneFlag="0";// 0 Default
                            needProgNoFlag="0";// 0 Default
                            needQuantityFlag="0";// 0 Default
                            maxQuantity="0";// 0 Default
                            progNoEdit.setText("");// 0 Default

                            quantityEdit.setText("");// 0 Default
                            totalPriceEdit.setText("");// 0 Default
                            notesEdit.setText("");// 0 Default

                            needTellFlag="0";// 0 Default
                            needAtt0Flag="0";// 0 Default
                            needAtt1Flag="0";// 0 Default
                            needAtt2Flag="0";// 0 Default
                            defaultQuantity = "0";// 0 Default

                            queryEnabledFlag = "0";// 0 Default

                            grantAutoBonusValue ="0";
                            autoBonusValue = "0";
                            manualBonusValue ="0";
                            activeSimTypeId = "0";
                            haveSimIdFlag = "0";
                            haveFullNameFlag = "0";
                            haveBornDateFlag="0";
                            haveBornCityFlag="0";
                            haveBornAddressFlag="0";
                            haveIdentifiedIdFlag="0";
                            haveIssueDateFlag="0";
                            haveIssueCityFlag="0";

                            attUri0Edit.setVisibility(View.GONE);
                            attUri1Edit.setVisibility(View.GONE);
                            attUri2Edit.setVisibility(View.GONE);
                            //Need PhoneNo ********************************************************

                            phoneNoLabel.setVisibility(View.GONE);
                            searchContactButton.setVisibility(View.GONE);
                            phoneNumberEdit.setVisibility(View.GONE);
                            mobileNoLayout.setVisibility(View.GONE);

                            //Need Programmable No  ***********************************************

                            progNoLabel.setVisibility(View.GONE);
                            progNoEdit.setVisibility(View.GONE);

                            //Need Tell   *********************************************************

                            tellNoLabel.setVisibility(View.GONE);
                            searchTellContactButton.setVisibility(View.GONE);
                            tellNumberInput.setVisibility(View.GONE);
                            tellNoLayout.setVisibility(View.GONE);

                            //Need A0 IMAGE   *********************************************************

                            attLabel.setVisibility(View.GONE);
                            attUri0Edit.setVisibility(View.GONE);
                            capture0Button.setVisibility(View.GONE);
                            gallery0Button.setVisibility(View.GONE);
                            attLayout.setVisibility(View.GONE);

                            //Need A1 IMAGE  *********************************************************

                            att1Label.setVisibility(View.GONE);
                            attUri1Edit.setVisibility(View.GONE);
                            capture1Button.setVisibility(View.GONE);
                            gallery1Button.setVisibility(View.GONE);
                            att1Layout.setVisibility(View.GONE);

                            //Need A2 IMAGE  *********************************************************

                            att2Label.setVisibility(View.GONE);
                            attUri2Edit.setVisibility(View.GONE);
                            capture2Button.setVisibility(View.GONE);
                            gallery2Button.setVisibility(View.GONE);
                            att2Layout.setVisibility(View.GONE);

                            //Need Quantity ********************************************************

                            quantityLabel.setVisibility(View.GONE);
                            quantityEdit.setVisibility(View.GONE);
                            totalPriceLabel.setVisibility(View.GONE);
                            totalPriceEdit.setVisibility(View.GONE);

                            grantAutoBonusLabel.setVisibility(View.GONE);
                            grantAutoBonusEdit.setVisibility(View.GONE);

                            autoBonusLabel.setVisibility(View.GONE);
                            autoBonusValueEdit.setVisibility(View.GONE);

                            manualBonusLabel.setVisibility(View.GONE);
                            manualBonusEdit.setVisibility(View.GONE);

                            giveMeLabel.setVisibility(View.GONE);
                            giveMeSpinner.setVisibility(View.GONE);
                            checkSolfahButton.setVisibility(View.GONE);

                            notesLabel.setVisibility(View.GONE);
                            notesEdit.setVisibility(View.GONE);
                            queryButton.setVisibility(View.GONE);
                            // The identity fields are hidden and emptied as part of the failure
                            // reset.
                            setAttFieldsVisible("0");
                        }
                    }
                }
            }
    }
    //************************************************
    public void loadGiveMeSpinner(){
        // The first entry "0: ..." means no give-me; the second starts with the product's give-me
        // value, which the submit code reads back by splitting on ':'.
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("0: لا") ;
        spinnerArray.add(giveMeValue+ ": نعم");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.listview_layout, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter resets the selection to the "0" entry, so a new product starts
        // with give-me off.
        giveMeSpinner.setAdapter(spinnerAdapter);
    }
    //************************************************
    public void loadCategorySpinner(){
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // The placeholder at position 0 has id "0". Category i in AppData.categories sits at
        // spinner position i + 1, which onCreate relies on when it applies SelectedCateIndexId.
        spinnerArray.add("0: اختار الفئة") ;
        for (int i = 0; i < AppData.categoryCount; i++) {
           String cateID = AppData.categories[i][0];
           String cateName = AppData.categories[i][1];
            // Items are "id:name"; the selection listener keeps only the part before the first
            // ':'.
            spinnerArray.add(cateID + ":" + cateName) ;
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.listview_layout, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerAdapter);
    }
    //************************************************
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {


        // Request codes: 1 and 8 are contact searches for the mobile and tell numbers. 2 to 4 are
        // gallery picks for attachments 0 to 2, and 5 to 7 are camera captures for the same
        // attachments. 10 and 20 are barcode scans into the SIM id and identity number fields.
        if (reqCode == 10) {
            // A cancelled scan leaves the SIM id field as it was.
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");

                // The scanned text is written as it comes; validateAndSubmit later turns separator
                // characters into spaces.
                simIdEdit.setText(contents);
            }
        }
        if (reqCode == 20) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");

                identifiedIdEdit.setText(contents);
            }
        }
        if (reqCode == 1) {
            if (resultCode == RESULT_OK) {
                String selPhoneNumber = data.getStringExtra("SelectedPhoneNumber");
                // The "+967" prefix is removed from mobile numbers picked from contacts, so
                // "+967712345678" becomes "712345678" and passes the 9-character rule. Other
                // formats are kept as they come.
                phoneNumberEdit.setText(selPhoneNumber.replace("+967", ""));

            }
        }
        //*********************************************
        Bitmap imageBitmap ;
        //*********************************************
        if (reqCode == 2){
            // A cancelled pick resets the slot to "0" in the else branch, and the attachment check
            // then asks for the image again.
            if (resultCode == RESULT_OK){
                try {
                    Uri selectedImage = data.getData();
                    // The DATA column gives a file path only for display in the path field; the
                    // image itself is read through the content Uri below.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        // If the column is missing, getColumnIndex returns -1 and getString
                        // throws. The catch then shows a toast and the slot keeps its previous
                        // value.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed in finally, so it is released even when reading the
                        // path throws.
                        cursor.close();
                    }

                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    // The full-size image is decoded before encodeBitmapToBase64 shrinks it to
                    // JPEG at quality 10.
                    imageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    att0Image = encodeBitmapToBase64(imageBitmap);
                    // The path field only shows where the image came from; att0Image holds what is
                    // sent.
                    attUri0Edit.setText(picturePath);

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                att0Image ="0";
            }
        }
        //*********************************************
        if (reqCode == 3){
            // Same steps as request code 2, applied to the second attachment slot.
            if (resultCode == RESULT_OK){
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    imageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    att1Image = encodeBitmapToBase64(imageBitmap);
                    attUri1Edit.setText(picturePath);

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                att1Image ="0";
            }
        }
        //*********************************************
        if (reqCode == 4){
            // Same steps as request code 2, applied to the third attachment slot.
            if (resultCode == RESULT_OK){
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    imageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    att2Image = encodeBitmapToBase64(imageBitmap);
                    attUri2Edit.setText(picturePath);

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                att2Image ="0";
            }
        }
        //*********************************************
        if (reqCode == 5) {
            // The camera result carries no data; the photo is read from the path set in
            // launchCamera0.
            if (resultCode == RESULT_OK) {
                try {
                    File file = new File(photoPath0);
                    // If the file was not written, nothing happens and the slot keeps its earlier
                    // value, with no message.
                    if (file.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        att0Image = encodeBitmapToBase64(imageBitmap);
                        attUri0Edit.setText(photoPath0);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // A cancelled capture resets the slot to "0", which fails the attachment check.
                att0Image = "0";
            }
        }
        //*********************************************
        if (reqCode == 6) {
            // Same steps for the second slot, reading the file named in photoPath1.
            if (resultCode == RESULT_OK) {
                try {
                    File file = new File(photoPath1);
                    if (file.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        att1Image = encodeBitmapToBase64(imageBitmap);
                        attUri1Edit.setText(photoPath1);

                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                att1Image = "0";
            }
        }
        //*********************************************
        if (reqCode == 7) {
            // Same steps for the third slot, reading the file named in photoPath2.
            if (resultCode == RESULT_OK) {
                try {
                    File file = new File(photoPath2);
                    if (file.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        att2Image = encodeBitmapToBase64(imageBitmap);
                        attUri2Edit.setText(photoPath2);

                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                att2Image = "0";
            }
        }
        //*********************************************
        if (reqCode == 8) {
            if (resultCode == RESULT_OK) {
                String selPhoneNumber = data.getStringExtra("SelectedPhoneNumber");
                // Tell numbers from contacts are written as they come, with no prefix stripped, so
                // they must already be 8 characters starting with '0' to pass validation.
                tellNumberInput.setText(selPhoneNumber);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate and setContentView must run before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_by_cate);



        // Without the contacts permission the screen does not build: the permission request is
        // started and the activity finishes at once.
        if (checkContactsPermission()) {

            // Locale.US keeps ASCII digits in the dd-MM-yyyy dates whatever the device locale is.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            final Calendar c = Calendar.getInstance();




            // The caller passes the category id, and the spinner position as a string. The
            // position must parse as an int, since setSelection below uses Integer.parseInt on it.
            String selectedCateId = getIntent().getStringExtra("SelectedCateId");
            String selectedCateIndexId = getIntent().getStringExtra("SelectedCateIndexId");



            // Set before the views are bound, so other classes see this instance as soon as
            // onCreate runs.
            currentActivity = this;

            //***********************************************
            categorySpinner = (Spinner)findViewById(R.id.spinnerProductCate);
            productSpinner = (Spinner)findViewById(R.id.spinnerProduct);

            productsLayout = (LinearLayout)findViewById(R.id.ProductsLayout);

            saveButton = (Button)findViewById(R.id.SaveButtonBC);
            // The color filter tints the button background with MULTIPLY; the same tint is applied
            // to each button below.
            saveButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            saveButton.setOnClickListener(saveClickListener);
            //*********************************

            floatingSaveButton = (FloatingActionButton) findViewById(R.id.floatingActionButtonSaveNewOrder);
            floatingSaveButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // performClick runs the save button's listener, so the floating button goes
                    // through validateAndSubmit too.
                    saveButton.performClick();
                }
            });

            // The floating button shows text rendered to a bitmap, since a FloatingActionButton
            // displays an image rather than a text label.
            floatingSaveButton.setImageBitmap(createTextBitmap("ارسال", 40, Color.WHITE));

            //*********************************
            cancelButton = (Button)findViewById(R.id.CancelButtonBC);
            cancelButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            cancelButton.setOnClickListener(cancelClickListener);
            //*********************************
            queryButton = (Button)findViewById(R.id.buttonQB);
            queryButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            queryButton.setOnClickListener(queryClickListener);
            //*********************************
            mobileNoLayout = (LinearLayout)findViewById(R.id.MobileNoLayout);
            tellNoLayout = (LinearLayout)findViewById(R.id.TellNoLayout);
            attLayout = (LinearLayout)findViewById(R.id.AttLayout);
            att1Layout = (LinearLayout)findViewById(R.id.Att1Layout);
            att2Layout = (LinearLayout)findViewById(R.id.Att2Layout);
            //*********************************
            searchContactButton = (Button)findViewById(R.id.buttonSearchContactBtnBC);
            searchContactButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            searchContactButton.setOnClickListener(phoneContactClickListener);
            //*********************************
            searchTellContactButton = (Button)findViewById(R.id.buttonSearchTellContactBtnBC);
            searchTellContactButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            searchTellContactButton.setOnClickListener(tellContactClickListener);
            //*********************************
            simIdLabel =(TextView)findViewById(R.id.TextViewSIM_ID);
            simIdEdit = (EditText) findViewById(R.id.editTextSIM_ID);


            fullNameLabel =(TextView)findViewById(R.id.TextViewFULL_NAME);
            fullNameEdit = (EditText) findViewById(R.id.editTextFULL_NAME);



            bornDateLayout = (LinearLayout)findViewById(R.id.LinearLayoutBORN_DATE);
            bornDateLabel = (TextView) findViewById(R.id.textViewBORN_DATE);
            bornDateEdit = (EditText) findViewById(R.id.editTextBORN_DATE);



            bornCityLabel =(TextView)findViewById(R.id.TextViewBORN_CITY);
            bornCityEdit = (EditText) findViewById(R.id.editTextBORN_CITY);


            bornAddressLabel =(TextView)findViewById(R.id.TextViewBORN_ADDRESS);
            bornAddressEdit = (EditText) findViewById(R.id.editTextBORN_ADDRESS);


            identifiedIdLabel =(TextView)findViewById(R.id.TextViewIDENTIFIED_ID);
            identifiedIdEdit = (EditText) findViewById(R.id.editTextIDENTIFIED_ID);



            issueDateLayout = (LinearLayout)findViewById(R.id.LinearLayoutISSUE_DATE);
            issueDateLabel = (TextView) findViewById(R.id.textViewISSUE_DATE);
            issueDateEdit = (EditText) findViewById(R.id.editTextISSUE_DATE);



            issueCityLabel =(TextView)findViewById(R.id.TextViewISSUE_CITY);
            issueCityEdit = (EditText) findViewById(R.id.editTextISSUE_CITY);

            //*********************************
            progNoEdit = (EditText) findViewById(R.id.editTextProgNoBC);
            quantityEdit = (EditText) findViewById(R.id.editTextQuantityBC);
            totalPriceEdit = (EditText) findViewById(R.id.editTextTotalPriceBC);
            notesEdit = (EditText) findViewById(R.id.editTextNotesBC);
            attUri0Edit = (EditText) findViewById(R.id.editTextUriAtt0BC);
            attUri1Edit = (EditText) findViewById(R.id.editTextUriAtt1BC);
            attUri2Edit = (EditText) findViewById(R.id.editTextUriAtt2BC);
            giveMeSpinner = (Spinner)findViewById(R.id.spinnerGiveMeBC);

            grantAutoBonusEdit = (EditText) findViewById(R.id.editTextGRANT_AUTO_BONUS);
            autoBonusValueEdit = (EditText) findViewById(R.id.editTextAUTO_BONUS_VALUE);
            manualBonusEdit = (EditText) findViewById(R.id.editTextMANAUL_BONUS_VALUE);

            phoneNoLabel = (TextView) findViewById(R.id.TextViewPhoneNoBC);
            progNoLabel = (TextView) findViewById(R.id.TextViewProgNoBC);
            tellNoLabel = (TextView) findViewById(R.id.TextViewTellNoBC);
            quantityLabel = (TextView) findViewById(R.id.TextViewQuantityBC);
            totalPriceLabel = (TextView) findViewById(R.id.textViewTotalPriceBC);
            giveMeLabel = (TextView) findViewById(R.id.textViewGiveMeBC);
            notesLabel = (TextView) findViewById(R.id.TextViewNotesBC);

            grantAutoBonusLabel = (TextView) findViewById(R.id.textViewGRANT_AUTO_BONUS);
            autoBonusLabel = (TextView) findViewById(R.id.textViewAUTO_BONUS_VALUE);
            manualBonusLabel = (TextView) findViewById(R.id.textViewMANAUL_BONUS_VALUE);

            attLabel = (TextView) findViewById(R.id.TextViewAttBC);
            att1Label = (TextView) findViewById(R.id.TextViewAtt1BC);
            att2Label = (TextView) findViewById(R.id.TextViewAtt2BC);
            //*********************************
            capture0Button = (Button)findViewById(R.id.buttonCaptureBC);
            capture0Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            capture0Button.setOnClickListener(capture0ClickListener);



            //*********************************
            capture1Button = (Button)findViewById(R.id.buttonCapture1BC);
            capture1Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            capture1Button.setOnClickListener(capture1ClickListener);

            //*********************************
            capture2Button = (Button)findViewById(R.id.buttonCapture2BC);
            capture2Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            capture2Button.setOnClickListener(capture2ClickListener);
            //*********************************
            bar1Button = (Button)findViewById(R.id.buttonBar1);
            bar1Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            //*********************************
            bar2Button = (Button)findViewById(R.id.buttonBar2);
            bar2Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            //*********************************
            checkSolfahButton = (Button)findViewById(R.id.buttonCheckSolfah);
            checkSolfahButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            checkSolfahButton.setOnClickListener(checkSolfahClickListener);
            //*********************************
            gallery0Button = (Button)findViewById(R.id.buttonGularyBC);
            gallery0Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            gallery0Button.setOnClickListener(gallery0ClickListener);
            //*********************************
            gallery1Button = (Button)findViewById(R.id.buttonGulary1BC);
            gallery1Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            gallery1Button.setOnClickListener(gallery1ClickListener);
            //*********************************
            gallery2Button = (Button)findViewById(R.id.buttonGulary2BC);
            gallery2Button.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            gallery2Button.setOnClickListener(gallery2ClickListener);
            //*********************************
            phoneNumberEdit = (AutoCompleteTextView) findViewById(R.id.actvToPhoneNumberBC);
            tellNumberInput = (AutoCompleteTextView) findViewById(R.id.actvToTellNumberBC);
            //************************************************
            phoneNoLabel.setVisibility(View.GONE);
            searchContactButton.setVisibility(View.GONE);
            phoneNumberEdit.setVisibility(View.GONE);
            mobileNoLayout.setVisibility(View.GONE);

            progNoLabel.setVisibility(View.GONE);
            progNoEdit.setVisibility(View.GONE);

            tellNoLabel.setVisibility(View.GONE);
            searchTellContactButton.setVisibility(View.GONE);
            tellNumberInput.setVisibility(View.GONE);
            tellNoLayout.setVisibility(View.GONE);

            attLabel.setVisibility(View.GONE);
            attUri0Edit.setVisibility(View.GONE);
            capture0Button.setVisibility(View.GONE);
            gallery0Button.setVisibility(View.GONE);
            attLayout.setVisibility(View.GONE);

            att1Label.setVisibility(View.GONE);
            attUri1Edit.setVisibility(View.GONE);
            capture1Button.setVisibility(View.GONE);
            gallery1Button.setVisibility(View.GONE);
            att1Layout.setVisibility(View.GONE);

            att2Label.setVisibility(View.GONE);
            attUri2Edit.setVisibility(View.GONE);
            capture2Button.setVisibility(View.GONE);
            gallery2Button.setVisibility(View.GONE);
            att2Layout.setVisibility(View.GONE);

            quantityLabel.setVisibility(View.GONE);
            quantityEdit.setVisibility(View.GONE);
            totalPriceLabel.setVisibility(View.GONE);
            totalPriceEdit.setVisibility(View.GONE);

            grantAutoBonusLabel.setVisibility(View.GONE);
            grantAutoBonusEdit.setVisibility(View.GONE);

            autoBonusLabel.setVisibility(View.GONE);
            autoBonusValueEdit.setVisibility(View.GONE);

            manualBonusLabel.setVisibility(View.GONE);
            manualBonusEdit.setVisibility(View.GONE);

            giveMeLabel.setVisibility(View.GONE);
            giveMeSpinner.setVisibility(View.GONE);
            checkSolfahButton.setVisibility(View.GONE);

            notesLabel.setVisibility(View.GONE);
            notesEdit.setVisibility(View.GONE);
            queryButton.setVisibility(View.GONE);
            // Identity fields are hidden and emptied like the others before the date pickers are
            // set up.
            setAttFieldsVisible("0");
            //************************************************
            bornDateButton = (Button)findViewById(R.id.buttonBORN_DATE);
            bornDateButton.setOnClickListener(bornDateClickListener);

            // The picker opens on today's date. Month values from Calendar are 0-based, matching
            // what DatePickerDialog expects.
            bornDatePicker = new DatePickerDialog(this,new  BornDatePickedListener(this) , c
                    .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));

            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(c
                    .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));

            // The field starts with today's date in dd-MM-yyyy form.
            bornDateEdit.setText(dateFormat.format(newCalendar.getTime()));
            //************************************************
            issueDateButton = (Button)findViewById(R.id.buttonISSUE_DATE);
            issueDateButton.setOnClickListener(issueDateClickListener);

            issueDatePicker = new DatePickerDialog(this,new  IssueDatePickedListener(this), c
                    .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));

            newCalendar = Calendar.getInstance();
            newCalendar.set(c
                    .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));

            issueDateEdit.setText(dateFormat.format(newCalendar.getTime()));

            //************************************************



            categorySpinner.setOnItemSelectedListener (new CategorySelectedListener(this));
            // Listeners are attached before the adapters are set, so the spinners' own selection
            // callbacks also go through loadCategoryProducts and loadProductDetails.
            productSpinner.setOnItemSelectedListener (new ProductSelectedListener(this));
            giveMeSpinner.setOnItemSelectedListener (new GiveMeSelectedListener(this));


            // The category list must exist before setSelection below can pick a position in it.
            loadCategorySpinner();
            // Starts from the empty state, with no category and every product field hidden.
            loadCategoryProducts("0");

            // The watcher recomputes the total on each edit of the quantity field, including edits
            // made by code such as the default quantity.
            quantityEdit.addTextChangedListener(new QuantityWatcher(quantityEdit));


            //**********************************
            categorySpinner.setSelection(Integer.parseInt(selectedCateIndexId));
            // The category is loaded directly here. The spinner's selection callback also calls
            // loadCategoryProducts with the id it reads from the selected item, so the id and
            // index extras must point to the same category.
            loadCategoryProducts(selectedCateId);
        }
        else{
            // Runs when the contacts permission is missing; the form closes without setting a
            // result.
            finish();
        }



    }
    //**********************************
    View.OnClickListener saveClickListener = new
            View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The save button only validates. submitOrder runs from inside
                    // validateAndSubmit once every check passes.
                    validateAndSubmit(v);
                }
            };
    //**********************************
    private View.OnClickListener bornDateClickListener = new
            BornDateClickListener(this);
    //**********************************
    private View.OnClickListener issueDateClickListener = new
            IssueDateClickListener(this);
    //**********************************
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button returns RESULT_CANCELED to the caller and closes the form.
            cancelAndFinish(v);
        }
    };
    //**********************************
    private View.OnClickListener queryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendQueryCommand(v);
        }
    };
    /**
     * Both contact buttons open the same search screen; they differ only in request code, 1 for
     * the mobile number and 8 for the tell number.
     */
    private View.OnClickListener phoneContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickPhoneContact(v);
        }
    };
    private View.OnClickListener tellContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickTellContact(v);
        }
    };
    private View.OnClickListener capture0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureAtt0(v);
        }
    };
    private View.OnClickListener gallery0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickAtt0Image(v);
        }
    };
    private View.OnClickListener capture1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureAtt1(v);
        }
    };
    private View.OnClickListener gallery1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickAtt1Image(v);
        }
    };
    private View.OnClickListener capture2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureAtt2(v);
        }
    };
    private View.OnClickListener gallery2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickAtt2Image(v);
        }
    };
    /**
     * Opens the inquiry flow, which validates the form and asks for confirmation before sending.
     */
    private View.OnClickListener checkSolfahClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmSolfahInquiry(v);
        }
    };
    //******************************************************
    private class CategorySelectedListener implements AdapterView.OnItemSelectedListener
    {
        /**
         * Keeps the context it was built with; selection handling uses the enclosing activity's
         * methods.
         */
        private Context parentContext;

        public CategorySelectedListener(final Context context)
        {
            this.parentContext = context;

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

            // Items are "id:name", so splitting on ':' gives the id; the placeholder gives "0",
            // which clears and hides the product area.
            String selectedCategoryId = parent.getItemAtPosition(pos).toString().split("\\:")[0];
            loadCategoryProducts(selectedCategoryId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    //******************************************************
    private class ProductSelectedListener implements AdapterView.OnItemSelectedListener
    {
        private Context parentContext;

        public ProductSelectedListener(final Context context)
        {
            this.parentContext = context;

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

            // Product items are "id:name" from loadCategoryProducts; the id picks the row in
            // loadProductDetails.
            String selectedProductId = parent.getItemAtPosition(pos).toString().split("\\:")[0];
            loadProductDetails(selectedProductId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    //******************************************************
    private class GiveMeSelectedListener implements AdapterView.OnItemSelectedListener
    {
        private Context parentContext;

        public GiveMeSelectedListener(final Context context)
        {
            this.parentContext = context;

        }

        /**
         * Choosing a give-me entry does not recompute the total. QuantityWatcher reads the spinner
         * only when the quantity text changes.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    //***************************************************************
    protected class BornDateClickListener implements View.OnClickListener {

        /**
         * Holds the activity passed in; the click is handled by the enclosing activity's
         * showBornDatePicker.
         */
        Activity parentActivity = null;

        public BornDateClickListener(Activity activity) {

            this.parentActivity = activity;

        }

        @Override
        public void onClick(View v) {
            // Shows the born-date picker built in onCreate.
            showBornDatePicker(v);
        }

    }
    //*******************************************************************
    protected class IssueDateClickListener implements View.OnClickListener {

        Activity parentActivity = null;

        public IssueDateClickListener(Activity activity) {

            this.parentActivity = activity;

        }

        @Override
        public void onClick(View v) {
            // Shows the issue-date picker built in onCreate.
            showIssueDatePicker(v);
        }

    }
    //*******************************************************************
    protected class IssueDatePickedListener implements DatePickerDialog.OnDateSetListener {

        Activity parentActivity = null;

        public IssueDatePickedListener(Activity activity) {
            this.parentActivity = activity;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year,
                              int month, int dayOfMonth) {

            // A new Calendar each time; only its date part is used for the formatted text.
            Calendar c = Calendar.getInstance();

            // The month is 0-based, as DatePickerDialog passes it: a month of 2 is formatted as
            // "03".
            c.set(year, month, dayOfMonth);
            // The time fields are zeroed, but the dd-MM-yyyy format prints only the day, month and
            // year.
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            // Writes the date in the same dd-MM-yyyy format that onCreate uses for the starting
            // value.
            issueDateEdit.setText(dateFormat.format(c.getTime()));
        }
    }
    //*********************************************************************************
    protected class BornDatePickedListener implements DatePickerDialog.OnDateSetListener {

        Activity parentActivity = null;

        public BornDatePickedListener(Activity activity) {
            this.parentActivity = activity;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year,
                              int month, int dayOfMonth) {

            // Same steps as the issue-date listener: 0-based month in, dd-MM-yyyy text out.
            Calendar c = Calendar.getInstance();

            c.set(year, month, dayOfMonth);
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            // A picked date replaces any typed text, so the born date is sent in the picker's
            // format.
            bornDateEdit.setText(dateFormat.format(c.getTime()));
        }
    }
    //*********************************************************************************
    private class QuantityWatcher implements TextWatcher {
        /**
         * The field being watched, passed in by onCreate; it is the same view as the activity's
         * quantityEdit.
         */
        private EditText quantityEdit;

        public QuantityWatcher(EditText t) {
            // The watcher keeps its own reference, so it always reads the field it is attached to.
            this.quantityEdit = t;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // The total is quantity × price when a give-me entry other than "0" is selected or
                // the product needs a quantity, e.g. 3 × 250.0 = 750.0; otherwise it is the plain
                // price. The give-me spinner is read only when the product enables give-me, as at
                // submit time; otherwise the entry counts as "0".
                String selItem = giveMeEnabledFlag.equalsIgnoreCase("1") ? giveMeSpinner.getSelectedItem().toString().split("\\:")[0] : "0";
                // Starts at 0, but is written to the total field only after a quantity or price
                // has been worked out.
                float totalPrice = 0;
                if (!selItem.equalsIgnoreCase("0")) {
                    // Float.parseFloat accepts decimals here, e.g. "2.5" × 100.0 = 250.0, though
                    // the submit check later reads the quantity with Integer.parseInt.
                    float qty = Float.parseFloat(quantityEdit.getText().toString());
                    totalPrice = qty * productPrice;
                    totalPriceEdit.setText(String.valueOf(totalPrice));
                } else {
                    if (needQuantityFlag.equalsIgnoreCase("1")) {
                        float qty = Float.parseFloat(quantityEdit.getText().toString());
                        totalPrice = qty * productPrice;
                    } else {
                        // Products without a quantity show the plain price, whatever was typed.
                        totalPrice = productPrice;
                    }
                    totalPriceEdit.setText(String.valueOf(totalPrice));
                }

            }catch(Exception ex){
                // an empty or non-numeric quantity leaves the total unchanged
            }
        }

        /**
         * No work is done before a change; the total is computed only after the text has changed.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Left empty as well, so each edit triggers exactly one recomputation, in
         * afterTextChanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
