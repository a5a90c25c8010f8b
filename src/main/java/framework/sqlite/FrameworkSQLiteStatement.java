/*
 * Adds statement execution to the program wrapper and keeps its own typed reference to the same
 * SQLiteStatement that the superclass binds on.
 */
package framework.sqlite;

import android.database.sqlite.SQLiteStatement;

import c.g.a.SupportSQLiteStatement;

class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {
    private final SQLiteStatement statement;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    /**
     * Returns the number of rows changed.
     */
    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }

    /**
     * Returns the new row id, or -1 if the insert failed.
     */
    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }
}
