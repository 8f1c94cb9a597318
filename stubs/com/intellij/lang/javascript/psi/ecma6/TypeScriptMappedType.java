// Stand-in for the JavaScript plug-in's PSI: a mapped type ({readonly [K in C as N]?: R}) and its modifiers.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptMappedType extends JSTypeDeclaration {
  /** The mapped parameter (K in C as N). */
  interface MappedTypeParameter extends TypeScriptGenericOrMappedTypeParameter {
    JSTypeDeclaration getNameType();
  }

  MappedTypeParameter getTypeParameter();

  JSTypeDeclaration getResultTypeElement();

  boolean isReadonly();

  boolean isOptional();

  boolean isMinusReadonly();

  boolean isMinusOptional();
}
