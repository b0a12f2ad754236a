/*
 * Stores cell observations, each pairing network identifiers and a radio type with a position and
 * a signal strength, in a small shared list, and looks them up again by those identifiers. Entries
 * are created only inside this class, because the constructor is private, and are passed to the
 * nested store. Adding and searching both synchronize on the same lock object. The list is created
 * on the first add and loses its four oldest entries once it holds 16, so it never holds more than
 * 16.
 */
package com.gardarel.celltracker;

import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

class FootPrint {
	private final int mcc;
	private final int mnc;
	private final int lac;
	private final long cellId;
	private final int type;
	private final double latitude;
	private final double longitude;
	private final int strength;
	public int getStrength() {
		return strength;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		String result;
		// The radio type picks the prefix, and any value other than the three handled falls to the
		// default branch.
		switch (type) {
		case TelephonyManager.PHONE_TYPE_GSM:
			result = "GSM " + mcc + ":";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			// CDMA output leaves out mcc, so its string begins with mnc.
			result = "CDMA ";
			break;
		case CellTracker.LTE:
			result = "LTE " + mcc + ":";
			break;
		default:
			result = "UNKNOWN " + mcc + ":";
		}
		// For example, GSM with mcc 234, mnc 15, lac 100 and cell 5 gives "GSM 234:15:100:5 (lat
		// lon) strength".
		result += mnc + ":" + lac + ":" + cellId + " (" + latitude + " "
				+ longitude + ") " + strength;
		return result;
	}

	private FootPrint(int mcc, int mnc, int lac, long cellId, int type,
			double latitude, double longitude, int rssi) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cellId = cellId;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.strength = rssi;
	}

	static class FootPrintStore {
		/**
		 * Static and shared by every caller; it stays null until the first addFootPrint call.
		 */
		private static ArrayList<FootPrint> footPrints;
		/**
		 * Guards creation, trimming, appending and scanning of footPrints.
		 */
		static final Object lock = new Object();

		/**
		 * Record new FootPrint in the FootPrint store
		 * 
		 * @param mcc
		 *            Mobile Country Code
		 * @param mnc
		 *            Mobile Network Code
		 * @param lac
		 *            Location Area Code
		 * @param cellId
		 *            Cell Id
		 * @param type
		 *            GSM, CDMA or LTE
		 * @param latitude
		 *            Latitude of the position
		 * @param longitude
		 *            Longitude of the position
		 * @param rssi
		 *            Signal strength
		 */
		public static void recordFootPrint(int mcc, int mnc, int lac,
				long cellId, int type, double latitude, double longitude,
				int rssi) {
			FootPrint footPrint = new FootPrint(mcc, mnc, lac, cellId, type,
					latitude, longitude, rssi);
			addFootPrint(footPrint);
		}

		public static void addFootPrint(FootPrint footPrint) {
			synchronized (lock) {
				if (footPrints == null) {
					footPrints = new ArrayList<FootPrint>(16);
					if (CellTracker.debugEnabled) {
						Log.w("addFootPrint",
								"Created new array list for FootPrints");
					}
				}
				// Entries are appended at the end, so indices 0 to 3 are the oldest; at 16 entries
				// this leaves 12, and the add below makes 13.
				if (footPrints.size() >= 16) {
					footPrints.subList(0, 4).clear();
					if (CellTracker.debugEnabled) {
						Log.w("addFootPrint",
								"Reduced list from 16 to " + footPrints.size());
					}
				}
				footPrints.add(footPrint);
				if (CellTracker.debugEnabled) {
					Log.w("addFootPrint", "Added " + footPrint + " (total "
							+ footPrints.size() + ")");
				}
			}
		}

		public static FootPrint findFootPrint(int mcc, int mnc, int lac,
				long cellId, int type) {
			// A zero mnc, lac or cellId returns null without searching, while mcc may be zero. The
			// null and empty checks run before the lock is taken.
			if (mnc != 0 && lac != 0 && cellId != 0 && footPrints != null
					&& !footPrints.isEmpty()) {
				if (CellTracker.debugEnabled) {
					if (mcc == 0) {
						Log.i(
								"findFootPrint",
								mnc
										+ ":"
										+ lac
										+ ":"
										+ cellId
										+ " ("
										+ CellTracker.networkTypeName(type)
										+ ")");
					} else {
						Log.i(
								"findFootPrint",
								mcc
										+ ":"
										+ mnc
										+ " "
										+ lac
										+ ":"
										+ cellId
										+ " ("
										+ CellTracker.networkTypeName(type)
										+ ")");
					}
				}
				synchronized (lock) {
					// Scanning from the newest entry back means the latest match wins when
					// duplicates exist; type is not compared.
					for (int i = footPrints.size() - 1; i >= 0; --i) {
						FootPrint footPrint = footPrints.get(i);
						if (footPrint.cellId == cellId && footPrint.lac == lac
								&& footPrint.mnc == mnc && footPrint.mcc == mcc) {
							if (CellTracker.debugEnabled) {
								Log.w("findFootPrint", "Found match FootPrint " + footPrint + " (" + i
										+ " in " + footPrints.size() + ")");
							}
							return footPrint;
						}
					}
					if (CellTracker.debugEnabled) {
						Log.w("findFootPrint", "No match in table");
					}
					return null;
				}
			} else {
				return null;
			}
		}
	}
}
