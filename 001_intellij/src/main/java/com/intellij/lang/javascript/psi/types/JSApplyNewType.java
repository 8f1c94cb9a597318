/*
 * Wraps a base type and keeps it for equivalence, serialization and copies, while showing itself
 * as the any type in text and accepting every element type as directly assignable. The stream
 * constructor reads the base type after the superclass data, which mirrors the order in which
 * serialize writes it.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.TYPE_SERIALIZER;

public class JSApplyNewType extends JSSimpleTypeBaseImpl implements JSCodeBasedType {
  @NotNull
  private final JSType myType;

  public JSApplyNewType(@NotNull JSType baseType, @NotNull JSTypeSource source) {
    super(source);
    myType = baseType;
  }

  protected JSApplyNewType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);

    // This must read after the superclass data and in the same order serialize writes, or later
    // reads from the stream would be misaligned.
    myType = TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);

    TYPE_SERIALIZER.write(myType, outputStream);
  }

  @NotNull
  public JSType getBaseType() {
    return myType;
  }

  @NotNull
  @Override
  public String getTypeText(JSType.TypeTextFormat format) {
    // The text ignores the base type and is the any type of this type's scope, so two instances
    // with different base types print the same.
    final JSAnyType anyType = JSAnyType.get(getScope(), false);
    return anyType.getTypeText(format);
  }

  @Override
  protected int resolvedHashCodeImpl() {
    return hashCode();
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSApplyNewType(myType, source);
  }

  @Override
  protected boolean isEquivalentToImpl(@NotNull final JSType type, ProcessingContext context, boolean allowResolve) {
    // Two instances are equivalent only when both are this class and their base types are
    // equivalent under the same context and resolve flag.
    return type instanceof JSApplyNewType && myType.isEquivalentTo(((JSApplyNewType)type).myType, context, allowResolve);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull final JSType elementType, @NotNull final ProcessingContext processingContext) {
    // Any element type is accepted, whatever the base type is.
    return true;
  }
}
