/*
 * A type that names a referenced identifier but behaves as the any type. Serialization writes the
 * name after the base data, and the stream constructor reads it back in that order. It shows as
 * any, equivalence is plain equality, and it is assignable to every target.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSReferenceType extends JSSimpleTypeBaseImpl implements JSCodeBasedType {
  @NotNull
  private final String myReferencedName;

  public JSReferenceType(@NotNull final String referencedName,
                         @NotNull final JSTypeSource source) {
    super(source);
    myReferencedName = referencedName;
  }

  protected JSReferenceType(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
    super(source);
    // Must read exactly what serialize writes after super.serialize, or later fields in the stream
    // shift.
    this.myReferencedName = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeString(myReferencedName, outputStream);
  }

  @NotNull
  public String getReferencedName() {
    return myReferencedName;
  }

  @Override
  @NotNull
  public String getTypeText(final TypeTextFormat format) {
    // The referenced name is ignored here, so the text always matches the any type in this scope.
    return JSAnyType.get(getScope(), false).getTypeText(format);
  }

  @Override
  protected int resolvedHashCodeImpl() {
    return hashCode();
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSReferenceType(myReferencedName, source);
  }

  @Override
  protected boolean isEquivalentToImpl(@NotNull JSType t, final ProcessingContext context, boolean allowResolve) {
    // Equivalence is plain equals, so allowResolve and the context play no part.
    return equals(t);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType targetType, @Nullable final ProcessingContext context) {
    return true;
  }
}
