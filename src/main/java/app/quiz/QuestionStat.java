package app.quiz;

/**
 * Estadística de un test aleatorio
 */
public class QuestionStat
{
    public int questionId;
    public int attempts;
    public boolean isCorrect;
}
