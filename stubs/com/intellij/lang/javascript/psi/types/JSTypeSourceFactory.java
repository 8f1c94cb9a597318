// Stand-in for the JavaScript plug-in's type system: type sources made from an element (TypeScript for a TypeScript file,
// else JavaScript) or copied from another source.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.psi.PsiElement;

public final class JSTypeSourceFactory {
  private JSTypeSourceFactory() {}

  public static JSTypeSource createTypeSource(PsiElement source, boolean explicitlyDeclared) {
    if (source == null) return explicitlyDeclared ? JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED : JSTypeSource.EMPTY;
    JSTypeSource.SourceLanguage language = DialectDetector.isTypeScript(source) ? JSTypeSource.SourceLanguage.TS
                                          : DialectDetector.isActionScript(source) ? JSTypeSource.SourceLanguage.AS
                                          : JSTypeSource.SourceLanguage.JS;
    return new JSTypeSource(source.getContainingFile(), source, language, explicitlyDeclared, explicitlyDeclared);
  }

  public static JSTypeSource createTypeSource(PsiElement source) {
    return createTypeSource(source, false);
  }

  public static JSTypeSource copyTypeSource(JSTypeSource source, boolean strict) {
    return new JSTypeSource(source.getScope(), source.getSourceElement(), source.getLanguage(), strict, source.isExplicitlyDeclared());
  }

  public static JSTypeSource copyTypeSource(JSTypeSource source, PsiElement sourceElement) {
    return new JSTypeSource(sourceElement != null ? sourceElement.getContainingFile() : source.getScope(), sourceElement,
                            source.getLanguage(), source.isStrict(), source.isExplicitlyDeclared());
  }
}
