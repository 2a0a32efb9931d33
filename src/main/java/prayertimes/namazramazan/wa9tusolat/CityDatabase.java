/*
 * Keeps a single SQLiteOpenHelper for the whole application and returns its writable database
 * through a synchronized static method. On the first open, onCreate builds the cities table and
 * fills it from the CSV asset, one row per line, using one reused insert statement.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The cities table (name, ISO country code, coordinates) that the nearest-city lookup reads,
 * filled once from assets/cities.csv.
 */
public class CityDatabase extends SQLiteOpenHelper {

    /**
     * The shared helper. It is replaced only when a caller's application context is a different
     * object from the stored one.
     */
    private static CityDatabase instance;

    private final Context context;

    /**
     * The version is 1, so SQLiteOpenHelper calls onCreate only when cities.db does not exist yet.
     */
    private CityDatabase(Context context) {
        super(context, "cities.db", null, 1);
        this.context = context;
    }

    /**
     * One open database for the application; synchronized, since the screens ask for it from
     * background threads.
     */
    public static synchronized SQLiteDatabase getDatabase(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CityDatabase(app);
        }
        // The first call creates the file, which runs onCreate inside the helper's transaction.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cities (name TEXT, country TEXT, latitude REAL, longitude REAL)");
        // One compiled statement is bound again for each row, so the SQL is parsed only once.
        SQLiteStatement insert = db.compileStatement("INSERT INTO cities (name, country, latitude, longitude) VALUES (?, ?, ?, ?)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("cities.csv"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line needs at least four comma-separated fields. Fewer fields throws
                // ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
                // NumberFormatException.
                String[] city = line.split(",");
                insert.bindString(1, city[0]);
                insert.bindString(2, city[1]);
                insert.bindDouble(3, Double.parseDouble(city[2]));
                insert.bindDouble(4, Double.parseDouble(city[3]));
                insert.executeInsert();
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so the read error leaves as an unchecked
            // one and the open fails.
            throw new IllegalStateException("cities.csv cannot be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
