package prayertimes.namazramazan.wa9tusolat.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import prayertimes.namazramazan.wa9tusolat.CityDatabase;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;

public class LocationUtils {
	/**
	 * Return the Qibla direction from a given location
	 * 
	 * Uses Kaaba, Mecca coordinates for reference
	 * 
	 * @param latitude User current latitude
	 * @param longitude User current longitude
	 * @return Bearing direction
	 */
	public static double qiblaDirection(double latitude, double longitude) {
		// Target latitude and longitude in degrees for the Qibla bearing.
		double kaabaLatitude = 21.422491;
        double kaabaLongitude = 39.826209;
        
        return bearingBetween(latitude, longitude, kaabaLatitude, kaabaLongitude);
	}
	
	/**
	 * Compute direction angle between two points
	 * 
	 * @param latitude Source latitude
	 * @param longitude Source longitude
	 * 
	 * @param targetLatitude Target latitude
	 * @param targetLongitude Target longitude
	 * 
	 * @return Angle between points
	 */
	private static double bearingBetween(double latitude, double longitude, double targetLatitude, double targetLongitude) {
		// Initial great-circle bearing from the source to the target.
		double sourceLat = Math.toRadians(latitude);
        double targetLat = Math.toRadians(targetLatitude);
        double deltaLon = Math.toRadians(targetLongitude - longitude);

        double y = (Math.sin(deltaLon) * Math.cos(targetLat));
        double x = ((Math.cos(sourceLat) * Math.sin(targetLat)) - (Math.sin(sourceLat) * Math.cos(targetLat) * Math.cos(deltaLon)));
        double bearing = (Math.atan2(y, x));
        
        // atan2 returns -180..180; adding 360 and taking the remainder maps this to 0..360,
        // clockwise from north. For example -90 becomes 270.
        return (Math.toDegrees(bearing) + 360) % 360;
	}
	
	/**
	 * Returns an integer representing by which bits, the location providers are enabled.<br />
	 * <br />
	 * - 1 (0x01) means <b>GPS</b> provider<br />
	 * - 2 (0x02) means <b>Network</b> provider<br />
	 * - 4 (0x04) means <b>Passive</b> provider<br />
	 * 
	 * @param ctx Context object
	 * @return Locations providers mask
	 */
	public static int getEnabledProviderMask(Context ctx) {
		LocationManager locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean enabledGps = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean enabledNetwork = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        
        boolean enabledPassive = false;
        
        // PASSIVE_PROVIDER exists only from API 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	enabledPassive = locationManager.isProviderEnabled( LocationManager.PASSIVE_PROVIDER );
        }
        
        int mask = 0;
        
        if (enabledGps) mask |= 0x01;
        if (enabledNetwork) mask |= 0x02;
        if (enabledPassive) mask |= 0x04;
        
        return mask;
	}
	
	/**
	 * Get nearest city to given coordinates
	 * 
	 * @param ctx Context
	 * @param latitude Latitude
	 * @param longitude Longitude
	 * @return Nearest city string
	 */
	public static String[] findNearestCity(Context ctx, double latitude, double longitude) {
		String[] result = null;
		 
		SQLiteDatabase db = CityDatabase.getDatabase(ctx);
		// Ranks cities by squared difference in degrees, a flat approximation. The %f format gives
		// six decimals, and Locale.US keeps the decimal point.
		String query = String.format(
				Locale.US,
				"SELECT name, country FROM cities ORDER BY ((%f-latitude)*(%f-latitude))+((%f-longitude)*(%f-longitude)) ASC LIMIT 0, 1", 
				latitude, 
				latitude,
				longitude,
				longitude);
		Cursor cursor = db.rawQuery(query, null);
		
		// On an empty result the cursor is not closed and null is returned.
		if (cursor.getCount() != 0) {
		    cursor.moveToFirst();
		    
		    // Index 0 holds the country and index 1 the name, the reverse of the column order in
		    // the query.
		    result = new String[2];
		    result[0] = cursor.getString(1);
		    result[1] = cursor.getString(0);
		    
		    cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Get nearest city to coordinates in PrayerSettings object
	 * 
	 * @param ctx Context
	 * @param settings Prayer times settings with coordinates
	 * @return Nearest city string
	 */
	public static String[] findNearestCityFor(Context ctx, PrayerSettings settings) {
		return findNearestCity(ctx, settings.getLatitude(), settings.getLongitude());
	}
	
	/**
	 * Get country ISO code from phone's networking service
	 * 
	 * @param ctx Context
	 * @return ISO country code
	 */
	public static String getNetworkCountryCode(Context ctx) {
		if (ctx != null) {
			TelephonyManager phone = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (phone != null) {
				String countryIso = phone.getNetworkCountryIso();
				// The network reports no country as an empty string; that gives null, so callers
				// fall back to the nearest city's country.
				return countryIso.isEmpty() ? null : countryIso.toLowerCase();
			}
		}
		
		return null;
	}	
}
