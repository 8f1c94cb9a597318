// Stand-in for the JavaScript plug-in's type system: a record type built from its members as they are.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public class JSSimpleRecordTypeImpl extends JSRecordTypeImpl {
  public JSSimpleRecordTypeImpl(JSTypeSource source, List<? extends JSRecordType.TypeMember> members) {
    super(source, members);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSSimpleRecordTypeImpl(source, getTypeMembers());
  }
}
