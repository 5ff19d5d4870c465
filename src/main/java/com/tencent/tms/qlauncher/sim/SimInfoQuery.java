/*
 * Static helpers over telephony content providers: each opens one cursor through the context's
 * resolver, closes it in finally, and logs any exception, returning a default value instead of
 * throwing.
 */
package com.tencent.tms.qlauncher.sim;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import qrom.component.log.QRomLog;

public final class SimInfoQuery {

	/**
	 * Scans every row for a field equal to either imsi; returns 0 on a match, -1 for a null or
	 * empty cursor, and 1 when the column is absent, no row matches, or an exception occurs first.
	 */
	public static int queryMatchState(Context context, Uri uri, String field,
			String imsi1, String imsi2) {
		final String TAG = "DetectorUtils";
		Cursor cursor = null;
		int ret = 1;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null,
					null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(field);
						if (index > -1) {
							do {
								String id = cursor.getString(index);
								// The null check skips rows with no value, and a null imsi
								// argument simply fails to match.
								if (id != null
										&& (id.equals(imsi1) || id.equals(imsi2))) {
									ret = 0;
									break;
								}
							} while (cursor.moveToNext());
						}
					}
				} else {
					ret = -1;
				}
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			QRomLog.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Returns 0 if the column exists in the unfiltered query result, and 1 otherwise, including
	 * for a null cursor or an error, so 0 means present.
	 */
	public static int hasColumn(Context context, Uri uri, String field) {
		final String TAG = "DetectorUtils";
		Cursor cursor = null;
		int ret = 1;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null,
					null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(field);
				if (index > -1) {
					ret = 0;
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	public static int getSubIdBySlot(Context context, int slot) {
		final String TAG = "DetectorUtils";
		Uri uri = Uri.parse("content://telephony/siminfo");
		Cursor cursor = null;
		int subId = -1;
		try {
			// Takes rows whose slot is the requested one or -1, highest _ID first. For slot 1 with
			// id 3 on slot 1 and id 5 on slot -1, this returns 5, and it returns -1 when nothing
			// is found.
			cursor = context.getContentResolver().query(
					uri,
					new String[] { BaseColumns._ID, "slot" },
					"slot = ? or slot = ?",
					new String[] { String.valueOf(slot), "-1" },
					BaseColumns._ID + " desc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					subId = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return subId;
	}

	public static int getSubIdByIccId(Context context, String iccId) {
		final String TAG = "DetectorUtils";
		Uri uri = Uri.parse("content://telephony/siminfo");
		Cursor cursor = null;
		int subId = -1;
		try {
			// Makes the same highest-_ID pick but matches on the card identifier column; it
			// returns -1 on no match or on error.
			cursor = context.getContentResolver().query(uri,
					new String[] { BaseColumns._ID, "slot" },
					"icc_id = ?", new String[] { iccId },
					BaseColumns._ID + " desc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					subId = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return subId;
	}

}
