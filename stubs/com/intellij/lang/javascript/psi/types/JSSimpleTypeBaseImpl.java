// Stand-in for the JavaScript plug-in's type system: the base of the types that compare and hash by their own content and
// write their text through getTypeText; serialized as their class name.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

public abstract class JSSimpleTypeBaseImpl extends JSTypeBaseImpl {
  protected JSSimpleTypeBaseImpl(JSTypeSource source) {
    super(source);
  }

  public void serialize(StringBuilder outputStream) {
    JSTypeSerializer.writeString(getClass().getName(), outputStream);
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append(getTypeText(format));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(JSType rType, ProcessingContext processingContext, boolean allowResolve) {
    return isEquivalentToImpl(rType, processingContext, allowResolve);
  }

  protected abstract boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve);

  @Override
  public int resolvedHashCode() {
    return resolvedHashCodeImpl();
  }

  protected int resolvedHashCodeImpl() {
    return hashCode();
  }

  protected boolean useCacheForResolvedHashCode() {
    return true;
  }

  /** A copy with its child types transformed; the default keeps this type. */
  protected JSType copyTypeHierarchy(Function<JSType, JSType> childTransform) {
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected JSType copyTypeHierarchy(Function<? super JSType, ? extends JSType> childTransform, JSTypeSource newSource) {
    JSType copy = copyTypeHierarchy((Function<JSType, JSType>)childTransform);
    return copy == this ? this : copy.withNewSource(newSource);
  }
}
