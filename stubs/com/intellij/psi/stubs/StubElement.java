// Stand-in for the platform's stubs: a light element of a file's stub tree (none are built here).
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubElement<T extends PsiElement> {
  StubElement<?> getParentStub();
}
