package app.quiz;

/**
 * Permiso de conducción con las reglas de su examen
 */
public class DrivingPermit
{
    public String code;
    public String name;
    public String description;
    public int questionCount;
    /**
     * Correct answers needed to pass; maxErrors is questionCount minus passCount.
     */
    public int passCount;
    public int maxErrors;
    public int timeLimit;
    public int freeCategories;
}
