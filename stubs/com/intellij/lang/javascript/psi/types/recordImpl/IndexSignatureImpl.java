// Stand-in for the JavaScript plug-in's type system: an index signature of a record type ([key: K]: V); a key of type
// number or a number literal makes it numeric.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public class IndexSignatureImpl implements JSRecordType.IndexSignature {
  private final JSType myKeyType;
  private final JSType myMemberType;
  private final JSRecordType.MemberSource myMemberSource;

  /**
   * readonly is dropped here, while the plug-in's signature keeps it.
   */
  public IndexSignatureImpl(JSType keyType, JSType memberType, JSRecordType.MemberSource memberSource, boolean readonly) {
    myKeyType = keyType;
    myMemberType = memberType;
    myMemberSource = memberSource;
  }

  @Override public JSType getMemberType() { return myMemberType; }

  @Override
  public JSRecordType.IndexSignatureKind getKind() {
    return myKeyType != null && "number".equals(myKeyType.getTypeText(JSType.TypeTextFormat.CODE)) ? JSRecordType.IndexSignatureKind.NUMERIC
                                                                                                   : JSRecordType.IndexSignatureKind.STRING;
  }

  @Override public JSRecordType.MemberSource getMemberSource() { return myMemberSource; }
}
