/*
 * Fills a contacts provider with three numbers, picks contacts through SearchContactActivity from
 * both contact buttons, and checks how the form writes each number. The mobile field drops the
 * leading +967, while the tell field keeps the number unchanged.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ContactsTest extends FormTestBase {

    /** Taps the contact button, narrows the contacts by a name and taps the first one left. */
    private void pickContact(int button, String name) {
        tap(button);
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SearchContactActivity.class.getName(), search.intent.getComponent().getClassName());
        // Runs the search activity with the intent the form started, so that receive can hand its
        // result back.
        Activity contacts = Robolectric.buildActivity(SearchContactActivity.class, search.intent).setup().get();
        ListView list = contacts.findViewById(R.id.listViewContacts);
        // All three contacts are listed before typing, because an empty search matches every name.
        assertEquals(3, list.getCount());
        ((EditText) contacts.findViewById(R.id.editTextSearchContact)).setText(name);
        // Typing the name fragment runs a new query that leaves exactly one contact.
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        receive(search.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
    }

    @Test
    public void pickedContactFillsMobileWithout967AndTellAsItIs() {
        // Registered under ContactsContract.AUTHORITY, so the activity's phone query reaches these
        // rows.
        TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        String[][] people = {{"سالم", "+967712345678"}, {"أحمد", "+967733333333"}, {"البيت", "+96701234567"}};
        for (String[] person : people) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, person[0]);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, person[1]);
            provider.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        openFormOn("13");

        pickContact(R.id.buttonSearchContactBtnBC, "سال");
        // Example: +967712345678 becomes 712345678.
        assertEquals("712345678", text(R.id.actvToPhoneNumberBC));
        pickContact(R.id.buttonSearchTellContactBtnBC, "بيت");
        assertEquals("+96701234567", text(R.id.actvToTellNumberBC));
    }
}
