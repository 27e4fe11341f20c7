/*
 * getValue returns getDefaultValue, which is 9 here, so a subclass can change the result by
 * overriding it.
 */
package root.tests;

public class ValueProvider {
  public int getValue() {
    return getDefaultValue();
  }

  protected int getDefaultValue() {
    return 9;
  }
}
