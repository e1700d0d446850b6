package app.quiz;

import java.util.ArrayList;

/**
 * Estadísticas de los exámenes guardados de un permiso
 */
public class PermitStats
{
    /**
     * One QuestionStat per stored exam.
     */
    public ArrayList stats;
    public int total;
    public int correct;
    /**
     * Passed exams out of total, on a 0 to 100 scale.
     */
    public float percentage;
}
