/*
 * Keeps a dotted name together with a list of files and a use count per file, handing out the
 * least used file on each request.
 */
package solnerel.generation.operators;

import java.util.StringTokenizer;
import java.util.Vector;

public class Original {
    public Original(String nombre) {
        name = nombre;
        ficheros = new Vector<String>();
        usados = new Vector<Integer>();
        folders = new Vector<String>();
        // Splits on dots unless the last dot is the first character; a.b.C gives folders a, b and
        // C, and a name with no dot gives just itself.
        if (name.lastIndexOf(".") != 0) {
	        StringTokenizer st = new StringTokenizer(name, ".");
            while (st.hasMoreTokens()) {
                folders.add(st.nextToken());
            }
        }
    }

    /**
     * ficheros and usados are parallel vectors and must change together, as here and in add.
     */
    public void remove(int cual) {
        ficheros.remove(cual);
        usados.remove(cual);
    }

    public String getClassName() {
        // With no dot lastIndexOf is -1, so substring(0) returns the whole name; a.b.C gives C.
        if (name.lastIndexOf(".") != 0) {
            return name.substring(name.lastIndexOf(".") + 1);
        } else {
            return name;
        }
    }

    public void add(String fichero) {
        ficheros.add(fichero);
        usados.add(Integer.valueOf(0));
    }

    /**
     * The first file with the lowest count wins ties and gets its count raised; at least one file
     * must have been added, or usados.get(0) throws.
     */
    public String getFicheroMenosUsado() {
        int pos = 0;
        int usos, menosUsos = Integer.MAX_VALUE;
        for (int i = 0; i < usados.size(); i++) {
            usos = usados.get(i).intValue();
            if (usos < menosUsos) {
                menosUsos = usos;
                pos = i;
            }
        }
        usados.set(pos, usados.get(pos) + 1);
        return (String) ficheros.get(pos);
    }

    public String getName() {
        return name;
    }

    /**
     * The live vector is returned, so changes made by callers alter the counts used above.
     */
    public Vector<Integer> getUsados() {
        return usados;
    }

    public Vector<String> getFolders() {
        return folders;
    }

    public Vector<String> getFicheros() {
        return ficheros;
    }

    // Atributos
    private String name;
    private Vector<String> ficheros;   // Fullname of the file, relative to package
    private Vector<Integer> usados;       // How many times has this file being used
    private Vector<String> folders;
}
