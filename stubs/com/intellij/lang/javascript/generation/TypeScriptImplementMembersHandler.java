// Stand-in for the JavaScript plug-in's Implement Members handler: the class at the element and the members to implement are
// found by the type system, which is not here, so it implements none.
package com.intellij.lang.javascript.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class TypeScriptImplementMembersHandler extends BaseJSGenerateHandler {
  private final boolean myShowChooser;
  private final ElementsToSelect myElementsToSelect;
  private final boolean myImplementAbstract;

  public TypeScriptImplementMembersHandler(boolean showChooser, ElementsToSelect elementsToSelect, boolean implementAbstract) {
    myShowChooser = showChooser;
    myElementsToSelect = elementsToSelect;
    myImplementAbstract = implementAbstract;
  }

  public ElementsToSelect getElementsToSelect() { return myElementsToSelect; }

  public boolean isImplementAbstract() { return myImplementAbstract; }

  public void invokeOnElement(Editor editor, PsiElement element, PsiFile file) {}
}
