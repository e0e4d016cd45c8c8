/*
 * Stores each setting as a single text row, keyed by name, in one SQLite table that
 * SQLiteOpenHelper creates on first use. open must run before getSetting or putSetting, because
 * both use the database field, which is null before open and after close. A read is one
 * primary-key lookup and a write is one upsert, so new keys need no schema change.
 */
package com.brinotro.pinochleclassic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Key/value store of the game's settings, statistics and saved game, kept in an SQLite table. A
 * key that was never written reads as its default: the value in DEFAULTS, "0" for every other key
 * (the Stats_ counters among them).
 */
public class SettingsDatabase
{
	private static final String DATABASE_NAME = "settings.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "settings";

	/**
	 * Used only when a lookup finds no row; a default is never written back to the table.
	 */
	private static final HashMap<String, String> DEFAULTS = new HashMap<String, String>();
	static
	{
		DEFAULTS.put("CurrentGame", "");
		DEFAULTS.put("ShowAds", "1");
		DEFAULTS.put("Hints", "1");
		DEFAULTS.put("Undo", "1");
		DEFAULTS.put("SortLeftToRight", "1");
		DEFAULTS.put("TheRestAreMine", "1");
		DEFAULTS.put("ScoreMultiplier", "1");
		DEFAULTS.put("WinningScore", "150");
		DEFAULTS.put("MinimumBid", "20");
		DEFAULTS.put("PassingCardsCount", "3");
		DEFAULTS.put("TrickSpeed", "1");
		DEFAULTS.put("CountersDisplay", "1");
		DEFAULTS.put("GamesPlayedUntilReviewRequestThreshold", "5");
	}

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public SettingsDatabase(Context context)
	{
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// Because key is the primary key, each key has at most one row, and that is what
				// lets putSetting's CONFLICT_REPLACE overwrite an earlier value.
				db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	public void open()
	{
		database = helper.getWritableDatabase();
	}

	public void close()
	{
		helper.close();
		database = null;
	}

	public String getSetting(String key)
	{
		// The key is passed as a bound argument rather than built into the SQL text, so any
		// characters in it are matched literally.
		Cursor cursor = database.query(TABLE, new String[] { "value" }, "key = ?", new String[] { key }, null, null, null);
		try
		{
			if (cursor.moveToFirst())
			{
				return cursor.getString(0);
			}
		}
		finally
		{
			// The finally block closes the cursor even on the early return with a found row.
			cursor.close();
		}
		// A key with no row falls back here: an unsaved "WinningScore" reads "150", and an unsaved
		// "Stats_Easy_Wins" reads "0".
		String value = DEFAULTS.get(key);
		return value != null ? value : "0";
	}

	public void putSetting(String key, String value)
	{
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// On a duplicate key, REPLACE deletes the old row and inserts the new one, so writing
		// "Hints" twice leaves only the latest value.
		database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
