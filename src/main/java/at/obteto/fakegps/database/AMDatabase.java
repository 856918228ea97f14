package at.obteto.fakegps.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import at.obteto.fakegps.database.dao.HistoryDao;
import at.obteto.fakegps.database.dao.MyPositionDao;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.database.model.DBMyPosition;

/**
 * The app's Room database with the history and my-positions tables. Callers open it with create
 * and close it when done; queries must run off the main thread.
 */
@Database(entities = {DBHistory.class, DBMyPosition.class}, version = 1, exportSchema = false)
public abstract class AMDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();

    public abstract MyPositionDao myPositionDao();

    // Each call builds a new instance, which the caller must close. The application context keeps
    // an activity from being held.
    public static AMDatabase create(Context context) {
        // The file name; changing it opens an empty database.
        return Room.databaseBuilder(context.getApplicationContext(), AMDatabase.class, "am_database").build();
    }
}
