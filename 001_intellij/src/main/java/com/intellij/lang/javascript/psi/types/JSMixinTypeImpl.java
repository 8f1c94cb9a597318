/*
 * Combines a base type with a mixed-in type. Text and direct assignability come from the base type
 * only, while equivalence, the resolved hash code and hierarchy copies use both parts.
 * Serialization writes the superclass data, then the base type, then the mixed type, and the
 * stream constructor reads them back in that order.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.TYPE_SERIALIZER;

public class JSMixinTypeImpl extends JSSimpleTypeBaseImpl implements JSType.CompositeStructure {
  @NotNull
  private final JSType myBaseType;
  @NotNull
  private final JSType myMixedType;

  public JSMixinTypeImpl(@NotNull JSType baseType, @NotNull JSType mixedType, @NotNull JSTypeSource source) {
    super(source);

    myBaseType = baseType;
    myMixedType = mixedType;
  }

  protected JSMixinTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);

    myBaseType = TYPE_SERIALIZER.read(source, inputStream);
    // Order matters: the base type is read first because serialize writes it first, and swapping
    // the reads would exchange the two parts.
    myMixedType = TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);

    TYPE_SERIALIZER.write(myBaseType, outputStream);
    TYPE_SERIALIZER.write(myMixedType, outputStream);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // The mixed type is not shown, so a mixin prints the same as its bare base type.
    return myBaseType.getTypeText(format);
  }

  @Override
  protected int resolvedHashCodeImpl() {
    // Hashes the class together with both parts' resolved hashes, in line with equivalence, which
    // compares both parts.
    return Objects.hash(getClass(), myBaseType.resolvedHashCode(), myMixedType.resolvedHashCode());
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    // Assignability is decided by the base type alone, so the mixed type adds no accepted element
    // types here.
    return myBaseType.isDirectlyAssignableType(elementType, processingContext);
  }

  @Override
  public boolean isEquivalentToImpl(@NotNull JSType type, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    if (!(type instanceof JSMixinTypeImpl)) return false;

    final JSMixinTypeImpl other = (JSMixinTypeImpl)type;

    return myBaseType.isEquivalentTo(other.myBaseType, processingContext, allowResolve) &&
           myMixedType.isEquivalentTo(other.myMixedType, processingContext, allowResolve);
  }

  @NotNull
  public JSType getBaseType() {
    return myBaseType;
  }

  @NotNull
  public JSType getMixedType() {
    return myMixedType;
  }

  @NotNull
  @Override
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    // Each child is transformed separately through transformTypeHierarchySafe, and the original
    // source is kept.
    return new JSMixinTypeImpl(
      JSTypeUtils.transformTypeHierarchySafe(getBaseType(), childTransform),
      JSTypeUtils.transformTypeHierarchySafe(getMixedType(), childTransform),
      getSource()
    );
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSMixinTypeImpl(getBaseType(), getMixedType(), source);
  }
}
