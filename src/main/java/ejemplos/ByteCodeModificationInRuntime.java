/*
 * Swaps a class at run time. Llamadora.llama is first called through one PoolClassLoader.
 * ClassPrint's bytecode is then rewritten with ASM, and the call is repeated through a second pool
 * that shares the first pool's per-class loader for ClassPrint, now primed with the new bytes.
 */
package ejemplos;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class ByteCodeModificationInRuntime {
	public static void main(String[] args){
		AccederALosFrames.acceso = 3;
		try {
			URL[] urls = new URL[1];
			urls[0] = new File("./bin").toURI().toURL();
			PoolClassLoader mcl = new PoolClassLoader(urls, null);
			Class c = mcl.loadClass("ejemplos.Llamadora");
			// The second request is answered by findLoadedClass and returns the same Class.
			c = mcl.loadClass("ejemplos.Llamadora");
			Method m2 = c.getMethod("llama");
			m2.invoke(null, null);
			System.out.println(urls[0].toString());
			System.gc();
			
			ClassReader cr = new ClassReader("ejemplos.ClassPrint");
			ClassNode cn = new ClassNode();
			cr.accept(cn, 0);
			InsnList newList = new InsnList();
			LdcInsnNode lcd;
			// Replace every constant load in method p with "adios"
			for(Object o1 : cn.methods){
				MethodNode m = (MethodNode)o1;
				if (m.name.equals("p")){
					for(AbstractInsnNode ain : m.instructions.toArray()){
						if (ain instanceof LdcInsnNode){
							lcd = new LdcInsnNode("adios");
							newList.add(lcd);
						} else {
							newList.add(ain);
						}
					}
					m.instructions = newList;
				}
			}
			// Passing cr lets the writer copy the original constant pool, and COMPUTE_MAXS
			// recomputes max stack and locals after the edit.
			ClassWriter cw = new ClassWriter(cr, ClassWriter.COMPUTE_MAXS);
			cn.accept(cw);
			byte[] b = cw.toByteArray();

			System.gc();

			PoolClassLoader mc2 = new PoolClassLoader(urls, null);
			mc2.setccl("ejemplos.ClassPrint",mcl.getcl("ejemplos.ClassPrint"));
			// Llamadora, loaded fresh by mc2, then resolves ClassPrint to the rewritten bytes.
			mc2.reloadClass("ejemplos.ClassPrint", b);
			Class c1 = mc2.loadClass("ejemplos.Llamadora");
			Method m21 = c1.getMethod("llama");
			m21.invoke(null,null);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
