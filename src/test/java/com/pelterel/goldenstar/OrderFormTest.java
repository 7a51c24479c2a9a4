/*
 * Drives the order form through the launcher and checks what it shows for each category and
 * product. The checks cover the spinners' contents, which inputs each product's flags make
 * visible, the computed total, the date fields, the permission paths and cancelling. The expected
 * values come from the shipped asset tables, so editing those tables can break these tests.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderFormTest extends FormTestBase {

    /**
     * isShown is true only when the view and all its ancestors are visible, so a hidden parent
     * layout fails the field too. The resource entry name labels a failing id.
     */
    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(form.getResources().getResourceEntryName(id), shown, view(id).isShown());
        }
    }

    @Test
    public void opensOnPassedCategoryWithExactlyItsProducts() {
        openForm(1);
        Spinner categories = view(R.id.spinnerProductCate);
        Spinner products = view(R.id.spinnerProduct);
        // Position 0 is the placeholder, so the passed index 2 selects the second category.
        assertEquals("0: اختار الفئة", categories.getItemAtPosition(0));
        assertEquals("2:الشرائح والباقات", categories.getSelectedItem());
        // Only products whose column 7 holds category id 2.
        assertEquals(3, products.getCount());
        assertEquals("21:شريحة جديدة", products.getItemAtPosition(0));
        assertEquals("22:باقة إنترنت", products.getItemAtPosition(1));
        assertEquals("23:استبدال شريحة", products.getItemAtPosition(2));
    }

    @Test
    public void withoutContactsPermissionAsksAndCloses() {
        // Revokes the permission that startApp granted.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        openForm(0);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(form.isFinishing());
    }

    @Test
    public void changingCategoryReloadsProductsAndPlaceholderHidesThem() {
        openForm(1);
        Spinner categories = view(R.id.spinnerProductCate);
        Spinner products = view(R.id.spinnerProduct);
        // Position 1 is the first real category; its products replace the list and the first one
        // becomes selected.
        categories.setSelection(1);
        idle();
        assertEquals(5, products.getCount());
        assertEquals("11:شحن رصيد", products.getSelectedItem());
        assertShown(true, R.id.ProductsLayout, R.id.MobileNoLayout);

        // Choosing the placeholder hides the product inputs.
        categories.setSelection(0);
        idle();
        assertShown(false, R.id.ProductsLayout);
    }

    @Test
    public void productFlagsShowExactlyTheInputsItNeeds() {
        // Product 21 is the first of category 2, and its flags show the identity, SIM and bonus
        // fields.
        openFormOn("21");
        assertShown(true, R.id.MobileNoLayout, R.id.actvToPhoneNumberBC, R.id.buttonSearchContactBtnBC,
                R.id.editTextProgNoBC, R.id.AttLayout, R.id.Att1Layout, R.id.Att2Layout,
                R.id.buttonCapture2BC, R.id.buttonGulary2BC, R.id.editTextTotalPriceBC,
                R.id.editTextGRANT_AUTO_BONUS, R.id.editTextAUTO_BONUS_VALUE, R.id.editTextMANAUL_BONUS_VALUE,
                R.id.editTextSIM_ID, R.id.buttonBar1, R.id.editTextFULL_NAME, R.id.LinearLayoutBORN_DATE,
                R.id.editTextBORN_CITY, R.id.editTextBORN_ADDRESS, R.id.editTextIDENTIFIED_ID, R.id.buttonBar2,
                R.id.LinearLayoutISSUE_DATE, R.id.editTextISSUE_CITY, R.id.editTextNotesBC);
        assertShown(false, R.id.TellNoLayout, R.id.editTextQuantityBC, R.id.spinnerGiveMeBC,
                R.id.buttonCheckSolfah, R.id.buttonQB);
        // The bonus fields are filled from columns 17 to 19 of product 21's row.
        assertEquals("10", text(R.id.editTextGRANT_AUTO_BONUS));
        assertEquals("5", text(R.id.editTextAUTO_BONUS_VALUE));
        assertEquals("2", text(R.id.editTextMANAUL_BONUS_VALUE));

        Spinner products = view(R.id.spinnerProduct);
        // Position 2 is product 23, whose row shows only the three attachment slots.
        products.setSelection(2);
        idle();
        assertShown(true, R.id.AttLayout, R.id.Att1Layout, R.id.Att2Layout);
        assertShown(false, R.id.MobileNoLayout, R.id.editTextProgNoBC, R.id.TellNoLayout,
                R.id.editTextQuantityBC, R.id.spinnerGiveMeBC, R.id.buttonCheckSolfah, R.id.buttonQB,
                R.id.editTextGRANT_AUTO_BONUS, R.id.editTextAUTO_BONUS_VALUE, R.id.editTextMANAUL_BONUS_VALUE,
                R.id.editTextSIM_ID, R.id.buttonBar1, R.id.editTextFULL_NAME, R.id.LinearLayoutBORN_DATE,
                R.id.editTextBORN_CITY, R.id.editTextBORN_ADDRESS, R.id.editTextIDENTIFIED_ID,
                R.id.LinearLayoutISSUE_DATE, R.id.editTextISSUE_CITY);
    }

    @Test
    public void queryAndInquiryButtonsFollowTheirFlags() {
        // Product 13's flags show the query button and both phone fields.
        openFormOn("13");
        assertShown(true, R.id.buttonQB, R.id.TellNoLayout, R.id.MobileNoLayout);
        assertShown(false, R.id.buttonCheckSolfah, R.id.spinnerGiveMeBC);
        Spinner products = view(R.id.spinnerProduct);
        // The product at position 3 sets the inquiry and give-me flags instead.
        products.setSelection(3);
        idle();
        assertShown(true, R.id.buttonCheckSolfah, R.id.spinnerGiveMeBC);
        assertShown(false, R.id.buttonQB);
    }

    @Test
    public void quantityShowsTotalOfQuantityTimesPrice() {
        openFormOn("12");
        type(R.id.editTextQuantityBC, "3");
        // The total is the quantity times the price in column 4: 3 × 250 gives 750.0, printed as a
        // double.
        assertEquals("750.0", text(R.id.editTextTotalPriceBC));
    }

    @Test
    public void giveMeProductMultipliesOnlyForItsYesEntry() {
        openFormOn("14");
        type(R.id.editTextQuantityBC, "2");
        // With the spinner's first entry, 2 × 100 gives 200.0.
        assertEquals("200.0", text(R.id.editTextTotalPriceBC));
        ((Spinner) view(R.id.spinnerGiveMeBC)).setSelection(1);
        type(R.id.editTextQuantityBC, "3");
        // 600.0 is twice 3 × 100, so the yes entry doubles the total for this product.
        assertEquals("600.0", text(R.id.editTextTotalPriceBC));
    }

    @Test
    public void cancelClosesWithResultCanceled() {
        openFormOn("11");
        tap(R.id.CancelButtonBC);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }

    @Test
    public void datePickersFillTheirFieldsAsDayMonthYear() {
        openFormOn("21");
        tap(R.id.buttonBORN_DATE);
        DatePickerDialog born = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 shows as 05; day and month are padded to two
        // digits.
        born.updateDate(1990, 4, 7);
        press(born, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07-05-1990", text(R.id.editTextBORN_DATE));

        tap(R.id.buttonISSUE_DATE);
        DatePickerDialog issue = (DatePickerDialog) ShadowDialog.getLatestDialog();
        issue.updateDate(2021, 11, 31);
        press(issue, DialogInterface.BUTTON_POSITIVE);
        // Month index 11 is written as 12.
        assertEquals("31-12-2021", text(R.id.editTextISSUE_DATE));
    }

    @Test
    public void permissionAnswersAreToldInAToast() {
        openFormOn("11");
        String[] asked = {Manifest.permission.CAMERA};
        // Calls the callback directly with request code 100; the granted and the denied results
        // give different toasts.
        form.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(" تم منح الصلاحية بنجاح ", ShadowToast.getTextOfLatestToast());
        form.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(" لم يتم منح الصلاحية ", ShadowToast.getTextOfLatestToast());
    }
}
