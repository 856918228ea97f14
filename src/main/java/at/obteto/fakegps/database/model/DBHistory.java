package at.obteto.fakegps.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table of places that mock locating was started from; the service inserts one row each time
 * it starts the foreground service.
 */
@Entity
public class DBHistory {
    /**
     * Room assigns the id on insert, so new rows leave it at zero.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "latitude")
    public double latitude;

    @ColumnInfo(name = "longitude")
    public double longitude;

    /**
     * May stay null when no geocoded address was found.
     */
    @ColumnInfo(name = "name")
    public String name;
}
