// Stand-in for the JavaScript plug-in's type system (JSType and its hierarchy of evaluated JavaScript/TypeScript types):
// not in the repository and larger than all its callers; here the type's members that the code calls, with plain bodies.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import java.util.function.Supplier;
import java.util.stream.Stream;

public interface JSType {
  enum TypeTextFormat { CODE, PRESENTABLE, SIMPLE, RESOLVED }

  /** A key of a value cached per resolved type. */
  final class LocalTypeKey extends Key<JSType> {
    public LocalTypeKey(String name) { super(name); }
  }

  /** A type made of other types. */
  interface CompositeStructure {}

  static LocalTypeKey createLocalTypeKey(String name) { return new LocalTypeKey(name); }

  String getTypeText(TypeTextFormat format);

  default String getTypeText() { return getTypeText(TypeTextFormat.CODE); }

  /** No type is resolved here: the text the type presents. */
  default String getResolvedTypeText() { return getTypeText(TypeTextFormat.PRESENTABLE); }

  default void buildTypeText(TypeTextFormat format, JSTypeTextBuilder builder) { builder.append(getTypeText(format)); }

  default JSTypeSource getSource() { return JSTypeSource.EMPTY; }

  default PsiElement getSourceElement() { return getSource().getSourceElement(); }

  default boolean isSourceStrict() { return getSource().isStrict(); }

  default boolean isJavaScript() { return getSource().getLanguage() == JSTypeSource.SourceLanguage.JS; }

  default boolean isTypeScript() { return getSource().getLanguage() == JSTypeSource.SourceLanguage.TS; }

  default boolean isEcma() { return getSource().getLanguage() == JSTypeSource.SourceLanguage.AS; }

  default JSType getResolveCachedType(Supplier<? extends JSType> factory, LocalTypeKey cacheKey) { return factory.get(); }

  default boolean isDirectlyAssignableType(JSType elementType, ProcessingContext processingContext) { return isEquivalentTo(elementType, processingContext); }

  default boolean isEquivalentTo(JSType type, ProcessingContext processingContext) { return isEquivalentTo(type, processingContext, true); }

  default boolean isEquivalentTo(JSType type, ProcessingContext processingContext, boolean allowResolve) { return equals(type); }

  default void accept(JSRecursiveTypeVisitor visitor) { visitor.visitJSType(this); }

  default void acceptChildren(JSRecursiveTypeVisitor visitor) {}

  default JSType transformTypeHierarchy(Function<? super JSType, ? extends JSType> transformation) { return transformation.fun(this); }

  default JSType transformTypeHierarchy(JSRecursiveTypeTransformer transformation) { return transformation.fun(this); }

  default JSType copyWithStrict(boolean strict) { return this; }

  default JSType withNewSource(JSTypeSource source) { return this; }

  default JSRecordType asRecordType() { return JSRecordType.EMPTY; }

  /** The type as a record, its members seen from [context]. */
  default JSRecordType asRecordType(PsiElement context) { return asRecordType(); }

  default JSType substitute() { return this; }

  default JSType substitute(PsiElement location) { return this; }

  default JSType substitute(ProcessingContext context) { return this; }

  default JSType substitute(JSTypeSubstitutionContext context) { return this; }

  default JSResolvedTypeId getResolvedTypeId() { return new JSResolvedTypeId.Simple(this); }

  default int resolvedHashCode() { return hashCode(); }

  default Stream<JSType> getFunctionTypes(ProcessingContext processingContext, boolean newCallSignatures) { return Stream.empty(); }
}
