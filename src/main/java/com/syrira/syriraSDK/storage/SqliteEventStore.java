/*
 * Keeps queued events in the SQLite events table. Each event is stored as a JSON string encrypted
 * by the given cipher, with its client id, sequence and type in plain columns. saveEvent encrypts
 * on the way in, fetchEvents decrypts in sequence order on the way out, and the delete methods
 * remove rows by id or all at once.
 */
package com.syrira.syriraSDK.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.utils.AesCipher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SqliteEventStore implements EventStore{
    private SQLiteDatabase database;
    private EventsDbHelper dbHelper;
    private AesCipher crypto;

    /**
     * getWritableDatabase opens the file here on the calling thread, running onCreate or onUpgrade
     * if needed. The handle is kept for the store's lifetime.
     */
    public SqliteEventStore(Context context, AesCipher crypto){
        dbHelper = new EventsDbHelper(context);
        this.crypto = crypto;

        database = dbHelper.getWritableDatabase();
    }

    @Override
    public List<JSONObject> fetchEvents(int limit) {
        List<JSONObject> events = new ArrayList<>();
        // sequence has integer affinity, so the numeric text saved by saveEvent is stored as a
        // number and rows sort numerically, with 9 before 10.
        String selectQuery = "SELECT  * FROM events ORDER BY sequence ASC LIMIT " + limit;
        Cursor cursor = database.rawQuery(selectQuery, null);

        try {
            while (cursor.moveToNext()){
                // column 15 holds the encrypted message
                String encrypted = cursor.getString(15);

                // A row that has no message (as rows copied by an upgrade), or cannot be decrypted
                // or parsed, is skipped, and the events after it are still returned.
                if (encrypted == null) {
                    continue;
                }
                try {
                    events.add(new JSONObject(crypto.decrypt(encrypted)));
                } catch (JSONException e) {
                    SdkLog.debug("error in populating eventsJsonArray: " + e);
                }
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public void deleteAllEvents() {
        SdkLog.info("Deleting events");
        database.delete("events", null, null);
    }

    @Override
    public void deleteSentEvents(List<String> ids) {
        SdkLog.info("Delete sent events");
        for (String id : ids) {
            SdkLog.debug("Deleting sent events with id: " + id);
            // Runs one delete per id, so an empty list deletes nothing. A null entry becomes the
            // text "null" through string concatenation.
            database.delete("events", "id = ?", new String[] {"" + id});
        }
    }

    @Override
    public void saveEvent(JSONObject jsonObject) {
        Log.d("syriraSDK", "Saving in-app action event to db");
        ContentValues values = new ContentValues();

        // A missing header, clientId, clientSequence or type throws, and the catch only logs a
        // debug line, so the event is not stored. For a repeated clientId, insert returns -1
        // instead of throwing.
        try {
            String clientId = jsonObject.getJSONObject("header").getString("clientId");
            String clientSequence = jsonObject.getJSONObject("header").getString("clientSequence");
            String category = jsonObject.getString("type");

            values.put("id", clientId);
            values.put("sequence", clientSequence);
            values.put("category", category);

            values.put("message", crypto.encrypt(jsonObject.toString()));

            database.insert("events", null, values);

            Log.d("syriraSDK", "Saved to db: " + clientSequence);
        } catch (Exception e){
            SdkLog.debug("saveEvent error: " + e);
        }
    }
}
