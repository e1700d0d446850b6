package app.quiz;

/**
 * Describe una consulta a la base de datos
 */


public class QueryRequest
{
    /**
     * Only the first six slots are filled by QuizRepository.prepareQuery. The rest stay null.
     */
    private static int maxColumns = 20;

    public int operation;
    public String table;
    public int columnCount;
    public String orderBy;
    public String groupBy;
    public String where;
    public ColumnValue[] columns;

    public QueryRequest()
    {
        columns = new ColumnValue[maxColumns];
    }
}
