/*
 * Checks the form's three image slots end to end. Capture and gallery pick must write the file
 * path into the slot's field, and the order must reach the server with all three attachments. A
 * cancelled capture must block the order, and missing permissions must block the intents. The
 * tests use product 23, whose flags show the attachment slots.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class AttachmentTest extends FormTestBase {
    /**
     * Indexed by slot, like CAPTURE, so slot i uses GALLERY[i], CAPTURE[i] and PATH[i].
     */
    private static final int[] GALLERY = {R.id.buttonGularyBC, R.id.buttonGulary1BC, R.id.buttonGulary2BC};
    private static final int[] PATH = {R.id.editTextUriAtt0BC, R.id.editTextUriAtt1BC, R.id.editTextUriAtt2BC};
    /** An order that the stand-in received with all three images. */
    private static final String ORDER_WITH_THREE_IMAGES = "CMD0000000038 .* att0=\\d{3,} att1=\\d{3,} att2=\\d{3,}";

    @Test
    public void capturedImagesShowTheirPathsAndGoWithTheOrder() throws Exception {
        grantCameraAndStorage();
        startServer();
        openFormOn("23");
        for (int slot = 0; slot < 3; slot++) {
            String path = capture(CAPTURE[slot], Activity.RESULT_OK);
            assertTrue(path, path.endsWith(".jpg"));
            assertEquals(path, text(PATH[slot]));
        }
        // This test saves through the floating button, while the others save through SaveButtonBC.
        tap(R.id.floatingActionButtonSaveNewOrder);

        String order = onlyCommand();
        assertTrue(order, order.matches(ORDER_WITH_THREE_IMAGES));
    }

    @Test
    public void cancelledCaptureResetsItsSlot() throws Exception {
        grantCameraAndStorage();
        startServer();
        openFormOn("23");
        for (int slot = 0; slot < 3; slot++) {
            capture(CAPTURE[slot], Activity.RESULT_OK);
        }
        // Cancelling slot 1 after all three captures must clear that slot, so the save below is
        // refused for a missing attachment.
        capture(CAPTURE[1], Activity.RESULT_CANCELED);
        tap(R.id.SaveButtonBC);

        assertEquals("يجب عليك تحميل المرفق اولاً", ShadowToast.getTextOfLatestToast());
        // The refused order is never posted, so the server received nothing.
        assertTrue(server.received.isEmpty());
    }

    /** Installs a gallery app that answers the form's ACTION_PICK. */
    private void installGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers a resolvable activity for the pick intent, so the form can start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(pick, gallery);
    }

    @Test
    public void pickedImagesShowTheirPathsAndGoWithTheOrder() throws Exception {
        grantCameraAndStorage();
        startServer();
        installGallery();
        // Rows inserted here are what the form reads back for the picked uri; the assertion
        // expects the row's DATA path.
        TableProvider images = Robolectric.setupContentProvider(TableProvider.class, "gallery.images");
        openFormOn("23");

        for (int slot = 0; slot < 3; slot++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/" + slot + ".jpg");
            Uri picked = images.insert(Uri.parse("content://gallery.images/rows"), values);
            // Gives the picked uri JPEG bytes, so opening it as a stream succeeds.
            shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));

            tap(GALLERY[slot]);
            ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            receive(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // The field shows the DATA path stored for the row, not the content uri.
            assertEquals("/sdcard/DCIM/" + slot + ".jpg", text(PATH[slot]));
        }
        tap(R.id.SaveButtonBC);

        assertTrue(onlyCommand().matches(ORDER_WITH_THREE_IMAGES));
    }

    @Test
    public void withoutCameraAndStoragePermissionsCaptureAndPickAskAndStartNothing() {
        installGallery();
        openFormOn("23");
        tap(CAPTURE[0]);
        assertEquals("لا توجد صلاحية", ShadowToast.getTextOfLatestToast());
        tap(GALLERY[0]);
        // The two toasts differ only in their surrounding spaces, so each assertion pins which
        // button produced it.
        assertEquals(" لا توجد صلاحية ", ShadowToast.getTextOfLatestToast());

        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        // One request naming three permissions, with the camera first.
        assertEquals(3, asked.length);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Drains every started intent; none of them may be a capture or a pick.
        for (Intent started; (started = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertFalse(started.getAction(), MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())
                    || Intent.ACTION_PICK.equals(started.getAction()));
        }
    }
}
