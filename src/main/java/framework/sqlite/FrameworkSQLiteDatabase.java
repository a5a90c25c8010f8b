/*
 * Adapts an Android SQLiteDatabase to the SupportSQLiteDatabase interface by forwarding each call
 * to the wrapped database. Compiled statements come back wrapped in FrameworkSQLiteStatement.
 * Queries run through a cursor factory, which lets the SupportSQLiteQuery bind its own arguments
 * to the native query before the cursor is built. isWrapping lets the open helper reuse one
 * wrapper for each open database.
 */
package framework.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;

import c.g.a.SimpleSQLiteQuery;
import c.g.a.SupportSQLiteDatabase;
import c.g.a.SupportSQLiteQuery;
import c.g.a.SupportSQLiteStatement;

import java.util.List;

class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    private final SQLiteDatabase database;

    FrameworkSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void close() {
        this.database.close();
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public boolean isOpen() {
        return this.database.isOpen();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return this.database.getAttachedDbs();
    }

    @Override
    public void execSQL(String sql) {
        this.database.execSQL(sql);
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        SQLiteStatement delegate = this.database.compileStatement(sql);
        return new FrameworkSQLiteStatement(delegate);
    }

    /**
     * The support query binds its own arguments, so rawQueryWithFactory gets an empty argument
     * array. The factory calls bindTo on the native SQLiteQuery, wrapped as a
     * FrameworkSQLiteProgram, just before it creates the cursor.
     */
    @Override
    public Cursor query(final SupportSQLiteQuery supportQuery) {
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                supportQuery.bindTo(new FrameworkSQLiteProgram(query));
                return new SQLiteCursor(masterQuery, editTable, query);
            }
        };
        return this.database.rawQueryWithFactory(factory, supportQuery.getSql(), EMPTY_ARGS, null);
    }

    /**
     * Compares references, so this is true only for the exact SQLiteDatabase object the wrapper
     * was built on.
     */
    boolean isWrapping(SQLiteDatabase sqLiteDatabase) {
        return this.database == sqLiteDatabase;
    }

    /**
     * One shared empty array, so no query has to allocate its own.
     */
    private static final String[] EMPTY_ARGS = new String[0];
    @Override
    public String getPath() {
        return this.database.getPath();
    }
    @Override
    public boolean inTransaction() {
        return this.database.inTransaction();
    }
    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }
    /**
     * Plain SQL is wrapped in SimpleSQLiteQuery and takes the same factory path as any other
     * query.
     */
    @Override
    public Cursor query(String query) {
        return this.query(new SimpleSQLiteQuery(query));
    }
}
