// Stand-in for the platform's stub serialization: a stub read back from its bytes.
package com.intellij.psi.stubs;

import java.io.DataInputStream;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }
}
