package com.fendevel.smartcity311.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util.Logger;

/**
 * The small settings database bundled with the app (assets/databases/upload_settings.sql): one
 * table with the photo upload settings (storage bucket, access and secret values, face collection
 * id). prepareDatabase() builds it in the app's database folder from the bundled script the first
 * time; queryDatabase runs a SELECT on it. The table and column names are reached under several
 * constant names.
 */
public class AssetDatabaseHelper {

	private static final String DATABASE_NAME = "upload_settings.db";
	private static final String ASSET_SCRIPT = "databases/upload_settings.sql";

	public static final String uploadCredentialTable = "upload_settings";
	public static final String TABLE_NAME = uploadCredentialTable;
	public static final String awsTag = uploadCredentialTable;

	public static final String accessKeyIdColumn = "access_key";
	public static final String secretAccessKeyColumn = "secret_key";
	public static final String bucketColumn = "bucket";
	public static final String collectionIdColumn = "collection_id";
	public static final String COLUMN_LATITUDE = accessKeyIdColumn;
	public static final String COLUMN_LONGITUDE = secretAccessKeyColumn;
	public static final String COLUMN_ID = bucketColumn;

	private final Context context;
	private SQLiteDatabase database;

	public AssetDatabaseHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Builds the database from the bundled script unless it exists already. */
	public void prepareDatabase() {
		File file = context.getDatabasePath(DATABASE_NAME);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_SCRIPT), "UTF-8"))) {
			db.beginTransaction();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("--")) {
					db.execSQL(line);
				}
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Logger.error("AssetDatabaseHelper: " + e.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** Opens the (prepared) database for reading. */
	public SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			prepareDatabase();
			database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		return database;
	}

	/** Runs a SELECT and returns its rows. */
	public Cursor queryDatabase(String sql) {
		return openDatabase().rawQuery(sql, null);
	}

	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
