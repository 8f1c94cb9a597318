// Stand-in for the JavaScript plug-in's type system: a property of a record type whose name is computed ([Symbol.iterator]).
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public class ComputedPropertySignatureImpl extends PropertySignatureImpl {
  public ComputedPropertySignatureImpl(String name, JSType type, boolean optional, boolean readonly, JSRecordType.MemberSource memberSource) {
    super(name, type, optional, readonly, memberSource);
  }
}
