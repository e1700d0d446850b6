package config;

/**
 * Valores del examen del permiso actual; AppGlobals los actualiza al cambiar de permiso
 */
public abstract class AppConfig {
    /** No permit until the user picks one. */
    public static final String DEFAULT_PERMISSION = null;
    public static final int DEFAULT_QUESTION_COUNT = 30;
    public static final int defaultMinutes = 30;

    public static int questionCount = DEFAULT_QUESTION_COUNT;
    /** Correct answers needed to pass. */
    public static int passCount = 27;
    public static int maxErrors = 3;
    public static int freeCategories;
}
