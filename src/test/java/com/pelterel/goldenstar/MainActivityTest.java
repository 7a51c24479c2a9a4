/*
 * Checks that the launcher intent resolves to MainActivity, that MainActivity lists the two
 * shipped categories, and that tapping a row starts the order form with that category's id and
 * index.
 */
package com.pelterel.goldenstar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends FormTestBase {

    @Test
    public void launcherListsCategoriesAndTapOpensFormOnIt() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), start.activityInfo.name);

        ListView categories = main.findViewById(R.id.listViewCategories);
        // Two rows, one per line of categories.csv.
        assertEquals(2, categories.getCount());
        assertEquals("الشرائح والباقات", categories.getItemAtPosition(1));

        Intent opened = tapCategory(1);
        assertEquals(AddOrderByCateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("SelectedCateId"));
        // Position 1 plus one gives index "2", which here equals the category id.
        assertEquals("2", opened.getStringExtra("SelectedCateIndexId"));
    }
}
