/*
 * Room access to the DBHistory table: insert adds one row, getAll returns every row with no ORDER
 * BY, and deleteAll empties the table.
 */
package at.obteto.fakegps.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import at.obteto.fakegps.database.model.DBHistory;

import java.util.List;

@Dao
public interface HistoryDao {
    @Insert
    void insert(DBHistory history);

    @Query("SELECT * FROM DBHistory")
    List<DBHistory> getAll();

    @Query("DELETE FROM DBHistory")
    void deleteAll();
}
