-- Base de datos de la app: se convierte en assets/db/database.db con make-db.sh.
CREATE TABLE Permisos (ID_Permiso TEXT PRIMARY KEY, Nombre TEXT, Descripcion TEXT, N_Preguntas INTEGER, N_Aprobado INTEGER, Tiempo INTEGER);
INSERT INTO Permisos VALUES
('B','Permiso B','Turismos y vehículos de hasta 3.500 kg',30,27,30),
('A','Permiso A','Motocicletas de cualquier potencia',30,27,30);

CREATE TABLE Categorias (ID_Categoria INTEGER PRIMARY KEY, Nombre TEXT, Descripcion TEXT, Imagen TEXT, Permisos TEXT);
INSERT INTO Categorias VALUES
(1,'Señales','Señales, semáforos y marcas viales','c_senales.png','#B#A#'),
(2,'Prioridad','Preferencia de paso en intersecciones y glorietas','c_prioridad.png','#B#A#'),
(3,'Velocidad y maniobras','Límites de velocidad, distancia y adelantamientos','c_velocidad.png','#B#A#'),
(4,'Alumbrado','Uso de las luces del vehículo','c_alumbrado.png','#B#A#'),
(5,'Turismos','Normas propias del permiso B','c_turismos.png','#B#'),
(6,'Motocicletas','Normas propias del permiso A','c_motocicletas.png','#A#');

CREATE TABLE Questions (ID_Pregunta INTEGER PRIMARY KEY, Enunciado TEXT, Categoria INTEGER, Tipo INTEGER DEFAULT 0, Imagen TEXT, Explicacion TEXT,
 Respuesta1 TEXT, Respuesta2 TEXT, Respuesta3 TEXT, Correctas TEXT, Imagen2 TEXT, Video TEXT,
 N_Intentos INTEGER DEFAULT 0, N_Aciertos INTEGER DEFAULT 0, Score REAL DEFAULT 0, Permisos TEXT);
INSERT INTO Questions (ID_Pregunta,Enunciado,Categoria,Tipo,Imagen,Explicacion,Respuesta1,Respuesta2,Respuesta3,Correctas,Imagen2,Video,Permisos) VALUES
(1,'¿Qué obliga a hacer esta señal de STOP?',1,0,'q_stop.png','La señal de STOP obliga a detenerse por completo y ceder el paso.','Detenerse y ceder el paso','Reducir la velocidad sin detenerse','Nada si no viene nadie','100',NULL,NULL,'#B#A#'),
(2,'¿Qué forma tiene la señal de ceda el paso?',1,0,'q_ceda.png','Es un triángulo con borde rojo y el vértice hacia abajo.','Un triángulo con el vértice hacia abajo','Un círculo azul','Un octógono rojo','100',NULL,NULL,'#B#A#'),
(3,'¿Qué indicación prevalece sobre todas las demás?',1,0,NULL,'Las órdenes de los agentes prevalecen sobre semáforos, señales y marcas viales.','La de un agente de tráfico','La de un semáforo','La de una señal vertical','100',NULL,NULL,'#B#A#'),
(4,'Una señal circular con borde rojo indica, en general...',1,0,NULL,'Las señales circulares de borde rojo son de prohibición o restricción.','Una prohibición o restricción','Una obligación','Una información','100',NULL,NULL,'#B#A#'),
(5,'¿Qué forma tienen las señales de peligro?',1,0,NULL,'Las señales de peligro son triangulares con borde rojo.','Circular','Triangular con borde rojo','Rectangular azul','010',NULL,NULL,'#B#A#'),
(6,'¿Se puede rebasar una línea longitudinal continua?',1,0,NULL,'La línea continua no debe pisarse ni rebasarse.','No','Sí, para adelantar',NULL,'10',NULL,NULL,'#B#A#'),
(7,'Ante un semáforo en amarillo fijo, usted debe...',1,0,NULL,'El amarillo fijo obliga a detenerse salvo que no pueda hacerlo con seguridad.','Detenerse si puede hacerlo con seguridad','Acelerar para pasar antes del rojo','Seguir, pues solo informa','100',NULL,NULL,'#B#A#'),
(8,'¿Cuáles de estos elementos son señalización de tráfico?',1,0,NULL,'Los semáforos y las marcas viales son señalización; el claxon es una advertencia acústica.','Los semáforos','Las marcas viales','El claxon','110',NULL,NULL,'#B#A#'),
(9,'En una intersección sin señalizar, ¿quién tiene preferencia?',2,0,NULL,'Sin señales, tiene preferencia quien se acerca por la derecha.','Quien se acerca por la derecha','Quien se acerca por la izquierda','El vehículo más grande','100',NULL,NULL,'#B#A#'),
(10,'En una glorieta, en general, tienen preferencia...',2,0,NULL,'Quien ya circula por la glorieta tiene preferencia sobre quien quiere entrar.','Los que ya circulan por ella','Los que van a entrar','Los que van a salir','100',NULL,NULL,'#B#A#'),
(11,'Un vehículo sale de un camino de tierra a una carretera asfaltada. ¿Quién tiene preferencia?',2,0,NULL,'Tiene preferencia quien circula por la vía pavimentada.','El que circula por la carretera asfaltada','El que sale del camino de tierra','El que llegue primero','100',NULL,NULL,'#B#A#'),
(12,'Al girar para entrar en otra vía, ¿debe ceder el paso a los peatones que la cruzan?',2,0,NULL,'Al girar se cede el paso a los peatones que cruzan la vía a la que se entra, aunque no haya paso de peatones.','Sí','No, solo en un paso de peatones',NULL,'10',NULL,NULL,'#B#A#'),
(13,'En un estrechamiento sin señalizar, ¿quién pasa primero?',2,0,NULL,'En un estrechamiento sin señal pasa primero quien entró antes en él.','El que haya entrado primero','El que circula más rápido','El vehículo más pequeño','100',NULL,NULL,'#B#A#'),
(14,'Se acerca un vehículo prioritario con luces y sirena. ¿Qué hace?',2,0,NULL,'Hay que facilitarle el paso apartándose con precaución.','Le facilito el paso apartándome','Acelero para no estorbarle','Freno en mitad del carril','100',NULL,NULL,'#B#A#'),
(15,'En un paso de peatones sin semáforo ni agente, ¿quién tiene prioridad?',2,0,NULL,'En un paso de peatones señalizado el peatón tiene prioridad.','El peatón','El conductor','El que llegue antes','100',NULL,NULL,'#B#A#'),
(16,'¿Cuándo debe ceder el paso a los ciclistas?',2,0,NULL,'Se cede el paso a los ciclistas en su carril bici y al grupo que ya ha entrado en una glorieta.','Cuando circulan por un carril bici','Cuando van en grupo y el primero ya entró en la glorieta','Nunca, ellos siempre ceden el paso','110',NULL,NULL,'#B#A#'),
(17,'¿Cuál es la velocidad máxima en una calle con un único carril por sentido?',3,0,'q_velocidad.png','En vías urbanas de un único carril por sentido el límite genérico es 30 km/h.','30 km/h','50 km/h','20 km/h','100',NULL,NULL,'#B#A#'),
(18,'¿Cuál es la velocidad máxima de un turismo o una motocicleta en autopista?',3,0,NULL,'En autopista y autovía el límite genérico para turismos y motocicletas es 120 km/h.','120 km/h','100 km/h','130 km/h','100',NULL,NULL,'#B#A#'),
(19,'¿Cuál es la velocidad máxima de un turismo o una motocicleta en una carretera convencional?',3,0,NULL,'En carretera convencional el límite genérico es 90 km/h.','90 km/h','100 km/h','80 km/h','100',NULL,NULL,'#B#A#'),
(20,'¿Puede circular a una velocidad anormalmente reducida sin causa justificada?',3,0,NULL,'Circular muy despacio sin motivo entorpece la circulación y está prohibido.','No','Sí, si hay buena visibilidad',NULL,'10',NULL,NULL,'#B#A#'),
(21,'¿Cuál es, en general, la velocidad mínima en autopista?',3,0,NULL,'La velocidad mínima es la mitad de la máxima genérica de la vía: 60 km/h.','60 km/h','40 km/h','No hay velocidad mínima','100',NULL,NULL,'#B#A#'),
(22,'¿Cuándo debe aumentar la distancia de seguridad?',3,0,NULL,'A más velocidad y con el suelo mojado se necesita más distancia para detenerse.','Cuando circula más rápido','Cuando la calzada está mojada','Con la calzada seca y buena visibilidad','110',NULL,NULL,'#B#A#'),
(23,'¿Cuándo debe moderar la velocidad?',3,0,NULL,'Se modera la velocidad ante pasos de peatones y cuando hay niños cerca de la calzada.','Al acercarse a un paso de peatones','En una recta despejada','Al ver niños cerca de la calzada','101',NULL,NULL,'#B#A#'),
(24,'¿Puede superar el límite de velocidad para adelantar en una carretera convencional?',3,0,'q_adelantamiento.png','Al adelantar no se puede superar la velocidad máxima de la vía.','No','Sí, en 20 km/h',NULL,'10',NULL,'v_adelantamiento.mp4','#B#A#'),
(25,'De noche, en una calle bien iluminada, ¿qué luz debe llevar?',4,0,NULL,'En vías suficientemente iluminadas se usa la luz de cruce.','La de cruce','La de largo alcance','Solo las antiniebla','100',NULL,NULL,'#B#A#'),
(26,'¿Cuándo debe cambiar la luz de largo alcance por la de cruce?',4,0,NULL,'La luz de largo alcance no debe deslumbrar a quien viene de frente ni a quien va delante.','Al cruzarse con otro vehículo','Cuando puede deslumbrar a quien va delante','En una carretera oscura y sin tráfico','110',NULL,NULL,'#B#A#'),
(27,'¿Cuándo puede usar la luz antiniebla trasera?',4,0,NULL,'La antiniebla trasera solo se usa con niebla densa, lluvia muy intensa o nevada fuerte.','Con niebla densa','Siempre de noche','Con el cielo despejado','100',NULL,NULL,'#B#A#'),
(28,'Al circular por un túnel, ¿qué luz debe llevar encendida?',4,0,NULL,'En los túneles es obligatorio llevar encendida al menos la luz de cruce.','La de cruce','Ninguna si el túnel está iluminado','La señal de emergencia','100',NULL,NULL,'#B#A#'),
(29,'¿Para qué sirven los indicadores de dirección?',4,0,NULL,'Los intermitentes avisan de un cambio de dirección o de carril.','Para avisar de un cambio de dirección o de carril','Para saludar','Para avisar de una frenada','100',NULL,NULL,'#B#A#'),
(30,'¿Cuándo se usa la señal de emergencia?',4,0,NULL,'La señal de emergencia avisa de un vehículo inmovilizado o de un peligro.','Al quedar inmovilizado en la calzada','Para estacionar en doble fila','Para adelantar','100',NULL,NULL,'#B#A#'),
(31,'¿Qué indica la luz de marcha atrás encendida?',4,0,NULL,'La luz de marcha atrás avisa de que el vehículo retrocede o va a hacerlo.','Que el vehículo retrocede o va a retroceder','Que va a frenar','Que está averiado','100',NULL,NULL,'#B#A#'),
(32,'Con niebla, ¿conviene usar la luz de largo alcance?',4,0,NULL,'Con niebla la luz de largo alcance se refleja y reduce la visibilidad.','No, reduce la visibilidad','Sí, mejora la visibilidad',NULL,'10',NULL,NULL,'#B#A#'),
(33,'¿Cuántas plazas, incluida la del conductor, puede tener un vehículo del permiso B?',5,0,NULL,'El permiso B autoriza vehículos de hasta nueve plazas incluido el conductor.','Nueve','Siete','Doce','100',NULL,NULL,'#B#'),
(34,'¿Qué masa máxima autorizada puede tener un vehículo del permiso B?',5,0,NULL,'El permiso B autoriza automóviles de hasta 3.500 kg de masa máxima autorizada.','3.500 kg','5.000 kg','7.500 kg','100',NULL,NULL,'#B#'),
(35,'¿Dónde viaja un niño de 135 cm de estatura o menos en un turismo?',5,0,NULL,'Deben ir en los asientos traseros con un sistema de retención adecuado a su talla y peso.','Detrás, con un sistema de retención adecuado','Delante, sin sistema de retención','En brazos de un adulto','100',NULL,NULL,'#B#'),
(36,'¿Qué necesita un turismo para circular?',5,0,NULL,'Son obligatorios la ITV en vigor y el seguro obligatorio; la revisión en el taller de la marca no lo es.','La ITV en vigor','El seguro obligatorio','Revisiones en el taller de la marca','110',NULL,NULL,'#B#'),
(37,'Con el permiso B, ¿puede llevar un remolque ligero de hasta 750 kg?',5,0,NULL,'El permiso B permite arrastrar un remolque de hasta 750 kg de masa máxima autorizada.','Sí','No',NULL,'10',NULL,NULL,'#B#'),
(38,'¿Cómo debe ir la carga en un turismo?',5,0,NULL,'La carga debe ir sujeta para que no se desplace ni caiga.','Bien sujeta para que no se desplace','Suelta para sacarla rápido','Donde tape la luneta trasera','100',NULL,NULL,'#B#'),
(39,'¿Es obligatorio el casco en una motocicleta?',6,0,NULL,'El casco es obligatorio para el conductor y para el pasajero.','Sí, para el conductor y el pasajero','Solo para el conductor','Solo fuera de poblado','100',NULL,NULL,'#A#'),
(40,'¿Cuándo debe llevar una motocicleta la luz de cruce encendida?',6,0,NULL,'Las motocicletas circulan siempre con la luz de cruce encendida, también de día.','Siempre, también de día','Solo de noche','Solo en autopista','100',NULL,NULL,'#A#'),
(41,'¿Cómo debe ir el pasajero de una motocicleta?',6,0,NULL,'El pasajero va a horcajadas detrás del conductor y con los pies en los reposapiés.','A horcajadas, con los pies en los reposapiés','Sentado de lado','Delante del conductor','100',NULL,NULL,'#A#'),
(42,'¿Qué permiso autoriza a conducir motocicletas de cualquier potencia?',6,0,NULL,'El permiso A autoriza motocicletas sin límite de potencia.','El A','El A1','El B','100',NULL,NULL,'#A#'),
(43,'¿Puede una motocicleta circular entre dos filas de vehículos?',6,0,NULL,'No se debe circular entre dos filas de vehículos.','No','Sí, siempre',NULL,'10',NULL,NULL,'#A#'),
(44,'Para frenar una motocicleta en una recta, conviene usar...',6,0,NULL,'En recta se usan ambos frenos para repartir la frenada.','Ambos frenos','Solo el trasero','Solo el delantero con fuerza','100',NULL,NULL,'#A#');

CREATE TABLE StatsTestRandom (ID INTEGER PRIMARY KEY AUTOINCREMENT, Fecha TEXT DEFAULT CURRENT_TIMESTAMP, Fallos INTEGER, Permiso TEXT, Aprobado TEXT);
