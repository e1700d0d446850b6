package app.quiz;

/**
 * Resultado de un examen
 */

public class ExamResult
{
    public int correctCount;
    /**
     * On a 0 to 100 scale.
     */
    public float percentage;
    public boolean passed;
    /**
     * Total questions minus correctCount.
     */
    public int wrongCount;
}
