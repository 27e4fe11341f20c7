/*
 * Hands out consecutive ints, starting from the value given to the constructor.
 */
package app.reflect;

public class IdGenerator {
  private int value;

  public IdGenerator(int value) {
    this.value = value;
  }

  public int nextId() {
    return value++;
  }
}
