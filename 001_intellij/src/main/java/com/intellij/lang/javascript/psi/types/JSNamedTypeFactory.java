/*
 * Builds JS, TS and ActionScript type and namespace objects from serialized type strings,
 * qualified names and PSI elements. createType is the core. It handles the any-type shortcuts and
 * ActionScript specialized vectors, then removes escape and suffix markers that encode widening,
 * function-ness and static or prototype context. It then asks JSSpecialNamedTypeImpl for a special
 * type and falls back to a JSTypeImpl. The createNamespace overloads fill in defaults, turn a PSI
 * element and JSContext into a JSTypeSource and JSTypeContext, and build a top-level, local or
 * name-based namespace through createType. The remaining helpers derive names and contexts from
 * elements or namepaths, or create primitive types directly.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNamedTypeFactory {
  static final char QUOTE_ESCAPE_MARK = 'q';
  /**
   * Serialized form of a double quote, "^q". createType turns it back into a quote before it
   * removes any suffix.
   */
  static final String QUOTE_ESCAPE = '^' + Character.toString(QUOTE_ESCAPE_MARK);
  /**
   * Marker suffix that createType removes and replaces with the STATIC type context, whatever
   * context the caller passed.
   */
  static final String STATIC_SUFFIX = "^s";
  private static final String PROTOTYPE_SUFFIX = ".prototype";
  private static final String PROTOTYPE_CONSTRUCTOR_SUFFIX = ".prototype.constructor";
  /**
   * Marker suffix for a function type. createNamespace appends it when isFunction is set, and
   * createType removes it and sets the function flag.
   */
  static final String FUNCTION_TYPE_SUFFIX = "^f";
  /**
   * Marker suffix for a widened type. It is removed first, so it must be the outermost suffix.
   */
  static final String WIDENED_SUFFIX = "^w";

  @NotNull
  public static JSType createExplicitlyDeclaredType(@NotNull String typeString, @Nullable PsiElement source) {
    // Explicitly declared types get a source built with the strict flag true, and they use the
    // INSTANCE context.
    return createType(typeString, JSTypeSourceFactory.createTypeSource(source, true), JSContext.INSTANCE);
  }

  @NotNull
  public static JSType createType(@NotNull String typeString, @NotNull JSTypeSource source, @NotNull JSContext staticOrInstance) {
    return createType(typeString, source, JSTypeContext.fromJSContext(staticOrInstance));
  }

  @NotNull
  public static JSType createType(@NotNull String typeString, @NotNull JSTypeSource source, @NotNull JSTypeContext typeContext) {
    return createType(typeString, source, typeContext, true);
  }

  @NotNull
  public static JSType createType(
    @NotNull String typeString,
    @NotNull JSTypeSource source,
    @NotNull JSTypeContext typeContext,
    boolean autocompleteInPrimitiveS
  ) {
    return createType(typeString, source, typeContext, autocompleteInPrimitiveS, false);
  }

  @NotNull
  public static JSType createType(
    @NotNull String typeString,
    @NotNull JSTypeSource source,
    @NotNull JSTypeContext typeContext,
    boolean autocompleteInPrimitiveS,
    boolean calculateProtoMembers
  ) {
    final PsiFile file = source.getScope();
    // The any check runs on the raw string, before suffix decoding, so "*^w" or "any^f" is not
    // caught here. "any" counts only for TS sources, while "*" counts for every language.
    if ("*".equals(typeString) || source.getLanguage() == JSTypeSource.SourceLanguage.TS && "any".equals(typeString)) {
      return JSAnyType.get(file, true);
    }
    // When the scope file is a copy, the source is rebuilt on the original file. The element,
    // language, strictness and explicit flag are kept, so later lookups resolve against the
    // original file.
    if (file != null && file != file.getOriginalFile()) {
      source = new JSTypeSource(file.getOriginalFile(), source.getSourceElement(), source.getLanguage(), source.isStrict(), source.isExplicitlyDeclared());
    }
    if (source.getLanguage() == JSTypeSource.SourceLanguage.AS) {
      // specialized ActionScript vectors map to a generic Vector with the element type
      final JSType genericType;
      if ("Vector$object".equals(typeString)) {
        genericType = createType("Object", source, JSContext.INSTANCE);
      }
      else if ("Vector$int".equals(typeString)) {
        genericType = createType("int", source, JSContext.INSTANCE);
      }
      else if ("Vector$uint".equals(typeString)) {
        genericType = createType("uint", source, JSContext.INSTANCE);
      }
      else if ("Vector$double".equals(typeString)) {
        genericType = createType("Number", source, JSContext.INSTANCE);
      }
      else {
        genericType = null;
      }
      // Example: "Vector$double" becomes a generic of "Vector" with a Number element. The base
      // Vector uses the caller's context, while the element type always uses INSTANCE.
      if (genericType != null) {
        JSType baseVectorType = createType("Vector", source, typeContext);
        return new JSGenericTypeImpl(source, baseVectorType, genericType);
      }
    }

    boolean function_suffix = false;
    boolean widened = false;
    typeString = StringUtil.replace(typeString, QUOTE_ESCAPE, "\"");
    // Suffixes are removed in a fixed order: widened, then function, then one context suffix.
    // "Foo^f^w" yields "Foo" with both flags set. "Foo^w^f" only loses "^f" and keeps "Foo^w" as
    // the name.
    if (typeString.endsWith(WIDENED_SUFFIX)) {
      typeString = typeString.substring(0, typeString.length() - WIDENED_SUFFIX.length());
      widened = true;
    }
    if (typeString.endsWith(FUNCTION_TYPE_SUFFIX)) {
      typeString = typeString.substring(0, typeString.length() - FUNCTION_TYPE_SUFFIX.length());
      function_suffix = true;
    }
    // At most one context suffix is removed. "Foo.prototype.constructor" does not end with
    // ".prototype", so it reaches the third branch and becomes "Foo" with STATIC. "Foo.prototype"
    // becomes "Foo" with PROTOTYPE.
    if (typeString.endsWith(STATIC_SUFFIX)) {
      typeString = typeString.substring(0, typeString.length() - STATIC_SUFFIX.length());
      typeContext = JSTypeContext.STATIC;
    }
    else if (typeString.endsWith(PROTOTYPE_SUFFIX)) {
      typeString = typeString.substring(0, typeString.length() - PROTOTYPE_SUFFIX.length());
      typeContext = JSTypeContext.PROTOTYPE;
    }
    else if (typeString.endsWith(PROTOTYPE_CONSTRUCTOR_SUFFIX)) {
      typeString = typeString.substring(0, typeString.length() - PROTOTYPE_CONSTRUCTOR_SUFFIX.length());
      typeContext = JSTypeContext.STATIC;
    }

    // A JS type whose source element is a function item counts as a function type in any
    // non-instance context, even without the "^f" marker.
    if (source.getLanguage() == JSTypeSource.SourceLanguage.JS &&
        source.getSourceElement() instanceof JSFunctionItem &&
        typeContext != JSTypeContext.INSTANCE) {
      function_suffix = true;
    }

    // Special names take priority. getSpecialType returns null for ordinary names, which then
    // become a plain JSTypeImpl carrying the decoded flags.
    JSType specialType = JSSpecialNamedTypeImpl.getSpecialType(typeString, source, typeContext, autocompleteInPrimitiveS);
    return specialType != null ? specialType :
           new JSTypeImpl(typeString, source, typeContext, function_suffix, widened);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName, @NotNull JSContext jsContext) {
    return createNamespace(qName, jsContext, null);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName, @NotNull JSContext jsContext, @Nullable PsiElement source) {
    return createNamespace(qName, jsContext, source, false);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName, @NotNull JSContext jsContext, @Nullable PsiElement source, boolean isStrict) {
    return createNamespace(qName, jsContext, source, isStrict, true);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName, @NotNull JSContext jsContext, @Nullable PsiElement source, boolean isStrict, boolean isExplicitlyDeclared) {
    return createNamespace(qName, jsContext, source, isStrict, isExplicitlyDeclared, false);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName, @NotNull JSContext jsContext, @Nullable PsiElement source, boolean isStrict, boolean isExplicitlyDeclared, boolean isLocal) {
    return createNamespace(qName, jsContext, source, isStrict, isExplicitlyDeclared, isLocal, false);
  }

  @NotNull
  public static JSNamespace createNamespace(
    @Nullable JSQualifiedName qName,
    @NotNull JSContext jsContext,
    @Nullable PsiElement source,
    boolean isStrict,
    boolean isExplicitlyDeclared,
    boolean isLocal,
    boolean isFunction
  ) {
    // The element may be null. The strict flag goes into the source, and the explicit-declaration
    // flag goes into the type context.
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(source, isStrict);
    final JSTypeContext typeContext = JSTypeContext.fromJSContext(jsContext, isExplicitlyDeclared);
    return createNamespace(qName, typeSource, typeContext, isLocal, isFunction);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable JSQualifiedName qName,
                                            @NotNull JSTypeSource typeSource,
                                            @NotNull JSTypeContext typeContext,
                                            boolean isLocal, boolean isFunction) {
    // A null name always yields the top-level namespace, and the isLocal flag is carried into it.
    // isFunction has no effect on this path.
    if (qName == null) {
      return new JSTopLevelNamespace(typeSource, isLocal, typeContext.toJSContext());
    }
    // Local names skip string encoding and createType and go straight to a local named type.
    if (isLocal) {
      return new JSLocalNamedType(qName, typeSource, typeContext, isFunction);
    }

    String qualifiedName = qName.getQualifiedName();
    // For functions the name gets "^f" and calculateProtoMembers is set. Primitive autocompletion
    // is turned off here.
    JSType nameSpaceType = createType(isFunction ? qualifiedName + FUNCTION_TYPE_SUFFIX : qualifiedName, typeSource, typeContext, false, isFunction);
    // A generic result, such as an ActionScript vector, is unwrapped to its base type before the
    // namespace check.
    if (nameSpaceType instanceof JSGenericTypeImpl) {
      nameSpaceType = ((JSGenericTypeImpl)nameSpaceType).getType();
    }
    // Results that are not namespaces, such as some special types, fall back to an any type built
    // from a copy of the type source.
    return nameSpaceType instanceof JSNamespace ? (JSNamespace)nameSpaceType :
           JSAnyType.get(JSTypeSourceFactory.copyTypeSource(typeSource, false));
  }

  @Nullable
  public static JSNamespace buildProvidedNamespace(@NotNull JSElementBase element,
                                                   boolean explicitlyDeclared,
                                                   @Nullable Set<PsiElement> contextElements) {
    String name = element.getName();
    // Elements with a null or empty name provide no namespace.
    if (StringUtil.isEmpty(name)) {
      return null;
    }

    // A definition expression given context elements computes its namespace against them. Every
    // other element uses its own getJSNamespace.
    JSNamespace ns = contextElements != null && element instanceof JSDefinitionExpressionImpl
                     ? ((JSDefinitionExpressionImpl)element).calculateSymbolNamespace(contextElements)
                     :element.getJSNamespace();

    JSQualifiedName lastContextType;
    JSContext contextType;

    // A member named "prototype" stands for the enclosing namespace's instances. For element
    // "prototype" in namespace "Foo", the result is "Foo" with INSTANCE. For element "bar" in
    // "Foo", it is "Foo.bar" with STATIC.
    if ( "prototype".equals(name)) {
      lastContextType = ns.getQualifiedName();
      contextType = JSContext.INSTANCE;

    } else {
      lastContextType = JSQualifiedNameImpl.create(name, ns.getQualifiedName());
      contextType = JSContext.STATIC;
    }

    // Strictness needs both a strict namespace source and explicitlyDeclared. Explicit declaration
    // is passed as true, and locality comes from the enclosing namespace.
    return createNamespace(lastContextType, contextType, element instanceof PsiElement ? (PsiElement)element : null,
                           ns.isSourceStrict() && explicitlyDeclared, true, ns.isLocal());
  }

  public static JSNamespace buildJSNamespace(@NotNull JSElementBase element) {
    // Elements that are not PSI elements get a null source element.
    return createNamespace(element.getNamespace(), element.getJSContext(),
                           element instanceof PsiElement ? (PsiElement)element : null, element.isNamespaceExplicitlyDeclared());
  }

  @NotNull
  public static JSNamespace fromNamepath(@NotNull String namepath, boolean isExplicitlyDeclared) {
    // Plain namepaths are static. "Foo.prototype" and "Foo#" both become "Foo" with INSTANCE.
    // Removing "prototype".length() + 1 characters also drops the dot.
    JSContext ct = JSContext.STATIC;
    if (StringUtil.endsWith(namepath, ".prototype")) {
      namepath = namepath.substring(0, namepath.length() - "prototype".length() - 1);
      ct = JSContext.INSTANCE;
    }
    else if (StringUtil.endsWith(namepath, "#")) {
      namepath = namepath.substring(0, namepath.length() - 1);
      ct = JSContext.INSTANCE;
    }
    return createNamespace(JSQualifiedNameImpl.fromNamepath(namepath), ct, null, isExplicitlyDeclared);
  }

  @NotNull
  public static JSNamespace copyWithJSContext(@NotNull final JSNamespace namespace, @NotNull JSContext jsContext) {
    // Only named types can change context. Any other namespace is returned unchanged.
    return (namespace instanceof JSNamedType) ? ((JSNamedType)namespace).copyWithJSContext(jsContext) : namespace;
  }

  /**
   * Each primitive factory builds a new type object bound to the given source on every call. Only
   * string, void and undefined have dedicated classes.
   */
  public static @NotNull JSType createStringPrimitiveType(@NotNull JSTypeSource source) { return new JSStringType(source); }

  public static @NotNull JSType createNumberPrimitiveType(@NotNull JSTypeSource source) { return new JSPrimitiveType("number", source); }

  public static @NotNull JSType createBooleanPrimitiveType(@NotNull JSTypeSource source) { return new JSPrimitiveType("boolean", source); }

  public static @NotNull JSType createBigIntPrimitiveType(@NotNull JSTypeSource source) { return new JSPrimitiveType("bigint", source); }

  public static @NotNull JSType createSymbolPrimitiveType(@NotNull JSTypeSource source) { return new JSPrimitiveType("symbol", source); }

  public static @NotNull JSType createVoidType(@NotNull JSTypeSource source) { return new JSVoidType(source); }

  public static @NotNull JSType createUndefinedType(@NotNull JSTypeSource source) { return new JSUndefinedType(source); }

  public static @NotNull JSType createNullType(@NotNull JSTypeSource source) { return new JSPrimitiveType("null", source); }

  public static @NotNull JSType createNeverType(@NotNull JSTypeSource source) { return new JSPrimitiveType("never", source); }
}
