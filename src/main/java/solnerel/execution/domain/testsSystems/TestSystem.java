/*
 * Holds a tests path and an ordered list of test suites, each with test cases that carry a
 * selection flag. countTests walks the suites and counts the cases that would run, while
 * getACloneCopy rebuilds the whole tree from new suite and case objects. equals and hashCode both
 * compare the suite list and the path.
 */
package solnerel.execution.domain.testsSystems;

import java.io.Serializable;
import java.util.Vector;

public class TestSystem implements Serializable {

  private String testsPath;

  public String getTestsPath() {
    return testsPath;
  }

  public void setTestsPath(String testsPath) {
    this.testsPath = testsPath;
  }

  private static final long serialVersionUID = 1L;

  /**
   * Filled by the constructor with an empty vector; setTestSuites accepts null, which equals and
   * hashCode handle, but addTestSuite and countTests need a non-null vector.
   */
  private Vector<TestSuite> testSuites;

  public TestSystem(String testsPath) {
    this.testsPath = testsPath;
    testSuites = new Vector<TestSuite>();
  }

  public void addTestSuite(TestSuite ts){
    testSuites.add(ts);
  }

  public Vector<TestSuite> getTestSuites() {
    return testSuites;
  }

  public void setTestSuites(Vector<TestSuite> testSuites) {
    this.testSuites = testSuites;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Suites are folded in before the path, each step multiplying by 31, so with both fields null
    // the result is 31*(31*1+0)+0 = 961.
    result = prime * result
        + ((testSuites == null) ? 0 : testSuites.hashCode());
    result = prime * result
        + ((testsPath == null) ? 0 : testsPath.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TestSystem other = (TestSystem) obj;
    if (testSuites == null) {
      if (other.testSuites != null)
        return false;
    } else if (!testSuites.equals(other.testSuites))
      return false;
    if (testsPath == null) {
      if (other.testsPath != null)
        return false;
    } else if (!testsPath.equals(other.testsPath))
      return false;
    return true;
  }

  /**
   * Cuenta el numero de tests que se ejecutan
   */
  public int countTests() {
    int retorno=0;
    for(TestSuite ts:testSuites) { // Recorro las suites de test
      // A case counts only if both it and its suite are selected: a selected suite with 2 of 3
      // cases selected, plus an unselected suite with 5 selected cases, gives 2.
      if (ts.isSelected()) {
        for(TestCase tc:ts.getTestCases()) { // Recorro los casos de un conjunto
          if (tc.isSelected())
            retorno++; // Incremento el numero seleccionado si luego va a ejecutarse
        }
      }
    }

    return retorno;
  }

  
  /**
   * Obtiene una copia del conjunto de test: <ts>
   */
  public static TestSystem getACloneCopy(TestSystem ts) {
    TestSystem retorno = new TestSystem(ts.getTestsPath());
    for(TestSuite tsu:ts.getTestSuites()) { // Recorro las suites de test
      // New suite and case objects are built so that changing selection on the copy leaves the
      // source untouched; only name, path, selection and aleatory level are carried over.
      TestSuite ntsu = new TestSuite(tsu.getName(), tsu.getPath());
      ntsu.setSelected(tsu.isSelected());
      for(TestCase tc:tsu.getTestCases()) { // Recorro los casos de un conjunto
        TestCase ntc = new TestCase(tc.getName());
        ntc.setAleatoryLevel(tc.getAleatoryLevel());
        ntc.setSelected(tc.isSelected());
        ntsu.addTestCase(ntc);
      }
      retorno.addTestSuite(ntsu);
    }      
    return retorno;
  }

}
