// Stand-in for the JavaScript plug-in's unused global symbols inspection (its resolve and search over the project are not
// here): a file's top-level functions and variables whose names no reference in the file uses.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class JSUnusedGlobalSymbolsInspection extends LocalInspectionTool {
  public boolean myReportUnusedDefinitions = true;
  public boolean myReportUnusedProperties = true;

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new MyJSElementVisitor(holder.getFile(), e -> holder.registerProblem(e, "Unused " + ((JSNamedElement)e).getName()),
                                  myReportUnusedDefinitions, myReportUnusedProperties);
  }

  /** Reports each declaration of the file that no reference of the file names. */
  public static class MyJSElementVisitor extends JSElementVisitor {
    private final Consumer<? super PsiElement> myUnused;
    private final Set<String> myReferenced = new HashSet<>();

    /**
     * Both report flags are ignored in this stub, so properties are never reported and functions
     * and variables are always checked, unlike the plug-in, where these options decide whether
     * unused definitions and properties are reported.
     */
    public MyJSElementVisitor(PsiFile file, Consumer<? super PsiElement> unused, boolean reportUnusedDefinitions, boolean reportUnusedProperties) {
      myUnused = unused;
      collectReferences(file);
    }

    private void collectReferences(PsiElement element) {
      for (PsiElement child : element.getChildren()) {
        if (child instanceof JSReferenceExpression && ((JSReferenceExpression)child).getReferenceName() != null) {
          myReferenced.add(((JSReferenceExpression)child).getReferenceName());
        }
        collectReferences(child);
      }
    }

    private void check(JSNamedElement declaration) {
      if (declaration.getName() != null && !myReferenced.contains(declaration.getName())) myUnused.accept(declaration);
    }

    @Override
    public void visitJSFunctionDeclaration(JSFunction node) { check(node); }

    @Override
    public void visitJSVariable(JSVariable node) { check(node); }

    @Override
    public void visitJSFunctionExpression(JSFunctionExpression node) {}

    @Override
    public void visitJSProperty(JSProperty node) {}

    @Override
    public void visitJSReferenceExpression(JSReferenceExpression node) {}

    @Override
    public void visitJSDefinitionExpression(JSDefinitionExpression node) {}
  }
}
