// Stand-in for the JavaScript plug-in's Extract Function refactoring engine (the analysis of the selected code and the writing
// of the function are not here): the scope a function is introduced in, the extraction's context, name suggestions and the
// declaration type remembered between extractions.
package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public final class JSExtractFunctionHandler {
  private static final String DECLARATION_TYPE_KEY = "js.extract.function.declaration.type";

  private JSExtractFunctionHandler() {}

  /** Where the function goes: its parent element, whether that is a class, and a declaration type it forces. */
  public static final class IntroductionScope {
    public final PsiElement parent;
    private final boolean myClassContext;
    private final FunctionDeclarationType myForceDeclarationType;

    public IntroductionScope(PsiElement parent, boolean classContext, FunctionDeclarationType forceDeclarationType) {
      this.parent = parent;
      myClassContext = classContext;
      myForceDeclarationType = forceDeclarationType;
    }

    public boolean isClassContext() { return myClassContext; }

    public FunctionDeclarationType getForceDeclarationType() { return myForceDeclarationType; }
  }

  /** The extraction's project and the code being extracted. */
  public static final class ContextInfo {
    public final Project project;
    public final PsiElement[] myCodeFragment;

    public ContextInfo(Project project, PsiElement[] codeFragment) {
      this.project = project;
      myCodeFragment = codeFragment;
    }
  }

  /** The called function's name for a fragment that is one call, else "extracted". */
  public static String[] suggestNames(PsiElement[] codeFragment) {
    if (codeFragment.length == 1 && codeFragment[0] instanceof JSCallExpression) {
      JSExpression callee = ((JSCallExpression)codeFragment[0]).getMethodExpression();
      if (callee instanceof JSReferenceExpression && ((JSReferenceExpression)callee).getReferenceName() != null) {
        return new String[]{((JSReferenceExpression)callee).getReferenceName(), "extracted"};
      }
    }
    return new String[]{"extracted"};
  }

  public static void saveFunctionDeclareType(FunctionDeclarationType type) {
    PropertiesComponent.getInstance().setValue(DECLARATION_TYPE_KEY, type.name());
  }

  public static FunctionDeclarationType getFunctionDeclareType() {
    String saved = PropertiesComponent.getInstance().getValue(DECLARATION_TYPE_KEY);
    return saved != null ? FunctionDeclarationType.valueOf(saved) : FunctionDeclarationType.FUNCTION;
  }
}
