/*
 * Offers a high-priority quick fix that generates missing members for the element it is attached
 * to, handing all of the generation to a TypeScriptImplementMembersHandler. The two constructor
 * flags decide which members the handler selects (only required or all) and whether abstract
 * members are implemented, and they also pick the displayed text and the priority. For an object
 * literal, the fix is available only when checked against the literal's contextual expected type;
 * any other element is reported as available. The fix runs outside a write action and makes the
 * file writable itself before calling the handler.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.generation.BaseJSGenerateHandler;
import com.intellij.lang.javascript.generation.TypeScriptImplementMembersHandler;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptImplementAllMembersFix extends LocalQuickFixAndIntentionActionOnPsiElement implements HighPriorityAction {
  /**
   * When true, the handler implements abstract members, and the abstract message key wins in
   * getText.
   */
  private final boolean myImplementAbstract;
  /**
   * Chooses ElementsToSelect.OnlyRequired instead of All, and raises the priority to TOP.
   */
  private final boolean myImplementOnlyRequired;

  public TypeScriptImplementAllMembersFix(@Nullable PsiElement element, boolean implementAbstract, boolean implementOnlyRequired) {
    super(element);
    myImplementAbstract = implementAbstract;
    myImplementOnlyRequired = implementOnlyRequired;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Nothing happens without an editor, because the handler is invoked on that editor, or when
    // the containing file cannot be made writable.
    if (editor == null || !FileModificationService.getInstance().prepareFileForWrite(startElement.getContainingFile())) return;
    final TypeScriptImplementMembersHandler handler =
      new TypeScriptImplementMembersHandler(false,
                                            myImplementOnlyRequired ? BaseJSGenerateHandler.ElementsToSelect.OnlyRequired : BaseJSGenerateHandler.ElementsToSelect.All,
                                            myImplementAbstract);
    // The handler runs with type evaluation located in the given file, and it works on the start
    // element's own containing file.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(file, () -> handler.invokeOnElement(editor, startElement, startElement.getContainingFile()));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // The extra check applies only to object literals; every other element passes.
    if (startElement instanceof JSObjectLiteralExpression) {
      final JSType expectedType = JSDialectSpecificHandlersFactory.findExpectedType((JSExpression)startElement, JSExpectedTypeKind.CONTEXTUAL);
      // Available only when a contextual expected type exists and TypeScriptImplementMemberUtil
      // finds at least one unimplemented member of it for this literal.
      return expectedType != null && !TypeScriptImplementMemberUtil.getUnimplementedMembersForLiteral((JSObjectLiteralExpression)startElement, expectedType, false).isEmpty();
    }
    return true;
  }

  @Override
  public @NotNull String getText() {
    // The abstract flag is tested first, so implementAbstract=true with implementOnlyRequired=true
    // still yields the abstract message.
    return JavaScriptBundle.message(myImplementAbstract
                                      ? "javascript.implement.members.abstract"
                                      : myImplementOnlyRequired
                                        ? "javascript.implement.required.interfaces"
                                        : "javascript.implement.all.interfaces");
  }

  @Override
  public @NotNull PriorityAction.Priority getPriority() {
    // With only required members selected the fix ranks TOP; otherwise it ranks HIGH.
    return myImplementOnlyRequired ? PriorityAction.Priority.TOP : PriorityAction.Priority.HIGH;
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    // The family name equals the text, so fixes built with different flags fall into different
    // families.
    return getText();
  }

  @Override
  public @Nullable PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    // Returning null leaves the fix to make the file writable itself, which invoke does through
    // prepareFileForWrite.
    return null;
  }

  @Override
  public boolean startInWriteAction() {
    // The handler is not wrapped in a write action by the platform.
    return false;
  }
}
