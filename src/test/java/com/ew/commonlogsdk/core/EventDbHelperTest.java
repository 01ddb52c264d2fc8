/*
 * Checks EventDbHelper directly on a Robolectric SQLite database. Rows go to one of two tables by
 * event type. Queries come back oldest first, can stop before a timestamp and can be capped in
 * size. A row whose content does not decrypt under the key is left out. save and names wrap
 * saveEvents and queryEvents with the fixed KEY, so each test deals only in event names. The last
 * test checks CryptoUtils on its own.
 */
package com.ew.commonlogsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ew.commonlogsdk.bean.DbConfig;
import com.ew.commonlogsdk.bean.LogEvent;
import com.ew.commonlogsdk.util.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventDbHelperTest {
    private static final String KEY = "k";
    private EventDbHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() {
        // The last two arguments are the table names the asserts use: type 0 rows land in "second"
        // and all other types in "first".
        helper = new EventDbHelper(RuntimeEnvironment.getApplication(), new DbConfig("test", 1, "first", "second"));
        db = helper.getWritableDatabase();
    }

    private void save(String name, long ts, int type) {
        // Passes id 0; the tests read real ids back from queryEvents instead of assuming them.
        helper.saveEvents(db, List.of(new LogEvent(0, Map.of("name", name), ts, type)), KEY);
    }

    private List<Object> names(Long untilTs, Integer size, int type) {
        List<Object> names = new ArrayList<>();
        for (LogEvent event : helper.queryEvents(db, untilTs, size, KEY, type)) {
            names.add(event.getContent().get("name"));
        }
        return names;
    }

    @Test
    public void typeZeroGoesToTheSecondTableAndOthersToTheFirst() {
        save("zero", 1, 0);
        save("one", 2, 1);
        save("three", 3, 3);

        assertEquals(List.of("zero"), names(null, null, 0));
        // Asking for type 3 also returns the type 1 row because both share table "first": the type
        // picks the table, not the rows.
        assertEquals(List.of("one", "three"), names(null, null, 3));
        // deleteByIds returns how many rows it removed, 1 here.
        assertEquals(1, helper.deleteByIds("second", db, List.of(helper.queryEvents(db, null, null, KEY, 0).get(0).getId())));
        assertEquals(List.of(), names(null, null, 0));
    }

    @Test
    public void updateSetsTheStatusOfTheGivenRows() {
        save("one", 1, 1);
        assertEquals(1, helper.updateByIds(db, List.of(helper.queryEvents(db, null, null, KEY, 1).get(0).getId()), 2));
        // updateByIds writes the given value into column status, read back here with raw SQL.
        assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT status FROM first", null));
    }

    @Test
    public void queryIsOldestFirstBeforeUntilTsAndCappedBySize() {
        // Saved out of time order so the result order must come from ts. Size 2 keeps the two
        // oldest, a and b. untilTs 200 keeps only a, so a row whose ts equals the bound is
        // excluded.
        save("c", 300, 1);
        save("a", 100, 1);
        save("b", 200, 1);

        assertEquals(List.of("a", "b"), names(null, 2, 1));
        assertEquals(List.of("a"), names(200L, null, 1));
    }

    @Test
    public void rowThatDoesNotDecryptIsSkipped() throws Exception {
        save("good", 1, 1);
        // Inserted past saveEvents and encrypted under another key, so queryEvents must skip this
        // one row instead of failing the whole query.
        ContentValues values = new ContentValues();
        values.put(EventDbHelper.COLUMN_CONTENT, CryptoUtils.encrypt("{\"name\":\"other\"}", "other key"));
        values.put(EventDbHelper.COLUMN_TS, 2);
        db.insert("first", null, values);

        assertEquals(List.of("good"), names(null, null, 1));
    }

    @Test
    public void cryptoRoundTripsAndRefusesAWrongKeyOrText() throws Exception {
        // Mixed Chinese and ASCII text checks that non-ASCII characters survive the round trip. A
        // key differing in one letter and a replaced ciphertext tail must both throw.
        String sealed = CryptoUtils.encrypt("事件 event", "key");
        assertEquals("事件 event", CryptoUtils.decrypt(sealed, "key"));
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(sealed, "kez"));
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(sealed.substring(0, sealed.length() - 4) + "AAAA", "key"));
    }
}
