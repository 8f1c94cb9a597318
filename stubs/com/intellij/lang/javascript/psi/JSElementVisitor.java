// Stand-in for the JavaScript plug-in's PSI visitor: no element of this stand-in PSI dispatches itself, so the visitor sends
// each element to the visit method of the kind it is.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

public class JSElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    if (element instanceof JSReferenceExpression) visitJSReferenceExpression((JSReferenceExpression)element);
    else if (element instanceof JSFunctionExpression) visitJSFunctionExpression((JSFunctionExpression)element);
    else if (element instanceof JSFunction) visitJSFunctionDeclaration((JSFunction)element);
    else if (element instanceof JSProperty) visitJSProperty((JSProperty)element);
    else if (element instanceof JSDefinitionExpression) visitJSDefinitionExpression((JSDefinitionExpression)element);
    else if (element instanceof JSVariable) visitJSVariable((JSVariable)element);
    else if (element instanceof JSBinaryExpression) visitJSBinaryExpression((JSBinaryExpression)element);
    else visitJSElement(element);
  }

  public void visitJSElement(PsiElement node) {}

  public void visitJSReferenceExpression(JSReferenceExpression node) { visitJSElement(node); }

  public void visitJSFunctionExpression(JSFunctionExpression node) { visitJSElement(node); }

  public void visitJSFunctionDeclaration(JSFunction node) { visitJSElement(node); }

  public void visitJSProperty(JSProperty node) { visitJSElement(node); }

  public void visitJSDefinitionExpression(JSDefinitionExpression node) { visitJSElement(node); }

  public void visitJSVariable(JSVariable node) { visitJSElement(node); }

  public void visitJSBinaryExpression(JSBinaryExpression node) { visitJSElement(node); }
}
