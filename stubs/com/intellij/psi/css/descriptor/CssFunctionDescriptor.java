// Stand-in for the CSS plug-in's description of a CSS function: its name and the values it takes.
package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

public interface CssFunctionDescriptor {
  String getName();

  CssValueDescriptor getValueDescriptor();
}
