// Stand-in for the JavaScript plug-in's import fix: puts `import name from "module";` at the top of the file (no import is
// merged into an existing one here).
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

/**
 * Builds an import line from the descriptor's imported and module names, the given quote and the
 * semicolon setting, then inserts it at offset zero of the node's document.
 */
public final class ImportES6ModuleFix implements LocalQuickFix {
  private final PsiElement myNode;
  private final JSModuleFixDescriptor myDescriptor;
  private final String myQuote;

  public ImportES6ModuleFix(PsiElement node, JSModuleFixDescriptor descriptor, String quote, boolean hint) {
    myNode = node;
    myDescriptor = descriptor;
    myQuote = quote;
  }


  public String getImportText() {
    return "import " + myDescriptor.getImportedName() + " from " + myQuote + myDescriptor.getModuleName() + myQuote +
           JSCodeStyleSettings.getSemicolon(myNode) + "\n";
  }

  @Override
  public String getFamilyName() {
    return "Insert import";
  }

  @Override
  public String getName() {
    return "Insert '" + getImportText().trim() + "'";
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    Document document = PsiDocumentManager.getInstance(project).getDocument(myNode.getContainingFile());
    document.insertString(0, getImportText());
  }
}
