// Stand-in for the JavaScript plug-in's type system: a tuple, an array type with a type at each index.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import java.util.List;
import java.util.stream.Collectors;

public class JSTupleTypeImpl extends JSSimpleTypeBaseImpl implements JSTupleType {
  private final List<JSType> myTypes;

  public JSTupleTypeImpl(JSTypeSource source, List<JSType> types) {
    super(source);
    myTypes = types;
  }

  @Override
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  public JSType getTypeByIndex(int index) {
    return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
  }

  /** The tuple of the types past the first [count]; null when there are none. */
  public JSType excludePrefix(int count) {
    return count < myTypes.size() ? new JSTupleTypeImpl(getSource(), myTypes.subList(count, myTypes.size())) : null;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myTypes.stream().map(t -> t.getTypeText(format)).collect(Collectors.joining(", ", "[", "]"));
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSTupleTypeImpl(source, myTypes);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSTupleTypeImpl && myTypes.equals(((JSTupleTypeImpl)type).myTypes);
  }
}
