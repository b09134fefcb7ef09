/*
 * Callers drive each stage: nothing here flushes or sends on its own, so recorded events live only
 * in memory until flush, and sendStats sees only rows that flush has already written. The buffer
 * is the only shared state; it is locked on itself, so recordEvent can run on any thread while
 * flush drains it. uploadStats passes the same batch list to StatUploadCallback along with this
 * uploader, and rows leave the table only through onUploaded.
 */
package com.alrenor.stat;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.dao.Stat;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue of stat events: recordEvent buffers an event in memory, flush writes the buffer to the
 * STAT table (one row per event, its JSON text as data, its type as priority), sendStats uploads
 * one batch of rows with UP_LOAD_STAT and onUploaded deletes the batch once the server took it.
 */
public class StatUploader {

    /**
     * The same charset encodes the JSON text in recordEvent and decodes it in uploadStats, so the
     * stored bytes round-trip.
     */
    private static final Charset UTF8 = Charset.forName("utf-8");

    /**
     * Created lazily by getInstance, which holds the class lock so only one instance is ever made.
     */
    private static StatUploader instance;

    /**
     * Events recorded but not yet flushed; every access locks on this list.
     */
    private final List<Stat> buffer = new ArrayList<>();

    public static synchronized StatUploader getInstance() {
        if (instance == null) {
            instance = new StatUploader();
        }
        return instance;
    }

    private StatUploader() {
    }

    public void recordEvent(String eventId, String a1, String a2, String a3, String a4) {
        // The time is read once so the JSON "time" field and the Stat's own time value are equal.
        long time = System.currentTimeMillis();
        try {
            JSONObject record = new JSONObject();
            record.put("event", eventId);
            record.put("a1", a1);
            record.put("a2", a2);
            record.put("a3", a3);
            record.put("a4", a4);
            record.put("time", time);
            // The JSON text is stored rather than the object, so uploadStats has to parse it back.
            Stat stat = new Stat(null, record.toString().getBytes(UTF8),
                    StatEventTypes.getEventType(eventId), time, null, null);
            synchronized (buffer) {
                buffer.add(stat);
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, the event is dropped and only logged.
            Logger.error(e);
        }
    }

    /**
     * Writes the buffered events to the database.
     */
    public void flush() {
        List<Stat> stats;
        // The copy and the clear happen under one lock, so no event is lost or written twice, and
        // the slower inserts run without blocking recordEvent.
        synchronized (buffer) {
            stats = new ArrayList<>(buffer);
            buffer.clear();
        }
        for (Stat stat : stats) {
            StatDbUtils.insertStat(stat);
        }
    }

    /**
     * Uploads one batch of stored events of the given type (StatType.TYPE_FULL: of any type).
     */
    public void sendStats(int type) {
        // A null or empty query result means there is nothing to send, and no task is created.
        List<Stat> list = StatDbUtils.queryStats(type);
        if (list != null && !list.isEmpty()) {
            // run() is called directly, so the task runs on the caller's thread.
            new StatUploadTask(this, list).run();
        }
    }

    /**
     * Every element must be a Stat, or the cast throws. A missing key becomes an empty string, or
     * 0 for time. A row whose data is not valid JSON is left out of the request but stays in the
     * list handed to the callback.
     */
    void uploadStats(List list) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Object o : list) {
            Stat stat = (Stat) o;
            try {
                JSONObject record = new JSONObject(new String(stat.getData(), UTF8));
                Map<String, Object> map = new HashMap<>();
                map.put("event", record.optString("event"));
                map.put("a1", record.optString("a1"));
                map.put("a2", record.optString("a2"));
                map.put("a3", record.optString("a3"));
                map.put("a4", record.optString("a4"));
                map.put("time", record.optLong("time"));
                records.add(map);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        // All records travel as one list under the single "stats" parameter.
        Map<String, Object> params = new HttpClient.RequestParams().add("stats", records).getParams();
        HttpClient.getInstance().postMap(ApiEndpoint.UP_LOAD_STAT.getUrl(), params, JSONObject.class,
                new StatUploadCallback(this, list));
    }

    /**
     * The server took the batch: its rows are deleted.
     */
    void onUploaded(List list) {
        // Deletes every row of the batch, including any row that uploadStats skipped as
        // unparseable.
        StatDbUtils.deleteStats(list);
    }
}
