// Stand-in for the embedded browser's (JCEF) boolean out-parameter.
package org.cef.misc;

public class BoolRef {
  private boolean value;

  public boolean get() { return value; }

  public void set(boolean value) { this.value = value; }
}
