/*
 * The two ways prayer settings can be set; PrayerSettings maps them to indices 0 and 1.
 */
package prayertimes.namazramazan.wa9tusolat.model;

public enum CalculationMode {	
	MODE_PROVIDER,
	MODE_MANUAL
};
