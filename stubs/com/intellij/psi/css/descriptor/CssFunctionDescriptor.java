// Stand-in for the CSS plug-in's description of a CSS function: its name, the values it takes and their kind.
package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

public interface CssFunctionDescriptor {
  String getName();

  CssValueDescriptor getValueDescriptor();

  CssTermType getType();
}
