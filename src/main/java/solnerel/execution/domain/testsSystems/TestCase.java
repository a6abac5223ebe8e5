/*
 * Holds a test method's name, whether it runs and its aleatory level; TestSuite collects these and
 * counts only the selected ones.
 */
package solnerel.execution.domain.testsSystems;

import java.io.Serializable;

/**
 * A test method of a suite; selected when created, with aleatory level 0.
 */
public class TestCase implements Serializable {

  /**
   * Fixed so that stored test cases keep deserializing after compatible changes to the class.
   */
  private static final long serialVersionUID = 1L;

  private String name;

  private boolean selected = true;

  private double aleatoryLevel = 0;

  public TestCase(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public double getAleatoryLevel() {
    return aleatoryLevel;
  }

  public void setAleatoryLevel(double aleatoryLevel) {
    this.aleatoryLevel = aleatoryLevel;
  }

}
