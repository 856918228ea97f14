/*
 * Round-trips both tables of a real Room database under Robolectric: insert, read back, clear.
 * Every call runs inside offMain because Room rejects main-thread queries on a database built the
 * way AMDatabase.create builds it.
 */
package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.obteto.fakegps.TestSupport.offMain;

import at.obteto.fakegps.database.AMDatabase;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.database.model.DBMyPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMDatabaseTest {
    @Test
    public void rowsAreInsertedListedAndDeleted() {
        offMain(() -> {
            AMDatabase db = AMDatabase.create(RuntimeEnvironment.getApplication());
            DBHistory history = new DBHistory();
            history.latitude = 48.2;
            history.longitude = 16.3;
            db.historyDao().insert(history);
            DBMyPosition myPosition = new DBMyPosition();
            myPosition.latitude = 47.0;
            myPosition.longitude = 15.4;
            myPosition.name = "Graz";
            db.myPositionDao().insert(myPosition);
            // The same object inserted twice must give two rows, not replace the first.
            db.myPositionDao().insert(myPosition);

            List<DBHistory> histories = db.historyDao().getAll();
            assertEquals(1, histories.size());
            assertEquals(16.3, histories.get(0).longitude, 0);
            // A history name that was never set comes back null.
            assertNull(histories.get(0).name);
            List<DBMyPosition> myPositions = db.myPositionDao().getAll();
            assertEquals(2, myPositions.size());
            // Both rows hold the same values, so index 1 checks content, not order.
            assertEquals("Graz", myPositions.get(1).name);

            db.historyDao().deleteAll();
            db.myPositionDao().deleteAll();
            assertTrue(db.historyDao().getAll().isEmpty());
            assertTrue(db.myPositionDao().getAll().isEmpty());
            db.close();
            // The callable's result is unused here.
            return null;
        });
    }
}
