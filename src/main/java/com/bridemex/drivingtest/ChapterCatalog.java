/*
 * Holds the fixed table of contents of the exam book, with titled sections grouped into chapters,
 * and maps between a flat section number and a (chapter, section) pair. getSections flattens all
 * chapters, in order, into one cached Section array, so flat index 0 is chapter 0, section 0, and
 * the numbering runs on across chapter boundaries. Each Section finds its text by turning its
 * zero-based indices into a one-based asset name and reading that asset through AssetReader with
 * the current activity.
 */
package com.bridemex.drivingtest;

import assets.AssetReader;

import java.util.ArrayList;

// Catalogo de capitulos del libro del examen. El texto de cada seccion esta en assets
// (book/t_<cap>_<sec>.txt).
public abstract class ChapterCatalog {
    /**
     * Twelve chapters holding 100 sections in all. Their order fixes both the flat section
     * numbering and the asset file numbers, so inserting or reordering entries changes which text
     * each section loads.
     */
    private static final Chapter chapters[] = new Chapter[] {
        new Chapter("1. Documentación", new String[]{
            "1.1. El permiso de conducción",
            "1.2. Permiso de conducción de la clase B",
            "1.3. Tarjeta de inspección técnica (ITV)",
            "1.4. Seguro obligatorio",
            "1.5. Permiso de circulación",
        }),

        new Chapter("2. Estado físico del conductor", new String[] {
            "2.1. Tiempo y distancia de reacción",
            "2.2. Fatiga y somnolencia",
            "2.3. La alcoholemia",
        }),

        new Chapter("3. Acomodación, reglajes y seguridad", new String[] {
            "3.1. Reglaje del asiento y del respaldo",
            "3.2. Reposacabezas",
            "3.3. Espejos retrovisores",
            "3.4. Cinturón de seguridad",
            "3.5. Sistemas de retención",
            "3.6. El airbag",
            "3.7. Visibilidad en los vehículos",
        }),

        new Chapter("4. Otros usuarios de la vía", new String[] {
            "4.1. Zona de incertidumbre",
            "4.2. Los peatones",
            "4.3. Vehículos prioritarios en servicio de urgencia",
            "4.4. Vehículos no prioritarios en servicio de urgencia",
            "4.5. Comportamiento de los demás usuarios ante vehículos en servicio de urgencia",
            "4.6. Normas de los vehículos de movilidad personal (VMP)",
        }),

        new Chapter("5. Alumbrado", new String[] {
            "5.1. Uso del alumbrado",
            "5.2. Vía insuficientemente iluminada",
            "5.3. Luz de posición",
            "5.4. Luz de estacionamiento",
            "5.5. Luz de largo alcance o carretera",
            "5.6. Luz de corto alcance o cruce",
            "5.7. Luz de Gálibo",
            "5.8. Luces antiniebla",
            "5.9. Catadioptricos o dispositivos reflectantes",
            "5.10. Alumbrado interior",
            "5.11. Luz de placa de matrícula",
            "5.12. Indicadores de dirección",
            "5.13. Señal de emergencia",
            "5.14. Luz de freno",
            "5.15. Luz de marcha atrás",
        }),

        new Chapter("6. Las vías públicas", new String[] {
            "6.1. Sentido de circulación",
            "6.2. Isletas, refugios o dispositivos de guía",
            "6.3. Utilización de carriles en poblado y fuera de poblado",
            "6.4. Utilización de los carriles en poblado",
            "6.5. Utilización de los carriles fuera de poblado",
            "6.6. Carril adicional de circulación",
            "6.7. Carriles reversibles",
            "6.8. Carril habilitado en sentido contrario al habitual",
            "6.9. Carril para vehículos con alta ocupación (V.A.O)",
            "6.10. La distancia de seguridad",
        }),

        new Chapter("7. Transporte de mercancias y personas", new String[] {
            "7.1. Definiciones",
            "7.2. Transporte de personas",
            "7.3. Transporte de mercancías",
            "7.4. Dimensiones de los vehículos",
            "7.5. Situar y señalizar la carga",
            "7.6. Dimensiones de la carga",
            "7.7. Operaciones de carga y descarga",
        }),

        new Chapter("8. Prioridades", new String[] {
            "8.1. Preferencia en las intersecciones",
            "8.2. Preferencias en estrechamientos",
            "8.3. Prioridad de los peatones",
            "8.4. Prioridad de paso de los animales",
            "8.5. Prioridad para ciclistas",
            "8.6. Pasos a nivel, puentes móviles y túneles",
        }),

        new Chapter("9. Velocidades", new String[] {
            "9.1. Obligaciones generales",
            "9.2. Moderar la velocidad",
            "9.3. Velocidades máximas para vehículos especiales",
            "9.4. Velocidades máximas en vías fuera de poblado para automóviles",
            "9.5. Velocidades máximas de otros vehículos",
            "9.6. Velocidades máximas en poblado y travesías para automóviles",
            "9.7. Velocidades mínimas"
        }),

        new Chapter("10. Maniobras", new String[] {
            "10.1. ¿Qué es una maniobra?",
            "10.2. Cómo indicar las maniobras",
            "10.3. Cambiar de dirección",
            "10.4. Marcha atrás",
            "10.5. El adelantamiento",
            "10.6. Separación lateral en los adelantamientos",
            "10.7. La velocidad en los adelantamientos",
            "10.8. Prohibiciones de adelantamiento",
            "10.9. Adelantar a varios vehículos",
            "10.10. Obligaciones del vehículo adelantado",
            "10.11. Detención parada y estacionamiento",
            "10.12. Tipos de estacionamiento",
            "10.13. Paradas prohibidas",
            "10.14. Estacionamientos prohibidos",
            "10.15. Inmovilización por avería"
        }),

        new Chapter("11. Condiciones meteorológicas", new String[] {
            "11.1. Lluvia",
            "11.2. Nieve",
            "11.3. Hielo",
            "11.4. Niebla",
            "11.5. Nubes de polvo o humo",
            "11.6. Viento",
        }),

        new Chapter("12. Los accidentes de circulación", new String[] {
            "12.1. Obligación de auxilio",
            "12.2. Medidas de seguridad",
            "12.3. Normas generales ante un accidentado",
            "12.4. Actuaciones en casos concretos",
            "12.5. Quemaduras",
            "12.6. Heridas",
            "12.7. Hemorragias",
            "12.8. Hemorragias exteriorizadas",
            "12.9. Fracturas",
            "12.10. Respiración artificial",
            "12.11. Reanimación cardiaca",
            "12.12. Parada cardio-respiratoria",
            "12.13. Traslado de los heridos",
        }),
    };

    /**
     * The index is zero-based; values out of range throw ArrayIndexOutOfBoundsException.
     */
    public static Chapter getChapter(int chapterIndex) { return chapters[chapterIndex]; }
    public static int getChapterCount() { return chapters.length; }

    /**
     * Takes a flat index over all sections: chapter 0 has five sections, so index 5 is chapter 1,
     * section 0.
     */
    public static Section getSection(int sectionIndex) { return getSections()[sectionIndex]; }
    public static int getSectionCount() { return getSections().length; }
    /**
     * Searches the flat list from its end and returns the matching position, or -1 when the pair
     * doesn't exist; for example, findSectionIndex(1, 0) returns 5.
     */
    public static int findSectionIndex(int chapterIndex, int sectionIndex) {
        for( int i = getSectionCount()-1; i >= 0; i--) {
            Section section = getSection(i);
            if( chapterIndex == section.chapterIndex && sectionIndex == section.sectionIndex )
                return i;
        }
        return -1;
    }

    public static class Chapter {
        private final String title;
        private final String sections[];

        /**
         * Keeps the given array as its section list; the index passed to getSectionTitle is
         * zero-based.
         */
        public Chapter(String _title, String[] _secions) {
            title = _title;
            sections =_secions;
        }

        public String getTitle() { return title; }

        public int getSectionCount() { return sections.length; }
        public String getSectionTitle(int index) { return sections[index]; }
    }

    /**
     * Both indices are zero-based positions: one into chapters, the other into that chapter's
     * section list.
     */
    public static class Section {
        public final int chapterIndex;
        public final int sectionIndex;

        public Section(int c, int s) {
            chapterIndex = c;
            sectionIndex = s;
        }

        /**
         * Adds one to each index to build the file name, so Section(0, 2) reads book/t_1_3.txt.
         * Uses the current activity as context, and returns null after printing the error when the
         * asset can't be read.
         */
        public String loadText () {
            String fileName = "book/t_" + (chapterIndex+1) + "_" + (sectionIndex+1) + ".txt";
            try {
                return AssetReader.readText(BaseActivity.getCurrent(), fileName);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Stays null until getSections first runs; because chapters is fixed, the flattened array
     * never needs rebuilding.
     */
    private static Section[] sectionCache;

    // se inician todas las secciones a partir de los capitulos;
    // la lista se construye la primera vez y se cachea
    public static Section[] getSections() {
        // Chapters are walked in order and each of their sections appended, so the array length
        // equals the sum of all chapter section counts, 100 here.
        if( sectionCache == null) {
            ArrayList<Section> sections = new ArrayList<>();
            for( int i = 0; i < chapters.length; i++ ) {
                Chapter chapter = chapters[i];
                for( int j = 0; j < chapter.getSectionCount(); j++ )
                    sections.add( new Section(i, j) );
            }
            sectionCache = sections.toArray( new Section[sections.size()] );
        }

        return sectionCache;
    }

}
