/*
 * Drives the order form under Robolectric against the recording shop server. Each test opens the
 * form on a product id, fills fields, then taps a save, query or inquiry control. It then checks
 * three things: what reached the server, the message shown and whether the form closed. Expected
 * commands follow the server's record layout: the command code, a space, comma-joined KEY:VALUE
 * parameters, then the attachment sizes. Expected messages are the server's reply to the first
 * request of a run, which is number 1. Tests that fail validation or never start the server expect
 * an empty received list and an open form.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SubmitTest extends FormTestBase {

    @Test
    public void saveSendsTheOrderShowsTheAnswerAndClosesWithOk() throws Exception {
        // The server has to be listening before the save; the test further down that skips this
        // gets the no-connection path instead.
        startServer();
        openFormOn("11");
        type(R.id.actvToPhoneNumberBC, "712345678");
        tap(R.id.SaveButtonBC);

        // The single record is expected to begin with code CMD0000000038, then the typed number
        // and product 11 as the first KEY:VALUE pairs.
        String order = onlyCommand();
        assertTrue(order, order.startsWith("CMD0000000038 TO_NUMBER:712345678,PRODUCT_ID:11,PRODUCT_PRICE:100.0,"));
        // The message is the server's reply text as sent: first request of the run, so number 1,
        // followed by the code it received.
        assertEquals("تم استلام الطلب رقم 1 (CMD0000000038)", latestMessage());
        // A successful save both finishes the form and hands RESULT_OK back to its caller.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void identityOrderSendsItsFieldsWithTheSeparatorsBlanked() throws Exception {
        // Permissions are granted first so that each control in CAPTURE can be fed a successful
        // camera result before the text fields are typed.
        grantCameraAndStorage();
        startServer();
        openFormOn("21");
        type(R.id.actvToPhoneNumberBC, "712345678");
        type(R.id.editTextProgNoBC, "55");
        for (int button : CAPTURE) {
            capture(button, Activity.RESULT_OK);
        }
        type(R.id.editTextSIM_ID, "8996701234");
        type(R.id.editTextFULL_NAME, "سالم علي");
        type(R.id.editTextBORN_DATE, "07-05-1990");
        type(R.id.editTextBORN_CITY, "عدن");
        // The comma in this address would clash with the comma between parameters, so the expected
        // record turns it into a space: "Block 4, Street 9" becomes "Block 4  Street 9", with two
        // spaces.
        type(R.id.editTextBORN_ADDRESS, "Block 4, Street 9");
        type(R.id.editTextIDENTIFIED_ID, "01010123456");
        type(R.id.editTextISSUE_DATE, "31-12-2021");
        type(R.id.editTextISSUE_CITY, "صنعاء");
        tap(R.id.SaveButtonBC);

        String order = onlyCommand();
        assertTrue(order, order.contains(",PRODUCT_PROG_NO:55,"));
        // The identity fields close the parameter list, which is why att0= follows ISSUE_CITY
        // directly after a space.
        assertTrue(order, order.contains(",ACTIVE_SIM_TYPE_ID:3,SIM_ID:8996701234,FULL_NAME:سالم علي,"
                + "BORN_DATE:07-05-1990,BORN_CITY:عدن,BORN_ADDRESS:Block 4  Street 9,IDENTIFIED_TYPE:2,"
                + "IDENTIFIED_ID:01010123456,ISSUE_DATE:31-12-2021,ISSUE_CITY:صنعاء att0="));
    }

    @Test
    public void withNoServerTheNoConnectionMessageShowsAndTheFormStaysOpen() {
        openFormOn("11");
        type(R.id.actvToPhoneNumberBC, "712345678");
        // The floating save control is used here; with no server started the send fails, and the
        // typed number must survive so the user can retry.
        tap(R.id.floatingActionButtonSaveNewOrder);

        assertEquals("لا يوجد اتصال , يرجى المحاولة مرة اخرى", latestMessage());
        assertFalse(form.isFinishing());
        assertEquals("712345678", text(R.id.actvToPhoneNumberBC));
    }

    @Test
    public void aQuantityAboveTheProductsMaximumIsRejected() throws Exception {
        startServer();
        openFormOn("12");
        // 11 is over product 12's limit, so it gets the invalid-data error and nothing is sent; 3
        // is then accepted and appears as PRODUCT_QUANTITY:3.
        type(R.id.editTextQuantityBC, "11");
        tap(R.id.SaveButtonBC);
        assertEquals(form.getString(R.string.error_invalid_data), error(R.id.editTextQuantityBC));
        assertTrue(server.received.isEmpty());

        type(R.id.editTextQuantityBC, "3");
        tap(R.id.SaveButtonBC);
        assertTrue(onlyCommand().contains(",PRODUCT_QUANTITY:3,"));
    }

    @Test
    public void mobileAndTellNumbersMustHaveTheirLengthAndFirstDigit() throws Exception {
        startServer();
        openFormOn("13");
        // The first pass breaks only the lengths (an 8-digit mobile and a 7-digit tell) and
        // expects the hint strings. The second pass has the right lengths, 9 and 8, but the wrong
        // first digits, 8 and 1, and expects the generic invalid-data error. The values accepted
        // elsewhere in this class are 9 digits starting with 7 and 8 digits starting with 0.
        type(R.id.actvToPhoneNumberBC, "71234567");
        type(R.id.actvToTellNumberBC, "0123456");
        tap(R.id.SaveButtonBC);
        assertEquals(form.getString(R.string.MobileNumberHent), error(R.id.actvToPhoneNumberBC));
        assertEquals(form.getString(R.string.TellNumberHent), error(R.id.actvToTellNumberBC));

        type(R.id.actvToPhoneNumberBC, "812345678");
        type(R.id.actvToTellNumberBC, "11234567");
        tap(R.id.SaveButtonBC);
        assertEquals(form.getString(R.string.error_invalid_data), error(R.id.actvToPhoneNumberBC));
        assertEquals(form.getString(R.string.error_invalid_data), error(R.id.actvToTellNumberBC));

        assertTrue(server.received.isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anEmptyFieldAnUnloadedAttachmentOrNoPriceSendsNothing() throws Exception {
        startServer();
        openFormOn("13");
        type(R.id.actvToPhoneNumberBC, "712345678");
        tap(R.id.SaveButtonBC);
        // Product 13 needs a tell number, so leaving it empty stops the save at that field.
        assertEquals(form.getString(R.string.error_field_required), error(R.id.actvToTellNumberBC));

        ((Spinner) view(R.id.spinnerProduct)).setSelection(4);
        // Spinner entry 4 is a product with no price. After the selection settles and the phone is
        // retyped, the missing price is reported on the phone field.
        idle();
        type(R.id.actvToPhoneNumberBC, "712345678");
        tap(R.id.SaveButtonBC);
        assertEquals(form.getString(R.string.no_price_data), error(R.id.actvToPhoneNumberBC));

        // Reopening on product 23 and saving without loading its attachment gives a toast rather
        // than a field error.
        openFormOn("23");
        tap(R.id.SaveButtonBC);
        assertEquals("يجب عليك تحميل المرفق اولاً", ShadowToast.getTextOfLatestToast());

        // None of the three failed saves reached the server.
        assertTrue(server.received.isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void queryChecksOnlyMobileAndTellThenSendsItsCommand() throws Exception {
        startServer();
        openFormOn("13");
        // A 4-digit mobile fails the query's length check before anything is sent; with valid
        // numbers the query goes out as CMD0000000021, carrying the tell number.
        type(R.id.actvToPhoneNumberBC, "7123");
        tap(R.id.buttonQB);
        assertEquals(form.getString(R.string.MobileNumberHent), error(R.id.actvToPhoneNumberBC));
        assertTrue(server.received.isEmpty());

        type(R.id.actvToPhoneNumberBC, "712345678");
        type(R.id.actvToTellNumberBC, "01234567");
        tap(R.id.buttonQB);
        String query = onlyCommand();
        assertTrue(query, query.startsWith("CMD0000000021 TO_NUMBER:712345678,PRODUCT_ID:13,"));
        assertTrue(query, query.contains(",PRODUCT_TELL_NO:01234567,"));
        assertEquals("تم استلام الطلب رقم 1 (CMD0000000021)", latestMessage());
    }

    @Test
    public void solfahInquiryAsksToConfirmAndYesSendsIt() throws Exception {
        startServer();
        openFormOn("14");
        type(R.id.actvToPhoneNumberBC, "712345678");
        ((Spinner) view(R.id.spinnerGiveMeBC)).setSelection(1);
        // The inquiry button only opens a confirmation dialog; the command is sent from its
        // positive button, so nothing has arrived yet.
        tap(R.id.buttonCheckSolfah);
        assertTrue(server.received.isEmpty());

        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String inquiry = onlyCommand();
        assertTrue(inquiry, inquiry.startsWith("CMD0000000042 TO_NUMBER:712345678,PRODUCT_ID:14,"));
        assertTrue(inquiry, inquiry.contains(",PRODUCT_GIVE_ME:1,PRODUCT_GIVE_ME_VALUE:500,"));
        assertEquals("تم استلام الطلب رقم 1 (CMD0000000042)", latestMessage());
    }

    @Test
    public void declinedSolfahInquiryClosesTheForm() throws Exception {
        startServer();
        openFormOn("14");
        type(R.id.actvToPhoneNumberBC, "712345678");
        tap(R.id.buttonCheckSolfah);
        // Declining the confirmation finishes the form without sending anything.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(server.received.isEmpty());
        assertTrue(form.isFinishing());
    }
}
