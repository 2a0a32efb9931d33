/*
 * Holds a location, a fix timestamp and a calculation mode. The mode can be set directly or from
 * an integer index, and can be read back as either form.
 */
package prayertimes.namazramazan.wa9tusolat.model;

public class PrayerSettings {
	private double latitude;
	private double longitude;
	
	private long fixTime;
	
	private CalculationMode mode;
	
	public PrayerSettings(double latitude, double longitude, long fixTime, int modeIndex) {
		this.setLatitude(latitude);
		this.setLongitude(longitude);
		this.setFixTime(fixTime);
		this.setModeFromIndex(modeIndex);
	}
	
	public PrayerSettings(double latitude, double longitude, long fixTime, CalculationMode mode) {
		this.setLatitude(latitude);
		this.setLongitude(longitude);
		this.setFixTime(fixTime);
		this.setMode(mode);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Index 0 gives MODE_PROVIDER and 1 gives MODE_MANUAL. Any other index, for example -1 or 2,
	 * leaves the mode null.
	 */
	public void setModeFromIndex(int modeIndex) {
		switch(modeIndex) {
		case 0:
			mode = CalculationMode.MODE_PROVIDER;
			break;
		case 1:
			mode = CalculationMode.MODE_MANUAL;
			break;
		default:
			mode = null;
			break;
		}
	}

	public void setFixTime(long fixTime) {
		this.fixTime = fixTime;
	}

	public void setMode(CalculationMode mode) {
		this.mode = mode;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public long getFixTime() {
		return fixTime;
	}

	public CalculationMode getMode() {
		return mode;
	}
	
	/**
	 * This is the reverse of setModeFromIndex and returns 0 or 1. The mode must be non-null here,
	 * because a switch on a null enum throws NullPointerException.
	 */
	public int getModeIndex() {
		switch(this.mode) {
		case MODE_PROVIDER:
			return 0;
		case MODE_MANUAL:
			return 1;
		default:
			return -1;
		}
	}
}
