// Stand-in for the JavaScript plug-in's type system: the record type of an object literal just written.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public class JSFreshObjectLiteralTypeImpl extends JSRecordTypeImpl implements JSFreshObjectLiteralType {
  public JSFreshObjectLiteralTypeImpl(JSTypeSource source, List<? extends JSRecordType.TypeMember> members) {
    super(source, members);
  }

  @Override
  public JSType removeFreshness() {
    return new JSSimpleRecordTypeImpl(getSource(), getTypeMembers());
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSFreshObjectLiteralTypeImpl(source, getTypeMembers());
  }
}
