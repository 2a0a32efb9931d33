/*
 * Works out which prayer time has just passed and which comes next, can post a notification for
 * the one that passed, and schedules itself as a broadcast at the next time. onReceive calls
 * scheduleNextPrayerAlarm, which builds today's PrayerTimes from the stored coordinates and sets
 * its country from the network or the nearest city. It then checks the prayer times for one that
 * fell within the last 35 minutes. The last alerted time kept in Preferences stops the same prayer
 * from notifying twice. Whenever settings exist, the alarm is cancelled and armed again under one
 * PendingIntent, so at most one of these alarms is pending.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.Date;
import java.util.GregorianCalendar;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;

/**
 * Class to dispatch next alarm and provide notifications
 */
public class AlarmUtils extends BroadcastReceiver {
	/**
	 * From KitKat on, AlarmManager.set may defer or batch alarms, so setExact is used there. Older
	 * releases use set, which fires exactly on them.
	 */
	private static void scheduleAlarm(AlarmManager am, long time, PendingIntent pendingIntent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setExactAlarm(am, time, pendingIntent);
		} else {
			setInexactAlarm(am, time, pendingIntent);
		}
	}
	
	/**
	 * Schedule next prayer alarm
	 * 
	 * @param ctx Context
	 */
	public static void scheduleNextPrayerAlarm(Context ctx, boolean showNotification) {
		// A notification needs both the caller's flag and the user preference; onReceive passes
		// true.
		boolean notify = showNotification && Preferences.isPrayerNotificationEnabled(ctx);
		boolean jumuahFirstCall = Preferences.isJumuahFirstCallEnabled(ctx);
		// This offset is in minutes and is converted to milliseconds below with *60*1000. For
		// example, 30 minutes becomes 1,800,000 ms before Dhuhr.
		long firstCallMinutesDiff = Preferences.getMinutesBeforeJumuah(ctx);
		
		// These bundled sounds are used only when the alert type is 2.
		Uri ringtoneFajr = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.ringtone_fajr);
		Uri ringtoneOther = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.ringtone_other);
		
		// The ringtone stays null, so no sound is set on the notification, unless the alert type
		// is 1 (system default) or 2 (bundled sound chosen in each branch below).
		Uri ringtone = null;
		if (Preferences.getAlertType(ctx) == 1) {
			// Default notification sound
			ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		
		PrayerSettings settings = Preferences.getPrayerSettings(ctx);
		// Without stored settings nothing is notified and no alarm is armed, so the chain of
		// alarms stops until this method is called again.
		if (settings != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis(new Date().getTime());
			
			int day = cal.get(GregorianCalendar.DATE);
			// Calendar months are zero-based, so 1 is added to give 1..12 for PrayerTimes.
			int month = cal.get(GregorianCalendar.MONTH) + 1;
			int year = cal.get(GregorianCalendar.YEAR);
			
			// The authority and madhab are fixed constants in this call.
			PrayerTimes prayerTimes = new PrayerTimes(ctx, 
					year, 
					month, 
					day, 
					settings.getLatitude(), 
					settings.getLongitude(), 
					PrayerAuthority.MUSLIM_WORLD_LEAGUE, 
					Madhab.NOT_HANAFI);
			
			// The network country code takes priority. The nearest city's country is used only
			// when the network reports none.
			boolean countryFound = false;
			
			// Look for nearest city to guess the country as fallback if none given by the phone radio transceiver
			String[] nearestCity = LocationUtils.findNearestCityFor(ctx, settings);
	
			// Try to get country code by phone network
			String country = LocationUtils.getNetworkCountryCode(ctx);
			if (country != null) {
				prayerTimes.setCountryIso(country.toLowerCase());
				countryFound = true;
			}
			
			if (!countryFound) {
				// Try to get country code by city found close to the user coordinates
				if (nearestCity != null && nearestCity[0] != null) {
					// Element 0 of the nearest-city array is the country and element 1 is the city
					// name.
					prayerTimes.setCountryIso(nearestCity[0].toLowerCase());
				}
			}
			
			long currentTime = new Date().getTime();
			// This marks 35 minutes (2,100,000 ms) before now. A prayer counts as just passed only
			// if it falls in this window, which tolerates a late alarm. For example, Asr at 15:30
			// matches at 15:50 but not at 16:10.
			long minimumTime = currentTime - 2100000;
			
			boolean shouldNotify = false;
			String title = "";
			String text = "";
			String cityString = "";
			if (nearestCity != null && nearestCity[1] != null) cityString = nearestCity[1];
			
			// A value of 0 means no branch matched; the fallback below then picks the next future
			// time.
			long alarmTime = 0;
			
			// The checks run in the reverse of the fallback order below, so the most recent prayer
			// inside the window wins. Each matching branch sets the alarm to the prayer that
			// follows it.
			if (prayerTimes.getNextFajrTime() < currentTime && prayerTimes.getNextFajrTime() > minimumTime) {
				// When Isha and the next Fajr are the same instant, a single alert names both
				// prayers.
				if (prayerTimes.getIshaTime() == prayerTimes.getNextFajrTime()) {
					// The next Fajr has already passed, so the following alarm moves on to the
					// Fajr after it.
					alarmTime = prayerTimes.getDayAfterNextFajrTime();
					title = ctx.getString(R.string.prayer_name_isha_and_fajr);
					text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_isha_and_fajr), 
						CalendarUtils.formatTime(ctx, prayerTimes.getIshaTime()),
						cityString);
					
					// The notification fires only if this time differs from the last alerted time.
					// Because the time is recorded straight away, a second call inside the same
					// window stays silent.
					shouldNotify = notify && prayerTimes.getIshaTime() != Preferences.getLastAlertTime(ctx);
					Preferences.setLastAlertTime(ctx, prayerTimes.getIshaTime());
					if (Preferences.getAlertType(ctx) == 2) {
						ringtone = ringtoneOther;
					}
				} else {
					alarmTime = prayerTimes.getDayAfterNextFajrTime();
					title = ctx.getString(R.string.prayer_name_fajr);
					text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_fajr), 
						CalendarUtils.formatTime(ctx, prayerTimes.getNextFajrTime()),
						cityString);
					
					shouldNotify = notify && prayerTimes.getNextFajrTime() != Preferences.getLastAlertTime(ctx);
					Preferences.setLastAlertTime(ctx, prayerTimes.getNextFajrTime());
					// With alert type 2, Fajr alone gets the Fajr sound, and every other case,
					// including a combined Isha and Fajr, gets the other sound.
					if (Preferences.getAlertType(ctx) == 2) {
						ringtone = ringtoneFajr;
					}
				}
			} else if (prayerTimes.getIshaTime() < currentTime && prayerTimes.getIshaTime() > minimumTime) {
				// After Isha, the next alarm is the next Fajr.
				alarmTime = prayerTimes.getNextFajrTime();
				title = ctx.getString(R.string.prayer_name_isha);
				text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_isha), 
						CalendarUtils.formatTime(ctx, prayerTimes.getIshaTime()),
						cityString);
				
				shouldNotify = notify && prayerTimes.getIshaTime() != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getIshaTime());
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else if (prayerTimes.getMaghribTime() < currentTime && prayerTimes.getMaghribTime() > minimumTime) {
				alarmTime = prayerTimes.getIshaTime();
				title = ctx.getString(R.string.prayer_name_maghrib);
				text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_maghrib), 
						CalendarUtils.formatTime(ctx, prayerTimes.getMaghribTime()),
						cityString);
				
				shouldNotify = notify && prayerTimes.getMaghribTime() != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getMaghribTime());
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else if (prayerTimes.getAsrTime() < currentTime && prayerTimes.getAsrTime() > minimumTime) {
				alarmTime = prayerTimes.getMaghribTime();
				title = ctx.getString(R.string.prayer_name_asr);
				text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_asr), 
						CalendarUtils.formatTime(ctx, prayerTimes.getAsrTime()),
						cityString);
				
				shouldNotify = notify && prayerTimes.getAsrTime() != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getAsrTime());
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else if (prayerTimes.getDhuhrTime() < currentTime && prayerTimes.getDhuhrTime() > minimumTime) {
				alarmTime = prayerTimes.getAsrTime();
				
				// On Jumuah the Dhuhr slot takes the Jumuah title, and that title is also the
				// prayer name in the text.
				if (prayerTimes.isJumuah()) {
					title = ctx.getString(R.string.prayer_name_jumuah);
				} else {
					title = ctx.getString(R.string.prayer_name_dhuhr);
				}
				
				text = ctx.getString(
						R.string.prayer_notification_content, 
						title, 
						CalendarUtils.formatTime(ctx, prayerTimes.getDhuhrTime()),
						cityString);
				
				shouldNotify = notify && prayerTimes.getDhuhrTime() != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getDhuhrTime());
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else if (prayerTimes.isJumuah() && jumuahFirstCall && prayerTimes.getDhuhrTime() - ( firstCallMinutesDiff * 60 * 1000 ) < currentTime && prayerTimes.getDhuhrTime() > currentTime) {
				alarmTime = prayerTimes.getDhuhrTime();
				title = ctx.getString(R.string.jumuah_first_call);
				text = ctx.getString(
						R.string.prayer_notification_content, 
						title, 
						CalendarUtils.formatTime(ctx, prayerTimes.getDhuhrTime()),
						cityString);
				
				// The time recorded is the first-call time, not Dhuhr, so Dhuhr itself still
				// notifies when its own alarm fires.
				shouldNotify = notify && prayerTimes.getDhuhrTime() - ( firstCallMinutesDiff * 60 * 1000 ) != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getDhuhrTime() - ( firstCallMinutesDiff * 60 * 1000 ));
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else if (prayerTimes.getFajrTime() < currentTime && prayerTimes.getFajrTime() > minimumTime) {
				// The previous Isha falling at the same instant as Fajr produces one combined
				// alert.
				if (prayerTimes.getPreviousIshaTime() == prayerTimes.getFajrTime()) {
					// After Fajr the next alarm is Dhuhr. On Jumuah with the first call enabled it
					// moves earlier by the offset, so the first-call branch runs next.
					alarmTime = prayerTimes.getDhuhrTime() - (prayerTimes.isJumuah() && jumuahFirstCall ? (firstCallMinutesDiff * 60 * 1000) : 0);
					
					title = ctx.getString(R.string.prayer_name_isha_and_fajr);
					text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_isha_and_fajr), 
						CalendarUtils.formatTime(ctx, prayerTimes.getFajrTime()),
						cityString);
					
					shouldNotify = notify && prayerTimes.getFajrTime() != Preferences.getLastAlertTime(ctx);
					Preferences.setLastAlertTime(ctx, prayerTimes.getFajrTime());
					if (Preferences.getAlertType(ctx) == 2) {
						ringtone = ringtoneOther;
					}
				} else {
					alarmTime = prayerTimes.getDhuhrTime() - (prayerTimes.isJumuah() && jumuahFirstCall ? (firstCallMinutesDiff * 60 * 1000) : 0);
					
					title = ctx.getString(R.string.prayer_name_fajr);
					text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_fajr), 
						CalendarUtils.formatTime(ctx, prayerTimes.getFajrTime()),
						cityString);
					
					shouldNotify = notify && prayerTimes.getFajrTime() != Preferences.getLastAlertTime(ctx);
					Preferences.setLastAlertTime(ctx, prayerTimes.getFajrTime());
					if (Preferences.getAlertType(ctx) == 2) {
						ringtone = ringtoneFajr;
					}
				}
			} else if (prayerTimes.getPreviousIshaTime() < currentTime && prayerTimes.getPreviousIshaTime() > minimumTime) {
				// After the previous Isha, the next alarm is today's Fajr.
				alarmTime = prayerTimes.getFajrTime();
				title = ctx.getString(R.string.prayer_name_isha);
				text = ctx.getString(
						R.string.prayer_notification_content, 
						ctx.getString(R.string.prayer_name_isha), 
						CalendarUtils.formatTime(ctx, prayerTimes.getPreviousIshaTime()),
						cityString);
				
				shouldNotify = notify && prayerTimes.getPreviousIshaTime() != Preferences.getLastAlertTime(ctx);
				Preferences.setLastAlertTime(ctx, prayerTimes.getPreviousIshaTime());
				if (Preferences.getAlertType(ctx) == 2) {
					ringtone = ringtoneOther;
				}
			} else {
				// No prayer lies in the window, so alarmTime stays 0 and the fallback chooses it.
				shouldNotify = false;
			}
			
			if (shouldNotify) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
				.setSmallIcon(R.drawable.ic_notification_small)
				.setContentTitle(title)
				.setContentText(text)
				.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
				.setAutoCancel(true);
				
				if (ringtone != null) {
					builder.setSound(ringtone);
				}
				
				Intent resultIntent = new Intent(ctx, MainActivity.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
				stackBuilder.addNextIntent(resultIntent);
				
				// Tapping the notification opens MainActivity through a task stack.
				// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0.
				builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
				NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// The fixed id 35 makes each new prayer notification replace the previous one.
				manager.notify(35, builder.build());
			}
			
			// The fallback takes the first candidate in this fixed order that lies in the future;
			// getDayAfterNextFajrTime is the last resort.
			if (alarmTime == 0) {
				if (prayerTimes.getPreviousIshaTime() > currentTime) {
					alarmTime = prayerTimes.getPreviousIshaTime();
				} else if (prayerTimes.getFajrTime() > currentTime) {
					alarmTime = prayerTimes.getFajrTime();
				} else if (prayerTimes.isJumuah() && jumuahFirstCall && prayerTimes.getDhuhrTime() - ( firstCallMinutesDiff * 60 * 1000 ) > currentTime) {
					alarmTime = prayerTimes.getDhuhrTime() - ( firstCallMinutesDiff * 60 * 1000 );
				} else if (prayerTimes.getDhuhrTime() > currentTime) {
					alarmTime = prayerTimes.getDhuhrTime();
				} else if (prayerTimes.getAsrTime() > currentTime) {
					alarmTime = prayerTimes.getAsrTime();
				} else if (prayerTimes.getMaghribTime() > currentTime) {
					alarmTime = prayerTimes.getMaghribTime();
				} else if (prayerTimes.getIshaTime() > currentTime) {
					alarmTime = prayerTimes.getIshaTime();
				} else if (prayerTimes.getNextFajrTime() > currentTime) {
					alarmTime = prayerTimes.getNextFajrTime();
				} else {
					alarmTime = prayerTimes.getDayAfterNextFajrTime();
				}
			}
			
			Intent alarmIntent = new Intent(ctx, AlarmUtils.class);
			// The explicit intent to this receiver and request code 1 give the same PendingIntent
			// on every call. That lets cancel remove the earlier alarm before the new one is set.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 1, alarmIntent, 0);
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
			alarmManager.cancel(pendingIntent);
			scheduleAlarm(alarmManager, alarmTime, pendingIntent);
		}
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Each firing notifies if needed and then arms the next alarm, which keeps the chain going
		// from one prayer to the next.
		scheduleNextPrayerAlarm(ctx, true);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setExactAlarm(AlarmManager am, long time, PendingIntent pendingIntent) {
		// RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device when the alarm
		// fires.
		am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	@SuppressWarnings("deprecation")
	private static void setInexactAlarm(AlarmManager am, long time, PendingIntent pendingIntent) {
		// This uses the same wall-clock wakeup type as setExactAlarm, but through the older set
		// call.
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
}
