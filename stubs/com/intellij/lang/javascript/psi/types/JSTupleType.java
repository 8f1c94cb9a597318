// Stand-in for the JavaScript plug-in's type system: a tuple type, a type at each index; the entries from the optional start
// on may be left out.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public interface JSTupleType extends JSType {
  List<JSType> getTypes();

  JSType getTypeByIndex(int index);

  /** The index after which the entries are optional; -1 when none is. */
  default int getOptionalStart() { return -1; }
}
