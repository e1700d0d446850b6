/*
 * Names one column and its value, held as text, for a QueryRequest. DatabaseHelper uses column
 * alone as a projection entry in selects, and column with value as ContentValues in inserts and
 * updates.
 */
package app.quiz;

/**
 * Columna para una consulta a la base de datos
 */
public class ColumnValue
{
    public String column;
    public String value;
    /**
     * No setter changes type, so a new instance keeps 0, which DatabaseHelper reads as
     * COLUMN_STRING.
     */
    public int type;

    public void setNullColumn(String columnName)
    {
        column = columnName;
        value = null;
    }

    public void setFloatColumn(String columnName, float floatValue)
    {
        column = columnName;
        value = String.valueOf(floatValue);
    }

    public void setIntColumn(String columnName, int intValue)
    {
        column = columnName;
        value = String.valueOf(intValue);
    }

    public void setStringColumn(String columnName, String strValue)
    {
        column = columnName;
        value = strValue;
    }
}
