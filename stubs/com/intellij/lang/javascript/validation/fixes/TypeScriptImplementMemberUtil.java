// Stand-in for the JavaScript plug-in's TypeScript member implementation: writing members into a class or object literal and
// finding the members an expected type wants. No type's members are known here, so nothing is missing and nothing is written.
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.List;

public final class TypeScriptImplementMemberUtil {
  private TypeScriptImplementMemberUtil() {}

  public static Collection<PsiElement> getUnimplementedMembersForLiteral(JSObjectLiteralExpression literal, JSType expectedType, boolean onlyRequired) {
    return List.of();
  }

  public static void implementMembersForMemberOwner(PsiElement owner, Collection<? extends PsiElement> members, com.intellij.lang.ASTNode anchor, boolean asAbstract) {}
}
