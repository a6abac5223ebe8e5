package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/** 
*
*Ejecutor de sesión
*
*/

public class SesionTestingExecutor extends UnicastRemoteObject implements ISesionTestingExecutor {

	private static final long serialVersionUID = 1L;

	/**
	 * Vector con las tablas de ejecución que asignan versiones y tests a cada proceso
	 */
	protected Vector<Hashtable<String, Hashtable<String, Vector<String>>>> executionsTable;

	/**
	 * Ip local
	 */
	protected String ip;

	/**
	 * Puerto local
	 */
	protected String puerto;

	/**
	 * Local Testing executor
	 */
	protected ILocalTestingExecutor lte;

	/**
	 * Procesos de cada Test Suite Executor
	 */
	protected Hashtable<Integer, Process> p;

	/**
	 * Id de sesión
	 */
	protected int id;

	/**
	 * Id del servidor
	 */
	protected int idServer;

	/**
	 * Configuración de la corrida
	 */
	protected Configuration configuration;

	/**
	 * Remote Testing Executor de referencia
	 */
	protected RemoteTestingExecutor rte;
	
	/**
	 * Holds only the waiter of the most recently started process; each launch in executeVersion
	 * replaces it.
	 */
	protected ProcessWaiter pw;

	/**
	 * número de procesos a utilizar
	 */
	protected int nProcesos;
	
	/**
	 * Determina si se va a realizar una ejecución paralela (true) o no (false)
	 */
	protected boolean parallelExecution;

	/** 
	 * Constructor
	 * @param lte: Local Testing Executor de referencia
	 * @param ip: Ip local
	 * @param puerto: Puerto usado para el servicio RMI
	 * @param id: id de la sesión
	 * @param rte: Remote Testing Executor de referencia
	 * @param c: configuración de la corrida
	 * @param idS: id del servidor
	 * @param pararellExecution: Determina si se va a realizar una ejecución paralela (true) o no (false)
	 * @throws RemoteException
	 * @throws MalformedURLException
	 */
	public SesionTestingExecutor(ILocalTestingExecutor lte, String ip,
			String puerto, int id, RemoteTestingExecutor rte, Configuration c, int idS, boolean pararellExecution)
			throws RemoteException, MalformedURLException {
		this.parallelExecution=pararellExecution;
		this.configuration = c;
		this.idServer = idS;
		this.lte = lte;
		this.id = id;
		this.ip = ip;
		this.puerto = puerto;
		this.rte = rte;
		this.executionsTable = new Vector<Hashtable<String, Hashtable<String, Vector<String>>>>();

		this.nProcesos = configuration.getNProcesos();

		this.p = new Hashtable<Integer, Process>();
		try {
			// Binds as SesionTestingExecutor<id> on the given host and port. If that name is
			// already taken, rebind replaces the earlier object so the session can be reached
			// under its id.
			Naming.bind(new StringBuilder("rmi://").append(ip).append(":").append(puerto).append("/SesionTestingExecutor").append(id).toString(), this);
		} catch (AlreadyBoundException ex) {

			Naming.rebind(new StringBuilder("rmi://").append(ip).append(":").append(puerto).append("/SesionTestingExecutor").append(id).toString(), this);

		}
		// Sequential mode builds the whole table up front and reports its total number of runs.
		// Parallel mode instead pulls its first workload, and loadMoreWork reports the count.
		if(!this.parallelExecution){
			createExecutionsTable();
			this.lte.setNumberOfWorkServer(calcularNumeroDeEjecuciones(),this.idServer);
		}else if(!this.loadMoreWork()){
			// No first workload: an empty table, whose process finds nothing to run and ends the
			// session.
			this.executionsTable.add(new Hashtable<String, Hashtable<String, Vector<String>>>());
		}
	}

	/**
	 * Devuelve el total de ejecuciones que va a realizar la sesión, esto es igual al total de ejecuciones de cada Test Suite Executor
	 * @return
	 */
	protected int calcularNumeroDeEjecuciones() {
		// Counts one run per (version, suite, case) entry across every process table. For example,
		// 2 versions with 3 selected cases each give 6.
		int n = 0;
		for (Hashtable<String, Hashtable<String, Vector<String>>> proc : this.executionsTable) {
			for (Hashtable<String, Vector<String>> vers : proc.values()) {
				for (Vector<String> tcs : vers.values()) {
					n = n + tcs.size();
				}
			}

		}
		return n;
	}

	/**
	 * Método que crea las tablas de ejecución que asignan versiones y tests a ejecutar
	 */
	protected void createExecutionsTable() {

		// número de versiones que debe estar realizando cada proceso

		double nPs = nProcesos;
		double nV = configuration.getVersiones().length;

		// si hay más versiones que procesos se asigna una versión a cada
		// proceso, sino una versión a los primeros x procesos
		if (nPs < 1) {
			nPs = 1;
			this.nProcesos = 1;
		}
		// The array is sized from the clamped process count. It may therefore be longer than the
		// number of tables actually created.
		int[] npValues = new int[(int) nPs];

		// Example: 10 versions over 3 processes give vporP 3.33, floor 3 and resto 1, so npValues
		// becomes [4, 3, 3].
		double vporP = nV / nPs;

		if (vporP < 1) {// si hay menos versiones que procesos
			// With fewer versions than processes, only one process per version is used. For
			// example, 2 versions and 4 processes leave nProcesos at 2, each process taking one
			// version.
			this.nProcesos = Math.max((int) nV, 1);
			for (int i = 0; i < npValues.length; i++) {
				npValues[i] = 1;
			}
		} else {

			double fvporP = Math.floor(vporP);

			for (int i = 0; i < npValues.length; i++) {
				npValues[i] = (int) fvporP;
			}

			double resto = nV - (nPs * fvporP);

			// resto is always below nPs, so the leftover versions go one each to the first
			// processes.
			for (int i = 0; i < resto; i++) {
				npValues[i]++;
			}

		}

		// se crean los espacios para la tabla de ejecución de cada proceso
		for (int i = 0; i < nProcesos; i++) {
			// One table per effective process; firstExecution starts exactly this many executors.
			this.executionsTable.add(new Hashtable<String, Hashtable<String, Vector<String>>>());
		}

		// Versions are handed out in configuration order: process i receives the next npValues[i]
		// consecutive versions.
		int i = 0;
		// auxiliar de decremento del número de versiones para cada proceso
		int auxNV = npValues[i];
		
		// auxiliar que almacena la tabla que asigna versiones a los test suite
		// executores
		Hashtable<String, Hashtable<String, Vector<String>>> auxET = executionsTable
				.get(i);

		// proceso de asignación de versiones
		for (String v : configuration.getVersiones()) {
			// Every version gets every selected case of every selected suite. A version with
			// nothing selected still uses up its slot but leaves no entry.
			for (TestSuite ts : configuration.getTs().getTestSuites()) {
				if (ts.isSelected()) {
					for (TestCase tc : ts.getTestCases()) {
						if (tc.isSelected()) {
							Hashtable<String, Vector<String>> auxV = auxET
									.get(v);
							if (auxV == null) {
								auxV = new Hashtable<String, Vector<String>>();
								auxET.put(v, auxV);
							}
							Vector<String> auxTs = auxV.get(ts.getName());
							if (auxTs == null) {
								auxTs = new Vector<String>();
								auxV.put(ts.getName(), auxTs);
							}
							if (!auxTs.contains(tc.getName())) {
								auxTs.add(tc.getName());
							}
						}
					}
				}
			}
			auxNV--;
			if (auxNV == 0) {
				i++;
				// Once all slots are used, this check keeps the cursor on the last table instead
				// of reading past either array.
				if (i < npValues.length && i < executionsTable.size()) {
					auxNV = npValues[i];
					auxET = executionsTable.get(i);
				}
			}

		}

	}

	/**
	 * Realiza la primera ejecución de los procesos Test Suite Executor
	 */
	public void firstExecution() {
		// Sequential mode starts one executor per table. Parallel mode runs one executor per table
		// too: the single shared table of the workloads, or the bad methods detector's tables.
		if(!this.parallelExecution){
			System.out.println("Primera ejecuci\u00dbn");
			for (int i = 0; i < nProcesos; i++) {

				// ejecución de un procesos ejecutor

				Process proc = this.executeVersion(i);
				if (proc != null) p.put(i, proc);

			}
		}else{
			
			for (int i = 0; i < executionsTable.size(); i++) {
				Process proc = this.executeVersion(i);
				if (proc != null) p.put(i, proc);
			}
			
		}

	}

	/**
	 * Instancia el creador de procesos
	 * @param comandos: indica los parametros de inicio de los Test Suite Executor
	 * @param idProcess: id del proceso a inicializar
	 * @return El creador de procesos
	 */
	public ProcessBuilder makeProcessBuilder(Vector<String> comandos, int idProcess){
		
		ProcessBuilder pb = null;
		// comandos already holds the java command and any JVM option, so the main class is
		// appended after them.
		if (configuration.isCapturedTest()) {
			comandos.add("solnerel.generation.mutantSchemata.capturedTests.TestSuiteExecutorCapturedTests");
			
		}else{			
			comandos.add("solnerel.generation.mutantSchemata.executor.TestSuiteExecutor");
		}
		// se envían los parametros necesarios para la ejecución remota
		comandos.add(new StringBuilder().append(id).toString());
		comandos.add(ip);
		comandos.add(puerto);
		comandos.add(new StringBuilder().append(idProcess).toString());
		
		// Arguments after the class name are session id, ip, port and process id. The ip, port and
		// id match the RMI name bound in the constructor.
		pb = new ProcessBuilder(comandos);
		return pb;
		
	}
	
	/**
	 * Termina las ejecuciones de cada Test Suite Executor
	 */
	@Override
	public synchronized void cancelar() throws RemoteException, MalformedURLException,
			NotBoundException {
		// Tables are emptied before the processes are killed. A proccessFinished for any of them
		// then finds no work left and does not relaunch.
		for (Hashtable<String, Hashtable<String, Vector<String>>> auxET : this.executionsTable) {
			auxET.clear();
		}

		for (Process ps : this.p.values()) {
			ps.destroy();
		}
	}

	@Override
	public Configuration getConfiguration() {

		return configuration;
	}

	/**
	 * Realiza la ejecución de un proceso Test Suite Executor
	 * @param idP: id del proceso
	 */
	protected synchronized Process executeVersion(int idP) {// ejecución de un

		// TestSuiteExecutor
		Vector<String> comandos = new Vector<String>();
		
		URL[] urls = null;
		String javaProgram = null;
		String separator = null;
		// Requires a system class loader that is a URLClassLoader; its URLs become the classpath
		// handed to the child.
		URLClassLoader ucl = (URLClassLoader) ClassLoader.getSystemClassLoader();
		urls = ucl.getURLs();

		javaProgram = "java";
		Properties ps = System.getProperties();
		separator = (String) ps.get("path.separator");
		if (separator == null) {
			separator = ";";
		}


		// para este tipo de mutación se antepone el classpath actual a sun.boot.class.path
		if (configuration.getMutationKind() == 3 && !configuration.isCapturedTest()) {
			// Mutation kind 3 outside captured tests passes the current classpath, minus uispec4j
			// entries, ahead of the parent's sun.boot.class.path value as a -D option.
			// Java 9 and later have no sun.boot.class.path: it is then read as empty.
			String[] bootPaths = new String[0];
			for (Object k : ps.keySet()) {
				if (k.toString().equals("sun.boot.class.path")) {
					String pv = (String) ps.get(k);
					// Backslashes become slashes before the value is split on the path separator.
					pv = pv.replaceAll("\\\\", "/");
					bootPaths = pv.split(separator);
				}
			}

			String classpath = new StringBuilder(".").append(separator).toString();
			for (URL url : urls) {
				// URL.getPath keeps percent-encoding; only %20 is turned back into a space
				// afterwards.
				String auxi = url.getPath();
				if (!auxi.contains("uispec4j")) {
					classpath = new StringBuilder(String.valueOf(classpath)).append(auxi).append(separator).toString();
				}
			}
			
			classpath = classpath.replace("%20", " ");//se resuelve el problema con los espacios usados en los %20
			
			String comando = new StringBuilder("-Dsun.boot.class.path=").append(classpath).append(separator).toString();
			for (int i = 0; i < bootPaths.length; i++) {
				String bpath = bootPaths[i];
				comando = new StringBuilder(String.valueOf(comando)).append(bpath).append(separator).toString();
			}
			System.out.println(comando);
			comandos.add(comando);
			
		} 

		

		// java goes in front of the -D option, since JVM options must precede the main class added
		// by makeProcessBuilder.
		comandos.add(0, javaProgram);


		// creación del creador de procesos

		ProcessBuilder pb = makeProcessBuilder(comandos,idP);
		// The child runs in the current working directory, which is also where the leading "."
		// classpath entry resolves.
		File f = new File("./");
		pb.directory(f);

		// se configura el reconocimiento de las librerías con las que cuenta el
		// sistema en desarrollo

		Map<String, String> env = null;

		env = pb.environment();

		try {

			// Logs the CLASSPATH inherited from this process before it is overwritten below.
			lte.showError(null,env.get("CLASSPATH"));

		} catch (Throwable e2) {

			e2.printStackTrace();

		}

		// No -cp is passed, so the child's classpath comes from this CLASSPATH variable. It holds
		// the configured classpath, then every system loader URL, uispec4j included.
		String classpath = new StringBuilder(String.valueOf(configuration.getClassPath())).append(separator).toString();

		for (URL url : urls) {
			String auxi = url.getPath();
			classpath = new StringBuilder(String.valueOf(classpath)).append(auxi).append(separator).toString();
		}
		classpath = classpath.replace("%20", " ");

		env.put("CLASSPATH", classpath);

		// Test Suite Executor
		Process p = null;

		try {

			/*
			 * Redirect the standard error stream to the standard output stream,
			 * this enables wait procedures to display the standard output and
			 * error streams at the same time
			 */
			pb.redirectErrorStream(true);

			// inicio del Test Suite Executor

			p = pb.start();

			boolean ca = configuration.getConsoleAvtivated();
			
			// With stderr merged, reading stdout covers both streams. Output is always drained, to
			// the console only when it is activated: a pipe that is not read can block the child
			// once full, and one closed at once ends the child (SIGPIPE) if the java launcher has
			// not yet written its first note.
			if(ca){
				OutputsEmptier oe = new OutputsEmptier(p, lte);
				oe.start();
			}else{
				OutputsEmptier oe = new OutputsEmptier(p, null);
				oe.start();
			}

			//se inicia la espera de las ejecuciones de los Test Suit Executor
			pw = new ProcessWaiter(p, this, idP);
			pw.start();
			
		} catch (IOException e) {
			// On a start failure the error is reported and null is returned.
			try {
				lte.showError(e,"Error starting the test suite ejecutor");
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

		}

		// Wakes any thread waiting on this session's monitor once the launch attempt is over.
		notifyAll();
		return p;
	}

	/**
	 * Devuelve el conjunto de ejecuciones que debe realizar un Test Suite Eexecutor
	 * @param id: Id del Test Suite Eexecutor
	 * @return Conjunto de ejecuciones que debe realizar un Test Suite Eexecutor
	 * @throws RemoteException
	 */
	@Override
	public Vector<String[]> getExecutions(int id) throws RemoteException {

		// Each row is {version, suite, case}. Row order follows Hashtable iteration, not
		// assignment order.
		Hashtable<String, Hashtable<String, Vector<String>>> auxTE = executionsTable.get(id);
		Vector<String[]> retorno = new Vector<String[]>();
		// Run style 2 regroups the table as suite, case, versions, so all versions of one case
		// come out together. Any other style lists rows version by version.
		int rs = configuration.getRunStyle();

		// si el estilo de ejecución de las preubas es por casos o pruebas
		if (rs == 2) {
			// TE vector de prueba orientado por casos

			Hashtable<String, Hashtable<String, Vector<String>>> executionsTableTCO = new Hashtable<String, Hashtable<String, Vector<String>>>();

			for (String v : auxTE.keySet()) {
				Hashtable<String, Vector<String>> auxV = auxTE.get(v);
				for (String ts : auxV.keySet()) {
					Vector<String> tcs = auxV.get(ts);
					for (String tc : tcs) {
						Hashtable<String, Vector<String>> auxTS = executionsTableTCO
								.get(ts);
						if (auxTS == null) {
							auxTS = new Hashtable<String, Vector<String>>();
							executionsTableTCO.put(ts, auxTS);
						}
						Vector<String> auxTC = auxTS.get(tc);
						if (auxTC == null) {
							auxTC = new Vector<String>();
							auxTS.put(tc, auxTC);
						}
						// A version is listed at most once per case.
						if (!auxTC.contains(v)) {
							auxTC.add(v);
						}
					}
				}
			}

			// orientación por casos de prueba
			for (String ts : executionsTableTCO.keySet()) {
				Hashtable<String, Vector<String>> auxTC = executionsTableTCO
						.get(ts);
				for (String tc : auxTC.keySet()) {
					Vector<String> vs = auxTC.get(tc);
					for (String v : vs) {
						String[] linea = new String[3];
						linea[0] = v;
						linea[1] = ts;
						linea[2] = tc;
						retorno.add(linea);
					}
				}
			}

			return retorno;

		}

		// Test Suite Executor vector de ejecución orientado por versiones
		for (String v : auxTE.keySet()) {
			Hashtable<String, Vector<String>> auxV = auxTE.get(v);
			for (String ts : auxV.keySet()) {
				Vector<String> tcs = auxV.get(ts);
				for (String tc : tcs) {
					String[] linea = new String[3];
					linea[0] = v;
					linea[1] = ts;
					linea[2] = tc;
					retorno.add(linea);
				}
			}
		}

		return retorno;
	}

	/**
	 * metodo para notificar a la sesión de la terminación de una corrida para una versión.
	 * Synchronized: processes that end at once would otherwise both find none left and finish the
	 * session twice.
	 */
	@Override
	public synchronized void proccessFinished(int idP) {

		Hashtable<String, Hashtable<String, Vector<String>>> auxET = executionsTable.get(idP);

		try {
			lte.showError(null,new StringBuilder("Proceso finalizado: ").append(ip).toString());
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		// Remaining entries mean the process ended with work left, so a new executor is started
		// under the same id to continue it.
		Process np = null;
		if (auxET.size() > 0 && (np = this.executeVersion(idP)) != null) {
			// se ejecuta un nuevo Test Suite Executor para terminar las
			// versiones que no han sido asignadas
			p.remove(idP);
			p.put(idP, np);
		} else {


			// no hay mas trabajo para el Test Suite Executor
			p.remove(idP);
			/*
			 * si no quedan Test Suite Executor activos, se cierra la sesión,
			 * ésta no puede cerrar su puerto hasta este punto pues sino no
			 * podría recibir las notificaciones de cada Test Suite Executor
			 */
			if (p.size() == 0) {

				// se intenta cerrar el puerto 5 veces
				for (int i = 0; i < 5; i++) {
					// All five attempts always run. After a successful unbind the rest end in
					// NotBoundException, which is ignored along with other failures.
					try {
						Naming.unbind(new StringBuilder("rmi://").append(ip).append(":").append(puerto).append("/SesionTestingExecutor").append(id).toString());
					} catch (RemoteException | MalformedURLException | NotBoundException e) {
					}
				}

				rte.sesionFinish(id);
				
				for (int i = 0; i < 5; i++) {
					try {
						// Up to five attempts; the first call that returns without throwing ends
						// the loop.
						lte.testsFinish(this.idServer,this.rte);break;
					} catch (Throwable e) {
					}
				}

			}
		}
	}
	
	
	/**
	 * método para notificar a la sesión que una versión ha sido probada para una combinación test suite - test case.
	 */
	@Override
	public void testsFinish(int idProcess, String version, String ts, String tc,
			boolean vivo, double cost, boolean activated, long time) throws RemoteException {

		System.out.println(new StringBuilder("testfinish: ").append(version).append(" ").append(ts).append(" ").append(tc).append(" vivo:").append(vivo).toString());

		// Entries are pruned bottom-up: an emptied case list removes its suite, and an emptied
		// suite map removes its version. An empty process table therefore means no work left.
		if (vivo) {

			lte.addAliveMutant(version, ts, tc,cost,activated,time,this.idServer);

			Hashtable<String, Hashtable<String, Vector<String>>> auxTE = executionsTable.get(idProcess);

			Hashtable<String, Vector<String>> auxV = auxTE.get(version);
			if (auxV != null) {
				Vector<String> auxTS = auxV.get(ts);
				if (auxTS != null) {
					auxTS.remove(tc);
					if (auxTS.size() == 0) {
						auxV.remove(ts);
						if (auxV.size() == 0) {
							auxTE.remove(version);
						}
					}
				}
			}

		} else {
			
			lte.addDieMutant(version, ts, tc,cost,activated,time,this.idServer);

			// Run style 1 removes only this case even for a killed mutant, so the version keeps
			// running its other cases. Other styles drop the whole version once it has been
			// killed.
			if (configuration.getRunStyle() == 1) {

				Hashtable<String, Hashtable<String, Vector<String>>> auxTE = executionsTable.get(idProcess);

				Hashtable<String, Vector<String>> auxV = auxTE.get(version);
				if (auxV != null) {
					Vector<String> auxTS = auxV.get(ts);
					if (auxTS != null) {
						auxTS.remove(tc);
						if (auxTS.size() == 0) {
							auxV.remove(ts);
							if (auxV.size() == 0) {
								auxTE.remove(version);
							}
						}
					}
				}

			} else {// si una versión ya ha sido eliminada no debe ser probada
					// con más set de test cases

				Hashtable<String, Hashtable<String, Vector<String>>> auxTE = executionsTable.get(idProcess);
				auxTE.remove(version);
			}

		}
	}

	/**
	 * Notifica si ha ocurrido un error
	 * @param th: Error ocurrido
	 */
	@Override
	public void writeError(Throwable th) throws RemoteException {
		// Up to five attempts, stopping at the first call that does not throw; failures are
		// swallowed.
		for (int i = 0; i < 5; i++) {
			try {
				lte.showError(th,new StringBuilder("Error in ").append(id).toString());
				break;
			} catch (Throwable e) {

			}

		}

	}

	/**
	 * Devuelve el local Testing executor
	 * @return
	 * @throws RemoteException
	 */
	@Override
	public ILocalTestingExecutor getLTE() throws RemoteException {

		return lte;
	}

	@Override
	public boolean loadMoreWork() throws RemoteException {
		// Only in parallel mode; returns false when sequential or when no further workload is
		// available. The reported count includes runs still left from earlier workloads.
		if(this.parallelExecution){
			WorkLoad wl = lte.getMoreWork();
			if(wl!=null){
				this.createExecutionsTableParalellExecution(wl.getTs(), wl.getVerisons());
				lte.setNumberOfWorkServer(this.calcularNumeroDeEjecuciones(),this.idServer);
				return true;
			}
		}
		return false;
	}

	/**
	 * Crea la tabla de ejecución cuando se opta por una ejecución en paralelo
	 * @param tsy Test System a usar para el testing
	 * @param vs Vector de versiones a ejecutar
	 */
	protected void createExecutionsTableParalellExecution (TestSystem tsy, Vector<String> vs){
		Hashtable<String, Hashtable<String, Vector<String>>> auxET;
		
		try{
			// Vector.get on an empty vector throws ArrayIndexOutOfBoundsException. That is how the
			// single shared table is created for the first workload; later workloads merge into
			// it.
			auxET = executionsTable.get(0);
		}catch(ArrayIndexOutOfBoundsException e){
			auxET = new Hashtable<String, Hashtable<String,Vector<String>>>();
			this.executionsTable.add(auxET);
		}
		
		
		// Each version and each selected suite gets an entry even before any case is added. Case
		// names already present are skipped.
		for (String v : vs) {
			Hashtable<String, Vector<String>> auxV = auxET
					.get(v);
			if (auxV == null) {
				auxV = new Hashtable<String, Vector<String>>();
				auxET.put(v, auxV);
			}
			for (TestSuite ts : tsy.getTestSuites()) {
				if (ts.isSelected()) {
					Vector<String> auxTs = auxV.get(ts.getName());
					if (auxTs == null) {
						auxTs = new Vector<String>();
						auxV.put(ts.getName(), auxTs);
					}
					for (TestCase tc : ts.getTestCases()) {
						if (tc.isSelected()) {
							if (!auxTs.contains(tc.getName())) {
								auxTs.add(tc.getName());
							}
						}
					}
				}
			}
		}
		
	}

	@Override
	public void setTimes(long workingTime, long petitionTime, long NExecutions) throws RemoteException {
		// Times are forwarded only in parallel mode and dropped otherwise.
		if(this.parallelExecution){
			this.lte.setTimes(this.idServer, workingTime, petitionTime, NExecutions);
		}
		
	}

}
