/*
 * Implements members into the owner element given at construction, optionally as abstract members.
 * invoke first computes an insertion anchor, then passes the owner, the elements collected by the
 * base fix and the anchor's node to TypeScriptImplementMemberUtil, with type evaluation located in
 * the file.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptImplementMembersFix extends BaseCreateMembersFix<TypeScriptFunction> implements IntentionAction {
  /**
   * Forwarded unchanged to implementMembersForMemberOwner.
   */
  private final boolean myImplementAsAbstract;

  public TypeScriptImplementMembersFix(@NotNull PsiElement jsClass, boolean implementAsAbstract) {
    super(jsClass);
    myImplementAsAbstract = implementAsAbstract;
  }

  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("javascript.fix.implement.members");
  }

  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("javascript.fix.implement.methods");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // The fix is offered only while the owner still exists and is valid.
    return myJsClass != null && myJsClass.isValid();
  }

  @Override
  public boolean startInWriteAction() {
    // Unlike the all-members fix, this one runs inside a write action.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    if (!FileModificationService.getInstance().prepareFileForWrite(file)) return;
    // evalAnchor must run first because it sets the anchor that is read on the next line.
    evalAnchor(editor, file);

    // A null anchor passes a null node rather than failing.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(file, () -> TypeScriptImplementMemberUtil.implementMembersForMemberOwner(myJsClass, getElementsToProcess(), anchor == null ? null : anchor.getNode(), myImplementAsAbstract));
  }
}
