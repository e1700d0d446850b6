/*
 * Keeps one SQLite database file, copied from the app assets when it is missing, and runs
 * QueryRequest descriptions against it as select, insert, update or delete. A single open database
 * and a single current cursor are shared by every call: a select or rawQuery replaces the cursor,
 * and the column getters and moveNext read from it. Set the static databaseName and databasePath
 * before construction, then call openDatabaseFile, then execute requests, and release each result
 * with closeCursor.
 */
package app.quiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper para el manejo de la base de datos
 */

public class DatabaseHelper extends SQLiteOpenHelper
{
    public static String databaseName;
    /**
     * Prefixed directly to databaseName, so it must end with a path separator.
     */
    public static String databasePath;

    private Cursor cursor;
    private SQLiteDatabase sqliteDb;
    private String dbFilePath;

    public DatabaseHelper(Context context, int version)
    {
        super(context, databaseName, null, version);
    }

    /**
     * Dispatches on the QUERY_ constants; any other operation value runs nothing and returns true.
     */
    public boolean execute(QueryRequest request)
    {
        boolean success = true;

        switch (request.operation) {
            case QUERY_SELECT:
                success = queryRows(request);
                break;

            case QUERY_UPDATE:
                success = updateRows(request);
                break;

            case QUERY_INSERT:
                success = insertRow(request);
                break;

            case QUERY_DELETE:
                success = deleteRows(request);
                break;
        }

        return success;
    }

    synchronized public boolean closeAll()
    {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (sqliteDb != null) {
            sqliteDb.close();
            sqliteDb = null;
        }

        return true;
    }

    /**
     * The request argument is not read; the result tells whether a cursor was open to close.
     */
    public boolean closeCursor(QueryRequest request)
    {
        if (cursor != null) {
            cursor.close();
            cursor = null;
            return true;
        }

        return false;
    }

    /**
     * Overwrites databasePath + databaseName with the asset of the same name under db/. It creates
     * the parent folders first, then copies in 1 KB chunks until read reports no more bytes.
     */
    public void copyDatabaseFromAssets(Context context) throws IOException
    {
        InputStream input = context.getAssets().open(QuizRepository.getDatabaseAssetPath(databaseName));
        String outputPath = databasePath + databaseName;
        File outputFile = new File(outputPath);

        outputFile.getParentFile().mkdirs();

        OutputStream output = new FileOutputStream(outputPath);
        byte[] buffer = new byte[1024];
        int length;

        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.flush();
        output.close();
        input.close();
    }

    /**
     * Needs dbFilePath, which is set only by openDatabaseFile.
     */
    public boolean deleteDatabaseFile()
    {
        File file = new File(dbFilePath);
        return file.delete();
    }

    /**
     * This method and the column getters need a current cursor from a select or rawQuery.
     */
    public int getCount()
    {
        return cursor.getCount();
    }

    public boolean deleteRows(QueryRequest request)
    {
        int deletedCount = sqliteDb.delete(request.table, request.where, null);
        // True only when the where clause matched and removed at least one row; the clause goes in
        // unchanged, with no bind arguments.
        return deletedCount != 0;
    }

    public boolean insertRow(QueryRequest request)
    {
        ContentValues values = new ContentValues();

        for (int i = 0; i < request.columnCount; i++) {
            ColumnValue column = request.columns[i];

            // INT and FLOAT values are kept as text and parsed here, so a null or non-numeric
            // value makes the parse throw. A type code outside the three constants leaves the
            // column out.
            switch (column.type) {
                case COLUMN_STRING:
                    values.put(column.column, column.value);
                    break;

                case COLUMN_INT:
                    values.put(column.column, Integer.parseInt(column.value));
                    break;

                case COLUMN_FLOAT:
                    values.put(column.column, Double.parseDouble(column.value));
                    break;
            }
        }

        Log.d("INSERT", request.table);

        // insert returns -1 on failure and the new row id otherwise.
        return sqliteDb.insert(request.table, null, values) != -1;
    }

    public boolean queryRows(QueryRequest request)
    {
        String[] columns = new String[request.columnCount];

        for (int i = 0; i < request.columnCount; i++) {
            columns[i] = request.columns[i].column;
        }

        // The where, groupBy and orderBy strings are used exactly as written, with no bind
        // arguments; QuizRepository appends its LIMIT to orderBy.
        cursor = sqliteDb.query(request.table, columns, request.where,
                null, request.groupBy, null, request.orderBy);

        // True only when there is at least one row, and the cursor is then on the first row, so
        // callers read it in a do/while loop that ends with moveNext.
        return cursor != null && cursor.moveToFirst();
    }

    public boolean updateRows(QueryRequest request)
    {
        ContentValues values = new ContentValues();

        for (int i = 0; i < request.columnCount; i++) {
            ColumnValue column = request.columns[i];

            // Same type conversion as insertRow.
            switch (column.type) {
                case COLUMN_STRING:
                    values.put(column.column, column.value);
                    break;

                case COLUMN_INT:
                    values.put(column.column, Integer.parseInt(column.value));
                    break;

                case COLUMN_FLOAT:
                    values.put(column.column, Double.parseDouble(column.value));
                    break;
            }
        }

        int affectedRows = sqliteDb.update(request.table, values, request.where, null);
        return affectedRows != -1;
    }

    public boolean rawQuery(String sql)
    {
        // Replaces the current cursor the same way queryRows does and leaves it on the first row.
        cursor = sqliteDb.rawQuery(sql, null);
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * Left empty; the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    public double getDoubleColumn(int index)
    {
        return cursor.getDouble(index);
    }

    public int getIntColumn(int index)
    {
        return cursor.getInt(index);
    }

    public String getStringColumn(int index)
    {
        return cursor.getString(index);
    }

    public boolean moveNext()
    {
        return cursor.moveToNext();
    }

    public boolean openDatabaseFile(Context context)
    {
        boolean success = true;
        dbFilePath = databasePath + databaseName;

        // Si no existe, se copia la base de datos incluida en los assets
        if (fileExists(dbFilePath) == false) {
            this.getReadableDatabase().close();

            try {
                copyDatabaseFromAssets(context);
            } catch (IOException e) {
                // A failed copy shows only in the return value; the open below still runs.
                success = false;
            }
        }

        // Drops any earlier cursor and database before the file is reopened read-write, so
        // repeated calls keep a single handle.
        closeAll();

        sqliteDb = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
        return success;
    }

    /**
     * Operation codes for QueryRequest.operation, read by execute.
     */
    public static final int QUERY_SELECT = 100;
    public static final int QUERY_UPDATE = 101;
    public static final int QUERY_INSERT = 102;
    public static final int QUERY_DELETE = 103;

    /**
     * Column type codes read by insertRow and updateRows; 0 means string, which matches a new
     * ColumnValue.
     */
    public static final int COLUMN_INT = 1;
    public static final int COLUMN_FLOAT = 2;
    public static final int COLUMN_STRING = 0;
}
