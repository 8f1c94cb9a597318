/*
 * The type of a require call's result, holding the required module's name. The module name is
 * serialized after the base data and read back by the stream constructor in the same order. It
 * shows as the any type and is assignable to every target. Two such types are equivalent when
 * their classes match exactly and their module names are equal.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSRequireCallExpressionType extends JSSimpleTypeBaseImpl {
  @NotNull
  private final String myReferencedModule;

  public JSRequireCallExpressionType(@NotNull final String referencedModule, @NotNull final JSTypeSource source) {
    super(source);
    myReferencedModule = referencedModule;
  }

  protected JSRequireCallExpressionType(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
    super(source);
    this.myReferencedModule = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeString(myReferencedModule, outputStream);
  }

  @Override
  @NotNull
  public String getTypeText(final TypeTextFormat format) {
    // The module name does not affect the text, which always matches the any type in this scope.
    return JSAnyType.get(getScope(), false).getTypeText(format);
  }

  @Override
  protected int resolvedHashCodeImpl() {
    return hashCode();
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(final @NotNull JSType targetType, final @Nullable ProcessingContext context) {
    return true;
  }

  @Override
  public boolean isEquivalentToImpl(@NotNull final JSType targetType, final @Nullable ProcessingContext context, final boolean allowResolve) {
    // Requires an exact class match, so a subclass instance is never equivalent. Two types for
    // "fs" are equivalent whatever their sources, while "fs" and "path" are not.
    if (targetType.getClass() != getClass()) return false;
    return myReferencedModule.equals(((JSRequireCallExpressionType)targetType).myReferencedModule);
  }

  @NotNull
  public String getReferencedModule() {
    return myReferencedModule;
  }

  @NotNull
  @Override
  protected JSRequireCallExpressionType copyWithNewSource(@NotNull JSTypeSource source) {
    // Only the source changes; the module name carries over.
    return new JSRequireCallExpressionType(getReferencedModule(), source);
  }
}
