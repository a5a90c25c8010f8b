/*
 * Implements SupportSQLiteOpenHelper on top of Android's SQLiteOpenHelper. An inner OpenHelper
 * subclass turns each lifecycle hook (configure, create, upgrade, downgrade, open, corruption)
 * into a call on the supplied Callback, passing a FrameworkSQLiteDatabase wrapper instead of the
 * raw database. A one-element array, shared by the helper and its corruption handler, holds that
 * wrapper, so the hooks and getWritableDatabase hand out the same wrapper for the same open
 * database. After a migration, getWritableDatabase closes and reopens the database before
 * returning it.
 */
package framework.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import c.g.a.SupportSQLiteDatabase;
import c.g.a.SupportSQLiteOpenHelper;

class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {

    private final OpenHelper openHelper;

    FrameworkSQLiteOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        this.openHelper = this.createDelegate(context, name, callback);
    }

    /**
     * The array is created before the SQLiteOpenHelper super constructor runs, so the anonymous
     * corruption handler can capture it even though the helper's fields are not assigned yet.
     */
    private OpenHelper createDelegate(Context context, String name, final SupportSQLiteOpenHelper.Callback callback) {
        // Holds the wrapper of the currently open database
        final FrameworkSQLiteDatabase[] frameworkSQLiteDatabaseReferences =
                new FrameworkSQLiteDatabase[1];
        return new OpenHelper(context, name, frameworkSQLiteDatabaseReferences, callback);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.openHelper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return this.openHelper.getSupportDatabase();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        /**
         * Element 0 is the current wrapper, or null after close.
         */
        final FrameworkSQLiteDatabase[] databases;
        final SupportSQLiteOpenHelper.Callback callback;
        /**
         * Set by onUpgrade or onDowngrade during one getSupportDatabase call; while it is set,
         * onOpen skips the callback.
         */
        private boolean migrated;

        OpenHelper(final Context context, String name, final FrameworkSQLiteDatabase[] frameworkSQLiteDatabases, final SupportSQLiteOpenHelper.Callback callback) {
            // The version comes from the callback, and SQLiteOpenHelper compares it with the
            // stored version to decide between upgrade and downgrade.
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    callback.onCorruption(OpenHelper.getWrappedDatabase(frameworkSQLiteDatabases, dbObj));
                }
            });
            this.callback = callback;
            this.databases = frameworkSQLiteDatabases;
        }

        /**
         * Keeps the held wrapper while it wraps the same SQLiteDatabase object and otherwise
         * replaces it. Example: after close sets the slot to null, the next open builds a new
         * wrapper.
         */
        static FrameworkSQLiteDatabase getWrappedDatabase(FrameworkSQLiteDatabase[] refHolder, SQLiteDatabase sqLiteDatabase) {
            FrameworkSQLiteDatabase wrappedDb = refHolder[0];
            if (wrappedDb == null || !wrappedDb.isWrapping(sqLiteDatabase)) {
                refHolder[0] = new FrameworkSQLiteDatabase(sqLiteDatabase);
            }

            return refHolder[0];
        }

        /**
         * Clears the cached wrapper so a reopened database gets a fresh one.
         */
        @Override
        public synchronized void close() {
            super.close();
            this.databases[0] = null;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            this.callback.onConfigure(this.wrapDatabase(db));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            this.callback.onCreate(this.wrapDatabase(db));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.migrated = true;
            this.callback.onDowngrade(this.wrapDatabase(db), oldVersion, newVersion);
        }

        /**
         * This is skipped after a migration during the current open, because getSupportDatabase
         * then closes and reopens the database, and onOpen runs on that second open.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            if (!this.migrated) {
                this.callback.onOpen(this.wrapDatabase(db));
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            this.migrated = true;
            this.callback.onUpgrade(this.wrapDatabase(sqLiteDatabase), oldVersion, newVersion);
        }

        FrameworkSQLiteDatabase wrapDatabase(SQLiteDatabase sqLiteDatabase) {
            return getWrappedDatabase(this.databases, sqLiteDatabase);
        }

        /**
         * Resets migrated and opens the database; if an upgrade or downgrade ran, it closes the
         * database and opens it again. Example: stored version 1 and callback version 2. onUpgrade
         * sets migrated, the helper closes, and the recursive call opens at version 2 with no
         * migration, so onOpen runs and the wrapper is returned. Calling close and this method
         * again while holding the lock works because Java monitors are reentrant.
         */
        synchronized SupportSQLiteDatabase getSupportDatabase() {
            this.migrated = false;
            SQLiteDatabase db = super.getWritableDatabase();
            if (this.migrated) {
                this.close();
                return this.getSupportDatabase();
            } else {
                return this.wrapDatabase(db);
            }
        }
    }
}
