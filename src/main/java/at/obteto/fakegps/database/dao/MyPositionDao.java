/*
 * Room access to the saved-positions table; inserting the same object twice yields two rows, as
 * AMDatabaseTest checks, and getAll has no ORDER BY.
 */
package at.obteto.fakegps.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import at.obteto.fakegps.database.model.DBMyPosition;

import java.util.List;

@Dao
public interface MyPositionDao {
    @Insert
    void insert(DBMyPosition myPosition);

    @Query("SELECT * FROM DBMyPosition")
    List<DBMyPosition> getAll();

    @Query("DELETE FROM DBMyPosition")
    void deleteAll();
}
