/*
 * Checks that the picker library's DataAdapter inflates its row as a TextView with id data_text
 * showing the given string. It also checks that the picker's layout and style ids, and the
 * badgeview library's app_name, resolve to the expected resources.
 */
package com.youth.picker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.picker.adapter.DataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataAdapterTest {
    /** The first commit's fixed ids name the same resources in the resources apk. */
    @Test
    public void inflatesDataTextviewAndFindsDataText() {
        Context context = RuntimeEnvironment.getApplication();
        TextView row = (TextView) new DataAdapter(context, new String[]{"安徽省"}).getView(0, null, new FrameLayout(context));
        assertEquals("安徽省", row.getText().toString());
        assertEquals(R.id.data_text, row.getId());
        assertEquals("picker_view", context.getResources().getResourceEntryName(R.layout.picker_view));
        assertEquals("AnimBottom", context.getResources().getResourceEntryName(R.style.AnimBottom));
        // The app's app_name and badgeview's app_name are both looked up on the one context and
        // are expected to return the same string.
        assertEquals(context.getString(com.torsator.crm.R.string.app_name), context.getString(q.rorbin.badgeview.R.string.app_name));
    }
}
