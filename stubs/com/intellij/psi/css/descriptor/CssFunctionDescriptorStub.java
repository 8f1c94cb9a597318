// Stand-in for the CSS plug-in's plain function description, made from its parts.
package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

public class CssFunctionDescriptorStub implements CssFunctionDescriptor {
  private final String myName;
  private final CssValueDescriptor myValueDescriptor;

  public CssFunctionDescriptorStub(String name, CssValueDescriptor valueDescriptor, CssTermType type) {
    myName = name;
    myValueDescriptor = valueDescriptor;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public CssValueDescriptor getValueDescriptor() {
    return myValueDescriptor;
  }
}
