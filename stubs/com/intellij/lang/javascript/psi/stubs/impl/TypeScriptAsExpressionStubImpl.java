// Stand-in for the JavaScript plug-in's stubs: a stub with no data of its own, made from its element or read back.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

public class TypeScriptAsExpressionStubImpl extends JSStubBase implements com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub {
  public TypeScriptAsExpressionStubImpl(com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression psi, StubElement<?> parent, IElementType type) {
    super(parent, type);
  }

  public TypeScriptAsExpressionStubImpl(StubInputStream dataStream, StubElement<?> parent, IElementType type) {
    super(parent, type);
  }
}
