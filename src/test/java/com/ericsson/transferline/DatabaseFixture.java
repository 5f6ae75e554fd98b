package com.ericsson.transferline;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ericsson.transferline.sqlite.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's own database, opened before each test and closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DatabaseFixture {

    protected DatabaseHelper helper;
    protected SQLiteDatabase db;

    @Before
    public void openDatabase() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
    }

    @After
    public void closeDatabase() {
        helper.close();
    }

    /** A row with every text field "", as the sync builds them: it sets each field it reads from the server. */
    protected static <T> T filled(T row) {
        try {
            for (Field field : row.getClass().getDeclaredFields()) {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(row, "");
                }
            }
            return row;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Another connection holding the database, as a second writer does; db gives up at once. */
    protected SQLiteDatabase lockedByOther() {
        DatabaseUtils.longForQuery(db, "PRAGMA busy_timeout = 0", null);
        SQLiteDatabase other = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        other.beginTransaction();
        return other;
    }
}
