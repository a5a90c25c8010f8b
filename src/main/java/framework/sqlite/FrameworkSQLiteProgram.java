/*
 * Forwards each bind and close call unchanged to a wrapped Android SQLiteProgram, so the arguments
 * of a SupportSQLiteQuery reach the native statement. Bind indexes follow SQLite's convention and
 * start at 1.
 */
package framework.sqlite;

import android.database.sqlite.SQLiteProgram;

import c.g.a.SupportSQLiteProgram;

class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    private final SQLiteProgram program;

    FrameworkSQLiteProgram(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    /**
     * SQLiteProgram rejects a null array, so a null value must be bound with bindNull.
     */
    @Override
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }
}
