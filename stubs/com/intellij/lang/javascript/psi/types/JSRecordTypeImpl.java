// Stand-in for the JavaScript plug-in's type system: an object type given by its members.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import java.util.List;
import java.util.stream.Collectors;

public class JSRecordTypeImpl extends JSSimpleTypeBaseImpl implements JSRecordType {
  private final List<? extends TypeMember> myMembers;

  public JSRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> members) {
    super(source);
    myMembers = List.copyOf(members);
  }

  @Override
  @SuppressWarnings("unchecked")
  public List<TypeMember> getTypeMembers() {
    return (List<TypeMember>)myMembers;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myMembers.stream()
      .map(m -> m instanceof PropertySignature ? ((PropertySignature)m).getMemberName() + (((PropertySignature)m).isOptional() ? "?: " : ": ") +
                                                 typeText(((PropertySignature)m).getType(), format)
              : m instanceof CallSignature ? (((CallSignature)m).isConstruct() ? "new " : "") + typeText(((CallSignature)m).getFunctionType(), format)
              : "[key]: " + typeText(((IndexSignature)m).getMemberType(), format))
      .collect(Collectors.joining(", ", "{", "}"));
  }

  private static String typeText(JSType type, TypeTextFormat format) {
    return type == null ? "any" : type.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSRecordTypeImpl(source, myMembers);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSRecordTypeImpl && myMembers.equals(((JSRecordTypeImpl)type).myMembers);
  }
}
