/*
 * Stand-in for the decompiler library (the library can't be had): only the members that
 * solnerel calls, handing the work on to CFR (org.benf:cfr). See the README, "Stand-ins".
 */
package jode.decompiler;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.benf.cfr.reader.api.CfrDriver;
import org.benf.cfr.reader.api.OutputSinkFactory;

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
			String classFile = null;
			for (String folder : classPath) {
				File f = new File(folder, className.replace('.', '/') + ".class");
				if (f.isFile()) {
					classFile = f.getPath();
					break;
				}
			}
			if (classFile == null)
				throw new IOException("Class not found: " + className);
			OutputSinkFactory sinks = new OutputSinkFactory() {
				public List<SinkClass> getSupportedSinks(SinkType type, Collection<SinkClass> available) {
					return Collections.singletonList(SinkClass.STRING);
				}

				public <T> Sink<T> getSink(SinkType type, SinkClass sinkClass) {
					if (type != SinkType.JAVA)
						return t -> { };
					return t -> {
						try {
							out.write(t.toString());
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					};
				}
			};
			Map<String, String> options = new HashMap<String, String>();
			options.put("extraclasspath", String.join(File.pathSeparator, classPath));
			CfrDriver driver = new CfrDriver.Builder().withOptions(options).withOutputSink(sinks).build();
			driver.analyse(Collections.singletonList(classFile));
			out.flush();
		} finally {
			pl.updateProgress(1.0, className);
		}
	}
}
