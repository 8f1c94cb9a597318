// Stand-in for the JavaScript plug-in's type system: an intersection (a & b): assignable from what every member accepts,
// with the members of all its types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.NullableFunction;
import com.intellij.util.ProcessingContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JSIntersectionTypeImpl extends JSSimpleTypeBaseImpl implements JSIntersectionType {
  private final List<JSType> myTypes;

  public JSIntersectionTypeImpl(JSTypeSource source, List<JSType> types) {
    super(source);
    myTypes = List.copyOf(types);
  }

  @Override
  public List<JSType> getTypes() {
    return myTypes;
  }

  /** The members' texts joined by the intersections' separator. */
  @Override
  public String getTypeText(TypeTextFormat format) {
    com.intellij.lang.javascript.psi.JSTypeTextStringBuilder builder = new com.intellij.lang.javascript.psi.JSTypeTextStringBuilder();
    JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, JSCompositeTypeBaseImpl.getTypeSeparator(this, format), builder);
    return builder.getResult();
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSIntersectionTypeImpl && myTypes.equals(((JSIntersectionTypeImpl)type).myTypes);
  }

  public static boolean isDirectlyAssignableTypeImpl(JSUnionOrIntersectionType type, JSType elementType, ProcessingContext context) {
    return type.getTypes().stream().allMatch(t -> t.isDirectlyAssignableType(elementType, context));
  }

  public static JSRecordType asRecordTypeNoCache(JSUnionOrIntersectionType type) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    for (JSType member : type.getTypes()) members.addAll(member.asRecordType().getTypeMembers());
    return new JSSimpleRecordTypeImpl(type.getSource(), members);
  }

  @Override
  public JSType transformTypes(NullableFunction<? super JSType, JSType> converter) {
    return JSCompositeTypeFactory.createIntersectionType(getTypes().stream().map(converter::fun).filter(Objects::nonNull).toList(), getSource());
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSIntersectionTypeImpl(source, getTypes());
  }
}
