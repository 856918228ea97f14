package at.obteto.fakegps.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table with the same columns as the history table, kept as a separate entity.
 */
@Entity
public class DBMyPosition {
    /**
     * Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "latitude")
    public double latitude;

    @ColumnInfo(name = "longitude")
    public double longitude;

    @ColumnInfo(name = "name")
    public String name;
}
