/*
 * Checks TypeScript instanceof expressions whose left side is a reference, comparing that
 * reference's static type with the type the right side constructs. If the left type is already
 * assignable to the checked type, the guard is reported as redundant. If neither type, nor any
 * part of a composite left type, is assignable to the other, it is reported as suspicious. Both
 * reports are placed on the element that follows the left operand.
 */
package com.intellij.lang.typescript.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeComparingCacheService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class SuspiciousInstanceOfGuardInspection extends JSInspection {

  @NotNull
  @Override
  protected PsiElementVisitor createVisitor(ProblemsHolder holder, LocalInspectionToolSession session) {
    // Non-TypeScript files get an empty visitor, so no expression in them is checked.
    if (!DialectDetector.isTypeScript(holder.getFile())) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    return new JSElementVisitor() {

      @Override
      public void visitJSBinaryExpression(JSBinaryExpression expression) {
        final IElementType sign = expression.getOperationSign();

        // Only instanceof expressions are checked; any other operator returns at once.
        if (sign != JSTokenTypes.INSTANCEOF_KEYWORD) {
          return;
        }

        final JSExpression lOperand = expression.getLOperand();
        final JSExpression rOperand = expression.getROperand();

        // The left operand must be a reference because its name goes into the message; a missing
        // right operand skips the check.
        if (lOperand instanceof JSReferenceExpression && rOperand != null) {
          JSType lType = JSResolveUtil.getExpressionJSType(lOperand);

          // An unknown or any type could match anything, so no verdict is possible.
          if (lType == null || lType instanceof JSAnyType) {
            return;
          }

          // Each type in the hierarchy is transformed by the helper shared with the typeof
          // inspection; if the result is any, the check stops here too.
          lType = lType.transformTypeHierarchy(t -> SuspiciousTypeOfGuardInspection.getGenericConstraintSelfOrAny(t));
          if (lType instanceof JSAnyType) {
            return;
          }
          JSType rType = JSResolveUtil.getExpressionJSType(rOperand);

          // Right types that are not JSTypeImpl skip the check.
          if (!(rType instanceof JSTypeImpl)) {
            return;
          }

          // Replaces the right type with the type constructed from it, so both sides are compared
          // as instance types.
          rType = TypeScriptUtil.getConstructedType(rType, rOperand);

          // One subtyping context is reused by every assignability test below.
          final ProcessingContext context = JSTypeComparingCacheService.getSubtypingProcessingContext(expression);

          // If the left type is assignable to the right type, the guard is always true, so it is
          // reported as redundant and checking stops.
          if (rType.isDirectlyAssignableType(lType, context)) {
            // Targets the first non-whitespace sibling after the left operand; if there is none,
            // nothing is reported.
            final PsiElement instanceOf = JSRefactoringUtil.skipWhitespaces(lOperand.getNextSibling(), true);

            if (instanceOf == null) {
              return;
            }

            holder.registerProblem(
              instanceOf,
              JSBundle.message("typescript.redundant.instanceof.guard",
                               ((JSReferenceExpression)lOperand).getReferenceName(),
                               rType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
              ProblemHighlightType.GENERIC_ERROR_OR_WARNING
            );

            return;
          }

          // A right type assignable to the left type is ordinary narrowing, so nothing is
          // reported.
          if (lType.isDirectlyAssignableType(rType, context)) {
            return;
          }

          // For a composite left type, a part related to the right type in either direction is
          // enough; for example, with left A | B and B assignable to the right type, the method
          // returns here.
          if (lType instanceof JSCompositeTypeImpl) {
            for (JSType part : ((JSCompositeTypeImpl)lType).getTypes()) {
              if (part.isDirectlyAssignableType(rType, context) || rType.isDirectlyAssignableType(part, context)) {
                return;
              }
            }
          }

          final PsiElement instanceOf = JSRefactoringUtil.skipWhitespaces(lOperand.getNextSibling(), true);

          if (instanceOf == null) {
            return;
          }

          // Reached only when the types are unrelated in both directions, so the guard is reported
          // as suspicious.
          holder.registerProblem(
            instanceOf,
            JSBundle.message("typescript.suspicious.instanceof.guard",
                             ((JSReferenceExpression)lOperand).getReferenceName(),
                             rType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING
          );

        }
      }
    };
  }

  /**
   * Short name derived from the class by the base inspection helper.
   */
  public static final String SHORT_NAME = calcShortNameFromClass(SuspiciousInstanceOfGuardInspection.class);
}
