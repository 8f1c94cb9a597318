// Stand-in for the JavaScript plug-in's TypeScript type builder: the record type of a type from the elements it resolves to;
// no declaration is read here, the record has no members.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.Collections;

public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {}

  public static JSRecordType buildResolvedType(Collection<? extends PsiElement> elements, JSType type) {
    return new JSRecordTypeImpl(type.getSource(), Collections.emptyList());
  }
}
