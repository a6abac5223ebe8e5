/*
 * Stand-in for the decompiler library (the library can't be had): only the members that
 * solnerel calls, handing the work on to CFR (org.benf:cfr). See the README, "Stand-ins".
 */
package jode.decompiler;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.benf.cfr.reader.api.CfrDriver;
import org.benf.cfr.reader.api.ClassFileSource;
import org.benf.cfr.reader.api.OutputSinkFactory;
import org.benf.cfr.reader.bytecode.analysis.parse.utils.Pair;

public class Decompiler {

	private String[] classPath = new String[0];

	public Decompiler() {
	}

	/**
	 * The library's verbose, pretty and verify options have no counterpart in CFR: ignored.
	 */
	public void setOption(String option, String value) {
	}

	/**
	 * Folders joined with path.separator; a class is taken from the first one that holds it.
	 */
	public void setClassPath(String classPath) {
		this.classPath = classPath.split(File.pathSeparator);
	}

	/**
	 * Writes to out the Java source of the class named with dots, and tells pl that the work is
	 * done (progress 1.0) before it returns, also when it fails.
	 */
	public void decompile(String className, final Writer out, ProgressListener pl) throws IOException {
		try {
			String classFile = className.replace('.', '/') + ".class";
			if (find(classFile) == null)
				throw new IOException("Class not found: " + className);
			OutputSinkFactory sinks = new OutputSinkFactory() {
				public List<SinkClass> getSupportedSinks(SinkType type, Collection<SinkClass> available) {
					return Collections.singletonList(SinkClass.STRING);
				}

				public <T> Sink<T> getSink(final SinkType type, SinkClass sinkClass) {
					return new Sink<T>() {
						public void write(T t) {
							if (type != SinkType.JAVA)
								return;
							try {
								out.write(t.toString());
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						}
					};
				}
			};
			// Every class file, the analysed one and its inner classes alike, is read from the first
			// folder that holds it; null leaves the JDK's classes to CFR's own source.
			ClassFileSource source = new ClassFileSource() {
				public void informAnalysisRelativePathDetail(String usePath, String classFilePath) {
				}

				public Collection<String> addJar(String jarPath) {
					return Collections.emptyList();
				}

				public String getPossiblyRenamedPath(String path) {
					return path;
				}

				public Pair<byte[], String> getClassFileContent(String path) throws IOException {
					File f = find(path);
					return f == null ? null : Pair.make(Files.readAllBytes(f.toPath()), path);
				}
			};
			CfrDriver driver = new CfrDriver.Builder().withOverrideClassFileSource(source).withOutputSink(sinks).build();
			driver.analyse(Collections.singletonList(classFile));
			out.flush();
		} finally {
			pl.updateProgress(1.0, className);
		}
	}

	/**
	 * The class file at the path (e.g. "a/b/C$1.class") in the first folder of the class path that
	 * holds it, or null.
	 */
	private File find(String path) {
		for (String folder : classPath) {
			File f = new File(folder, path);
			if (f.isFile())
				return f;
		}
		return null;
	}
}
