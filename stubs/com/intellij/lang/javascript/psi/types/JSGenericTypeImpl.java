// Stand-in for the JavaScript plug-in's type system: a generic type applied to its arguments (Array<string>).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.util.ProcessingContext;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class JSGenericTypeImpl extends JSSimpleTypeBaseImpl {
  private final JSType myType;
  private final List<JSType> myArguments;

  public JSGenericTypeImpl(JSTypeSource source, JSType type, List<JSType> arguments) {
    super(source);
    myType = type;
    myArguments = List.copyOf(arguments);
  }

  public JSGenericTypeImpl(JSTypeSource source, JSType type, JSType... arguments) {
    this(source, type, Arrays.asList(arguments));
  }

  public JSType getType() {
    return myType;
  }

  public List<JSType> getArguments() {
    return myArguments;
  }

  /** The generic applied, whatever the context: no generic is expanded here, the type stays as it is. */
  public JSType forceExpand(JSTypeSubstitutionContext context) {
    return this;
  }

  /** The identity that recursion through a generic is tracked by: its generic's for an applied generic. */
  public static Object getGenericOwnerIdOrSelfId(JSType type) {
    return type instanceof JSGenericTypeImpl ? ((JSGenericTypeImpl)type).myType.getResolvedTypeId() : type.getResolvedTypeId();
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myType.getTypeText(format) + myArguments.stream().map(a -> a.getTypeText(format)).collect(Collectors.joining(", ", "<", ">"));
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSGenericTypeImpl(source, myType, myArguments);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    if (!(type instanceof JSGenericTypeImpl)) return false;
    JSGenericTypeImpl other = (JSGenericTypeImpl)type;
    if (!myType.isEquivalentTo(other.myType, context, allowResolve) || myArguments.size() != other.myArguments.size()) return false;
    for (int i = 0; i < myArguments.size(); i++) {
      if (!myArguments.get(i).isEquivalentTo(other.myArguments.get(i), context, allowResolve)) return false;
    }
    return true;
  }
}
