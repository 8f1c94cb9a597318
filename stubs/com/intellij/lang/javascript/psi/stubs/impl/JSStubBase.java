// Stand-in for the JavaScript plug-in's stubs: a stub of an element type under its parent stub.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

public class JSStubBase {
  private final StubElement<?> myParent;
  private final IElementType myType;

  protected JSStubBase(StubElement<?> parent, IElementType type) {
    myParent = parent;
    myType = type;
  }

  public StubElement<?> getParentStub() { return myParent; }

  public IElementType getStubType() { return myType; }
}
