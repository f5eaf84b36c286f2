/*
 * Inserts 22 lights through DatabaseHelper and checks that only the newest 20 remain, newest
 * first, and that the oldest one can no longer be found by its id.
 */
package com.solrinix.edge.light.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrinix.edge.light.EdgeParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void keepsTheNewestTwentyLightsNewestFirst() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        long first = 0;
        for (int i = 1; i <= 22; i++) {
            EdgeParams params = new EdgeParams();
            params.setText("light " + i);
            db.insertEdgeData(params);
            if (i == 1) {
                // insertEdgeData sets the id on the object passed in, so the first light's id is
                // read after its insert.
                first = params.getId();
            }
        }
        List<EdgeParams> rows = db.queryEdgeDataList();
        assertEquals(20, rows.size());
        assertEquals("light 22", rows.get(0).getText());
        // With 22 inserted and 20 kept, lights 1 and 2 are dropped, so the last row is light 3.
        assertEquals("light 3", rows.get(19).getText());
        assertNull(db.findEdgeData(first));
    }
}
