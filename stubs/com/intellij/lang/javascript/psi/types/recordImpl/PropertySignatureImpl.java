// Stand-in for the JavaScript plug-in's type system: a property of a record type (name?: type).
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import java.util.Objects;

public class PropertySignatureImpl implements JSRecordType.PropertySignature {
  private final String myName;
  private final JSType myType;
  private final boolean myOptional;
  private final JSRecordType.MemberSource myMemberSource;

  /**
   * readonly is dropped here, while the plug-in's signature keeps it.
   */
  public PropertySignatureImpl(String name, JSType type, boolean optional, boolean readonly, JSRecordType.MemberSource memberSource) {
    myName = name;
    myType = type;
    myOptional = optional;
    myMemberSource = memberSource;
  }

  @Override public String getMemberName() { return myName; }

  @Override public JSType getType() { return myType; }

  @Override public boolean isOptional() { return myOptional; }

  @Override public JSRecordType.MemberSource getMemberSource() { return myMemberSource; }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertySignatureImpl && myName.equals(((PropertySignatureImpl)o).myName) &&
           Objects.equals(myType, ((PropertySignatureImpl)o).myType) && myOptional == ((PropertySignatureImpl)o).myOptional;
  }

  @Override
  public int hashCode() { return myName.hashCode(); }
}
