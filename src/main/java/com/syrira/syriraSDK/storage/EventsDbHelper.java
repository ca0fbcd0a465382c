/*
 * Opens the SQLite database behind the event queue and manages its single events table. onCreate
 * builds the current layout, and onUpgrade moves rows from databases older than version 7 into
 * that layout. SqliteEventStore reads the message column by position, so the column order in the
 * CREATE statement is part of the contract.
 */
package com.syrira.syriraSDK.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers the
     * next time the database is opened.
     */
    private static final int DB_VERSION = 7;

    // Database Name
    private static final String DB_NAME = "xanadu_sdk_a";

    private static final String EVENTS_TABLE_NAME = "events";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_REVENUE = "revenue";
    private static final String COLUMN_PURCHASE_TYPE = "purchaseType";
    private static final String COLUMN_CURRENCY_CODE = "currencyCode";
    private static final String COLUMN_GOOGLE_ORDER_ID = "googleOrderId";
    private static final String COLUMN_PURCHASE_DATA = "purchaseData";
    private static final String COLUMN_DOWNLOAD_TIME_STAMP = "downloadTimeStamp";
    private static final String COLUMN_FIRST_RUN_TIME_STAMP = "firstRunTimeStamp";
    private static final String COLUMN_RECEIVED_AT = "createdAt";
    private static final String COLUMN_DP_ANALYTICS_DATA = "dpAnalyticsData";
    private static final String COLUMN_REFERRER = "referrer";
    private static final String COLUMN_ACTION = "action";
    private static final String COLUMN_SENT_STATUS = "sendStatus";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_SEQUENCE = "sequence";

    /**
     * id holds the event's client id, so the primary key rejects a second insert with the same id.
     * Counting from 0, message is column 15 and sequence is column 16, the positions the store
     * relies on.
     */
    private static final String EVENTS_TABLE_CREATE =
            "CREATE TABLE " + EVENTS_TABLE_NAME +
                    "(" + COLUMN_ID + " VARCHAR(36) PRIMARY KEY," +
                    COLUMN_CATEGORY + " TEXT," +
                    COLUMN_TIME + " TEXT, " +
                    COLUMN_REVENUE + " TEXT, " +
                    COLUMN_PURCHASE_TYPE + " TEXT, " +
                    COLUMN_CURRENCY_CODE + " TEXT, " +
                    COLUMN_GOOGLE_ORDER_ID + " TEXT, " +
                    COLUMN_PURCHASE_DATA + " TEXT, " +
                    COLUMN_DOWNLOAD_TIME_STAMP + " TEXT, " +
                    COLUMN_FIRST_RUN_TIME_STAMP + " TEXT, " +
                    COLUMN_RECEIVED_AT + " TEXT, " +
                    COLUMN_DP_ANALYTICS_DATA + " TEXT, " +
                    COLUMN_REFERRER + " TEXT, " +
                    COLUMN_ACTION + " TEXT, " +
                    COLUMN_SENT_STATUS + " TEXT DEFAULT false, " +
                    COLUMN_MESSAGE + " MEDIUMTEXT, " +
                    COLUMN_SEQUENCE + " BIGINT )";

    public EventsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EVENTS_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adding message and sequence to the old table first puts them at its end, after
        // sendStatus, which matches the new layout. That lets the plain SELECT * below copy rows
        // column for column. Copied rows have a null message, so fetchEvents skips them.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE " + EVENTS_TABLE_NAME + " ADD COLUMN " + COLUMN_MESSAGE + " MEDIUMTEXT ");
            db.execSQL("ALTER TABLE " + EVENTS_TABLE_NAME + " ADD COLUMN " + COLUMN_SEQUENCE + " BIGINT ");

            // Renaming frees the table name so the current CREATE statement can make a fresh
            // table.
            db.execSQL("ALTER TABLE " + EVENTS_TABLE_NAME + " RENAME TO " + EVENTS_TABLE_NAME + "_old");

            db.execSQL(EVENTS_TABLE_CREATE);

            db.execSQL(" INSERT INTO " + EVENTS_TABLE_NAME
                    + " SELECT * FROM " + EVENTS_TABLE_NAME + "_old");
        }
    }
}
