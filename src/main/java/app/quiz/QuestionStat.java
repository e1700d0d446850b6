package app.quiz;

/**
 * Estadística de un test aleatorio
 */
public class QuestionStat
{
    public int examId;
    public int errorCount;
    public boolean passed;
}
