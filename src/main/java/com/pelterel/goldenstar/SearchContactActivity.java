/*
 * Runs a phone-number query on the contacts provider whenever the search text changes, and
 * rebuilds the list from the rows. loadContacts fills phoneNumbers in the same order as the shown
 * entries, so a tapped position indexes straight into it. The tapped number goes back to the
 * caller as the activity's result.
 */
package com.pelterel.goldenstar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the contacts' phone numbers, narrowed by a part of a name typed in the search field, and
 * returns the tapped one as SelectedPhoneNumber.
 */
public class SearchContactActivity extends AppCompatActivity {

    private ListView contactsList;
    /**
     * Parallel to the adapter's entries: index i holds the number shown in row i. It is cleared
     * and refilled on every search.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);

        EditText searchEdit = (EditText) findViewById(R.id.editTextSearchContact);
        contactsList = (ListView) findViewById(R.id.listViewContacts);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Called after every edit, so each keystroke runs a new query.
                loadContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("SelectedPhoneNumber", phoneNumbers.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // An empty name becomes the pattern %%, which matches every display name, so the list
        // starts with all numbers.
        loadContacts("");
    }

    private void loadContacts(String name) {
        ArrayList<String> entries = new ArrayList<String>();
        phoneNumbers.clear();
        try {
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Wrapping the name in % matches it at any position in the display name, and the rows
            // come back sorted by that name.
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
                    new String[]{"%" + name + "%"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                // Column 0 is DISPLAY_NAME and column 1 is NUMBER, following the projection order.
                entries.add(cursor.getString(0) + ": " + cursor.getString(1));
                phoneNumbers.add(cursor.getString(1));
            }
            cursor.close();
        } catch (Exception ex) {
            System.err.println(ex);
        }
        // The adapter is replaced even when the query failed, which leaves an empty list that
        // agrees with the cleared phoneNumbers.
        contactsList.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_layout, entries));
    }
}
