/*
 * Loads the two comma-separated asset tables into AppData and shows one row per category name. A
 * tap starts the order form with that category's id and its spinner index. The activity also keeps
 * itself in a static field, so CommandSender can raise answer dialogs through showMessage without
 * a context of its own.
 */
package com.pelterel.goldenstar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The launcher: loads the shipped categories and products into AppData, lists the categories,
 * and opens the order form on the tapped one.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by showMessage as the dialog's context. It holds the most recently
     * created instance.
     */
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;

        // A failure leaves the table that failed, and its count, as they were, so on a first start
        // the list is simply empty.
        try {
            AppData.categories = readRows(this, "categories.csv");
            AppData.categoryCount = AppData.categories.length;
            AppData.products = readRows(this, "products.csv");
            AppData.productCount = AppData.products.length;
        } catch (Exception ex) {
            System.err.println(ex);
        }

        ArrayList<String> categoryNames = new ArrayList<String>();
        for (int i = 0; i < AppData.categoryCount; i++) {
            categoryNames.add(AppData.categories[i][1]);
        }
        ListView categoriesList = (ListView) findViewById(R.id.listViewCategories);
        categoriesList.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_layout, categoryNames));
        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The form's category spinner has its placeholder at position 0.
                Intent i = new Intent(MainActivity.this, AddOrderByCateActivity.class);
                i.putExtra("SelectedCateId", AppData.categories[position][0]);
                // Example: tapping row 1 sends column 0 of that row as SelectedCateId and "2" as
                // SelectedCateIndexId.
                i.putExtra("SelectedCateIndexId", String.valueOf(position + 1));
                startActivity(i);
            }
        });
    }

    /**
     * Reads a data file of the assets: a row a line, columns separated by commas.
     */
    private static String[][] readRows(Context context, String fileName) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (String line; (line = reader.readLine()) != null; ) {
            // Blank lines are skipped rather than turned into one-field rows.
            if (!line.trim().isEmpty()) {
                // The limit -1 keeps trailing empty columns, so "5,x,," splits into four fields
                // and fixed column indexes keep their place.
                rows.add(line.split(",", -1));
            }
        }
        reader.close();
        return rows.toArray(new String[rows.size()][]);
    }

    /**
     * Readies the shared sender for a new request.
     */
    static void prepareRequest() {
        AppData.commandSender = new CommandSender();
    }

    static void showMessage(String message) {
        // Needs onCreate to have run, because mainActivity is null until then.
        new AlertDialog.Builder(mainActivity)
                .setTitle(AppData.messageTitle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
