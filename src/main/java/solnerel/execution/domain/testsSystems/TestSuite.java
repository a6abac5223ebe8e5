package solnerel.execution.domain.testsSystems;

import java.io.Serializable;
import java.util.Vector;

/**
 * A test class (suite) under the tests path, with its test cases; selected when created.
 */
public class TestSuite implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  private String path;

  private boolean selected = true;

  private Vector<TestCase> testCases;

  public TestSuite(String name, String path) {
    this.name = name;
    this.path = path;
    testCases = new Vector<TestCase>();
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public Vector<TestCase> getTestCases() {
    return testCases;
  }

  public void addTestCase(TestCase tc){
    testCases.add(tc);
  }

  /**
   * Cuenta los casos seleccionados de la suite
   */
  public int countTestCases() {
    int retorno=0;
    for(TestCase tc:testCases) {
      if (tc.isSelected())
        retorno++;
    }
    return retorno;
  }

}
