package solnerel.generation.mutantSchemata;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * This class is used for testing the mutant class to check if it can be 
 * verified by the JVM. Errors can occur if the mutant class is not well 
 * constructed.
 */
public class MyClassVerifier extends URLClassLoader {

    public MyClassVerifier(URL[] urls) {
        super(urls);
    }

    public MyClassVerifier(URL[] urls, ClassLoader parent) {
        super(urls, parent);

    }

    public MyClassVerifier(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
        super(urls, parent, factory);
    }

    /**
     * Verify if a class is verified by the JVM.
     * @param code bytes of the class.
     * @param nombre name of the class.
     * @return _true_ if it is verified.
     */
    public boolean verifyClass(byte[] code, String nombre) {
        // A malformed class, or a name this loader already defined, also returns false. Each
        // loader instance can define a given name only once.
        try {
            Class<?> c = this.defineClass(nombre, code, 0, code.length);
            this.resolveClass(c);
            return true;
        } catch(Throwable e) {
            return false;
        }
    }
    
}
