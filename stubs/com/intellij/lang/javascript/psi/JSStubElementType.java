// Stand-in for the JavaScript plug-in's stub element types: a type whose elements are kept in stubs (no stub index is built
// here: a stub is made from and read back into PSI by the type's own code).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;
import java.io.IOException;

public abstract class JSStubElementType<S extends StubElement<?>, P extends PsiElement> extends IElementType {
  protected JSStubElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }

  public abstract S createStub(P psi, StubElement<?> parentStub);

  public abstract S deserialize(StubInputStream dataStream, StubElement<?> parentStub) throws IOException;

  public abstract PsiElement construct(ASTNode node);
}
