// Stand-in for the CSS plug-in's description of a value: how many times it may occur (-1: any number) and its parent.
package com.intellij.psi.css.descriptor.value;

public interface CssValueDescriptor {
  int getMinOccur();

  int getMaxOccur();

}
