// Stand-in for the JavaScript plug-in's type system: the union of types (a | b); a union of one type is that type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import java.util.List;

public class JSCompositeTypeImpl extends JSSimpleTypeBaseImpl implements JSUnionType {
  private final List<JSType> myTypes;

  public JSCompositeTypeImpl(JSTypeSource source, List<JSType> types) {
    super(source);
    myTypes = List.copyOf(types);
  }

  @Override
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  public JSType transformTypes(com.intellij.util.NullableFunction<? super JSType, JSType> converter) {
    List<JSType> types = new java.util.ArrayList<>();
    for (JSType type : myTypes) {
      JSType converted = converter.fun(type);
      if (converted != null) types.add(converted);
    }
    return new JSCompositeTypeImpl(getSource(), types);
  }

  @Override
  public boolean isAnyType() {
    return myTypes.stream().anyMatch(t -> t instanceof JSAnyType);
  }

  /** A union accepts what one of its members accepts. */
  public static boolean isDirectlyAssignableTypeImpl(JSUnionOrIntersectionType type, JSType elementType, ProcessingContext context) {
    return type.getTypes().stream().anyMatch(t -> t.isDirectlyAssignableType(elementType, context));
  }

  public static JSType optimizeTypeIfComposite(JSType type) {
    return JSCompositeTypeFactory.optimizeTypeIfComposite(type, OptimizedKind.OPTIMIZED);
  }

  /** The members' texts joined by the separator of unions or intersections. */
  @Override
  public String getTypeText(TypeTextFormat format) {
    com.intellij.lang.javascript.psi.JSTypeTextStringBuilder builder = new com.intellij.lang.javascript.psi.JSTypeTextStringBuilder();
    JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, JSCompositeTypeBaseImpl.getTypeSeparator(this, format), builder);
    return builder.getResult();
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSCompositeTypeImpl(source, myTypes);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSCompositeTypeImpl && myTypes.equals(((JSCompositeTypeImpl)type).myTypes);
  }
}
