// Stand-in for the JavaScript plug-in's type system: the chain of failed assignability checks that an error message explains;
// no message is built here.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public final class JSTypesAssignableError {
  private JSTypesAssignableError() {}

  public static void updateAssignableChain(JSType type, JSType elementType, boolean result, ProcessingContext context) {}
}
