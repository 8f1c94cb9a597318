// Stand-in for the JavaScript plug-in's stubs: a stub with no data of its own, made from its element or read back.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

public class JSEmbeddedContentStubImpl extends JSStubBase implements com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub {
  public JSEmbeddedContentStubImpl(com.intellij.lang.javascript.psi.JSEmbeddedContent psi, StubElement<?> parent, IElementType type) {
    super(parent, type);
  }

  public JSEmbeddedContentStubImpl(StubInputStream dataStream, StubElement<?> parent, IElementType type) {
    super(parent, type);
  }
}
