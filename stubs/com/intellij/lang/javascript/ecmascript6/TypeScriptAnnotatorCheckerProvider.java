// Stand-in for the JavaScript plug-in's choice of what checks a TypeScript file: the first provider registered under
// JavaScript.typescript.annotatorCheckerProvider that takes the file.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

public abstract class TypeScriptAnnotatorCheckerProvider {
  public static final ExtensionPointName<TypeScriptAnnotatorCheckerProvider> EP =
    ExtensionPointName.create("JavaScript.typescript.annotatorCheckerProvider");

  public abstract boolean isAvailable(PsiFile file);

  public static TypeScriptAnnotatorCheckerProvider getCheckerProvider(PsiFile file) {
    for (TypeScriptAnnotatorCheckerProvider provider : EP.getExtensionList()) {
      if (provider.isAvailable(file)) return provider;
    }
    return null;
  }
}
