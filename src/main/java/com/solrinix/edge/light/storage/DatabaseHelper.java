/*
 * A singleton SQLite helper over edgeLight.db that stores saved edge-light styles in t_edge_data
 * and per-package flags in t_pkg_data. getInstance returns null until init has been called with
 * the Application. Each public method opens its own database handle, wraps writes in a
 * transaction, logs exceptions instead of throwing them, and closes the cursor and database in
 * finally. Both list queries return rows newest first by _id, and insertEdgeData relies on that
 * order to trim the oldest styles.
 */
package com.solrinix.edge.light.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.model.AppFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static DatabaseHelper instance;
    /**
     * The schema version passed to SQLiteOpenHelper. Raising it makes the next open call onUpgrade
     * with the stored version and the new one.
     */
    private static final int version = 2;

    private DatabaseHelper(Context context)
    {
        super(context, "edgeLight.db", null, version);
    }

    public static DatabaseHelper getInstance()
    {
        return instance;
    }

    /**
     * Holds the Application rather than an activity context, so the singleton does not keep any
     * activity alive.
     */
    public static void init(Application application)
    {
        instance = new DatabaseHelper(application);
    }

    /**
     * Exceptions here are logged and swallowed, so a failure closing the cursor does not stop the
     * database from being closed in the same finally block.
     */
    private void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            } catch (Exception e)
            {
                Log.e("appdebug", "exception", e);
            }
        }
    }

    private void closeDatabase(SQLiteDatabase database)
    {
        if (database != null)
        {
            try
            {
                database.close();
            } catch (Exception e)
            {
                Log.e("appdebug", "exception", e);
            }
        }
    }

    /**
     * Skips the call when the database never opened. It runs before closeDatabase, so the
     * transaction is committed or rolled back before the handle closes. If
     * setTransactionSuccessful did not run, endTransaction rolls the changes back.
     */
    private void endTransactionQuietly(SQLiteDatabase database)
    {
        try
        {
            if (database != null && database.isOpen())
            {
                database.endTransaction();
            }
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        }
    }

    /**
     * Returns null when no row matches or the query fails. Columns are mapped by position:
     * color_border holds the shadow color.
     */
    public EdgeParams findEdgeData(long id)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = getReadableDatabase();
            cursor = database.rawQuery("select `_id`,`color_from`,`color_to`,`text_content`,`text_size`,`color_text`,`color_border`  from t_edge_data where _id=" + id, null);
            // Only the first row is read. _id is the primary key, so at most one row can match.
            if (cursor.moveToNext())
            {
                EdgeParams data = new EdgeParams();
                data.setId(cursor.getLong(0));
                data.setColorFrom(cursor.getInt(1));
                data.setColorTo(cursor.getInt(2));
                data.setText(cursor.getString(3));
                data.setSize(cursor.getInt(4));
                data.setTextColor(cursor.getInt(5));
                data.setShadowColor(cursor.getInt(6));
                return data;
            }
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            closeCursor(cursor);
            closeDatabase(database);
        }
        return null;
    }

    /**
     * Matches the row whose _id equals the id. If no row matches, nothing changes and no
     * error is logged.
     */
    public void updateEdgeData(EdgeParams data)
    {
        SQLiteDatabase database = null;
        try
        {
            database = getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("color_from", data.getColorFrom());
            values.put("color_to", data.getColorTo());
            values.put("text_content", data.getText());
            values.put("text_size", data.getSize());
            values.put("color_text", data.getTextColor());
            values.put("color_border", data.getShadowColor());
            database.update("t_edge_data", values, "_id=?", new String[]{data.getId() + ""});
            database.setTransactionSuccessful();
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            endTransactionQuietly(database);
            closeDatabase(database);
        }
    }

    /**
     * Replaces the whole package table: every existing row is deleted and each flag is inserted,
     * all in one transaction, so an exception partway through rolls back to the previous rows.
     * Booleans are stored as 1 or 0. An empty list leaves the table empty. A null list throws
     * inside the try, which is logged, and the table is left unchanged.
     */
    public void replacePackages(List<AppFlags> flags)
    {
        SQLiteDatabase database = null;
        try
        {
            database = getWritableDatabase();
            database.beginTransaction();
            database.delete("t_pkg_data", null, null);
            for (AppFlags data : flags)
            {
                ContentValues values = new ContentValues();
                values.put("pkg_name", data.getPackageName());
                values.put("activity", data.getActivity() ? 1 : 0);
                values.put("notification", data.getNotification() ? 1 : 0);
                database.insert("t_pkg_data", null, values);
            }
            database.setTransactionSuccessful();
            // Reached only when the delete and every insert ran without throwing, so LightManager
            // is not given rules from a write that threw.
            LightManager.setRules(flags);
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            endTransactionQuietly(database);
            closeDatabase(database);
        }
    }

    /**
     * Returns the number of rows deleted, at most 1 since _id is unique, or -1 if an exception was
     * logged. The return inside try still runs finally, so the transaction is ended and the
     * database closed before the caller gets the value.
     */
    public int deleteEdgeData(long id)
    {
        SQLiteDatabase database = null;
        try
        {
            database = getWritableDatabase();
            database.beginTransaction();
            int ret = database.delete("t_edge_data", "_id=?", new String[]{String.valueOf(id)});
            database.setTransactionSuccessful();
            return ret;
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            endTransactionQuietly(database);
            closeDatabase(database);
        }
        return -1;
    }

    /**
     * Rows come back newest first. If any exception occurs, the partial result is dropped and
     * Collections.emptyList is returned. That list is immutable, unlike the ArrayList returned on
     * success, and it cannot be told apart from an empty table.
     */
    public List<AppFlags> queryPackages()
    {
        Cursor cursor = null;
        List<AppFlags> result;
        SQLiteDatabase database = null;
        try
        {
            result = new ArrayList<AppFlags>();
            database = getReadableDatabase();
            cursor = database.rawQuery("select `pkg_name`,`activity`,`notification`  from t_pkg_data order by _id desc", null);
            while (cursor.moveToNext())
            {
                AppFlags data = new AppFlags();
                data.setPackageName(cursor.getString(0));
                // Any stored value other than 1 reads as false.
                data.setActivity(cursor.getInt(1) == 1);
                data.setNotification(cursor.getInt(2) == 1);
                result.add(data);
            }
            return result;
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            closeCursor(cursor);
            closeDatabase(database);
        }
        return Collections.emptyList();
    }

    public void insertEdgeData(EdgeParams data)
    {
        SQLiteDatabase database = null;

        // Keeps at most 20 styles. The list is newest first, so removing from the end drops the
        // oldest. For example, with 22 stored rows, three are deleted (22 to 19), leaving room for
        // the new row to bring the total to 20. Each delete runs in its own transaction, separate
        // from the insert below.
        List<EdgeParams> list = queryEdgeDataList();

        while (list.size() > 19)
        {
            EdgeParams oldest = list.remove(list.size() - 1);
            deleteEdgeData(oldest.getId());
        }

        try
        {
            database = getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();

            values.put("color_from", data.getColorFrom());
            values.put("color_to", data.getColorTo());
            values.put("text_content", data.getText());
            values.put("text_size", data.getSize());
            values.put("color_text", data.getTextColor());
            values.put("color_border", data.getShadowColor());

            // The new rowid is written back into data as its id. On failure, insert returns -1 and
            // data keeps its old id.
            long ret = database.insert("t_edge_data", null, values);
            if (ret != -1)
            {
                data.setId(ret);
            }
            database.setTransactionSuccessful();

        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            endTransactionQuietly(database);
            closeDatabase(database);
        }
    }

    /**
     * Uses the same column mapping as findEdgeData and returns rows newest first, which lets
     * insertEdgeData trim from the end. On failure it returns an immutable empty list.
     */
    public List<EdgeParams> queryEdgeDataList()
    {
        Cursor cursor = null;
        List<EdgeParams> result;
        SQLiteDatabase database = null;
        try
        {
            result = new ArrayList<EdgeParams>();
            database = getReadableDatabase();
            cursor = database.rawQuery("select `_id`,`color_from`,`color_to`,`text_content`,`text_size`,`color_text`,`color_border`  from t_edge_data order by _id desc", null);
            while (cursor.moveToNext())
            {
                EdgeParams data = new EdgeParams();
                data.setId(cursor.getLong(0));
                data.setColorFrom(cursor.getInt(1));
                data.setColorTo(cursor.getInt(2));
                data.setText(cursor.getString(3));
                data.setSize(cursor.getInt(4));
                data.setTextColor(cursor.getInt(5));
                data.setShadowColor(cursor.getInt(6));
                result.add(data);
            }
            return result;
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            closeCursor(cursor);
            closeDatabase(database);
        }
        return Collections.emptyList();
    }

    /**
     * Runs only when the database file is first created, and builds both tables at the current
     * version. If either statement throws, the transaction rolls back both tables; the exception
     * is logged, not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.beginTransaction();
        try
        {
            db.execSQL("CREATE TABLE `t_edge_data`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`color_from` INTEGER, `color_to` INTEGER, `text_content` TEXT, `text_size` INTEGER, `color_text` INTEGER, `color_border` INTEGER);");
            db.execSQL("CREATE TABLE `t_pkg_data`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`pkg_name` TEXT, `activity` INTEGER, `notification` INTEGER)");
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            Log.e("appdebug", "exception", e);
        } finally
        {
            db.endTransaction();
        }
    }

    /**
     * Handles only the step from version 1 to version 2, which adds t_pkg_data. t_edge_data is not
     * touched, so saved styles survive the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i("appdebug", "onUpgrade......,old=" + oldVersion + ",new=" + newVersion);
        if (oldVersion == 1 && newVersion == 2)
        {
            db.execSQL("CREATE TABLE `t_pkg_data`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`pkg_name` TEXT, `activity` INTEGER, `notification` INTEGER)");
        }
    }
}
