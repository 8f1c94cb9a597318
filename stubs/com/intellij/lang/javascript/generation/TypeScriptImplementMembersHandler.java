// Stand-in for the JavaScript plug-in's Implement Members handler: the class at the element and the members to implement are
// found by the type system, which is not here, so it implements none.
package com.intellij.lang.javascript.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class TypeScriptImplementMembersHandler extends BaseJSGenerateHandler {
  /** Implements the members of the class at the caret, with the chooser and the abstract members. */
  public TypeScriptImplementMembersHandler() {
    this(true, null, true);
  }

  public TypeScriptImplementMembersHandler(boolean showChooser, ElementsToSelect elementsToSelect, boolean implementAbstract) {}

  public void invokeOnElement(Editor editor, PsiElement element, PsiFile file) {}

  public void setSkipMemberChooserDialog(boolean skip) {}

  /** Implements the members of the class at the editor's caret. */
  public void invoke(com.intellij.openapi.project.Project project, Editor editor, PsiFile file) {
    invokeOnElement(editor, file.findElementAt(editor.getCaretModel().getOffset()), file);
  }
}
