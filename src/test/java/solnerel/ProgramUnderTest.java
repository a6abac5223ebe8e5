package solnerel;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.ServiceLoader;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;

/**
 * A program under test for the tests, in a folder of the working folder (target/test-run): its
 * sources (application classes and JUnit 3 tests) are compiled with javax.tools at --release 8
 * and with debug information, which the mutation operators read, into folders of its own.
 */
public class ProgramUnderTest {

	private final File root;
	private final Vector<File> sources = new Vector<File>();
	private String classPath = System.getProperty("java.class.path");

	/**
	 * @param name the program's folder, emptied first
	 */
	public ProgramUnderTest(String name) {
		root = new File(name).getAbsoluteFile();
		delete(root);
	}

	/**
	 * Adds the source of a class, e.g. ("a.b.C", "package a.b; public class C {...}").
	 */
	public ProgramUnderTest add(String className, String source) throws IOException {
		File f = new File(root, "src/" + className.replace('.', '/') + ".java");
		write(f, source);
		sources.add(f);
		return this;
	}

	/**
	 * Compiles the sources added since the last call into <name>/<folder>, which the next
	 * compilations see on their class path (with the tests' own, JUnit included).
	 * @return the classes folder
	 */
	public File compile(String folder) throws IOException {
		File out = new File(root, folder);
		out.mkdirs();
		// Looked up in the boot layer: ToolProvider asks the system class loader, the program's own.
		JavaCompiler javac = ServiceLoader.load(ModuleLayer.boot(), JavaCompiler.class).iterator().next();
		StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null);
		boolean ok = javac.getTask(null, fm, null, Arrays.asList("--release", "8", "-g", "-d",
				out.getPath(), "-cp", classPath), null, fm.getJavaFileObjectsFromFiles(sources)).call();
		fm.close();
		assertTrue("the program under test compiles", ok);
		sources.clear();
		classPath = out.getPath() + File.pathSeparator + classPath;
		return out;
	}

	public static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Removes a file or a folder with all it holds.
	 */
	public static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File i : in)
				delete(i);
		f.delete();
	}
}
