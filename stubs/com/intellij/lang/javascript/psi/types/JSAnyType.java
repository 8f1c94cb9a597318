// Stand-in for the JavaScript plug-in's type system: the type of any value (`any`, `*` in ActionScript).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

public class JSAnyType extends JSSimpleTypeBaseImpl implements JSNamespace {
  public JSAnyType(JSTypeSource.SourceLanguage language) {
    this(new JSTypeSource(null, null, language, false, true));
  }

  protected JSAnyType(JSTypeSource source) {
    super(source);
  }

  public static JSAnyType get(JSTypeSource source) {
    return new JSAnyType(source);
  }

  /** `any` of no source. */
  public static JSAnyType getSimple() {
    return new JSAnyType(JSTypeSource.EMPTY);
  }

  public static JSAnyType get(PsiFile scope, boolean explicitlyDeclared) {
    return new JSAnyType(new JSTypeSource(scope, null, JSTypeSource.SourceLanguage.TS, false, explicitlyDeclared));
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return isEcma() ? "*" : "any";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSAnyType(source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSAnyType;
  }

  @Override
  public JSQualifiedName getQualifiedName() {
    return null;
  }
}
