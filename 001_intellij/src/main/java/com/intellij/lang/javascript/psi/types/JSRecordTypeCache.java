/*
 * Builds record types (property signatures) for JS types and memoizes them in a concurrent weak
 * map keyed by resolved type id. buildRecordType checks the map first. On a miss it builds under a
 * recursion guard, either from the type's substitution or by resolving the type's elements and
 * parsing them. A non-null result is stored with putIfAbsent; a null build result is never cached,
 * so later calls retry the build.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Caches record types built for types, keyed by their resolved type id.
 */
public class JSRecordTypeCache {
  @NotNull 
  private final ConcurrentMap<JSResolvedTypeId, JSRecordType> myCache = ContainerUtil.createConcurrentWeakMap();

  @NotNull
  public JSRecordType buildRecordType(@NotNull final JSType type, @NotNull final PsiElement context) {
    final JSRecordType recordType = myCache.get(type.getResolvedTypeId());
    if (recordType != null) {
      return recordType;
    }

    final JSRecordType result = buildRecordTypeNoCache(type, context);
    if (result == null) {
      // On a null build, JavaScript types get the shared NO_RECORD_TYPE and other types get a
      // fresh empty record carrying the type's source. Neither is cached.
      return type.isJavaScript() ? JSTypeCastUtil.NO_RECORD_TYPE
                                 : new JSRecordTypeImpl(type.getSource(), ContainerUtil.<JSRecordType.PropertySignature>emptyList());
    }
    // If another thread stored a record for this id first, its value is returned instead, so all
    // callers share one instance per id.
    JSRecordType existing = myCache.putIfAbsent(type.getResolvedTypeId(), result);
    return existing == null ? result : existing;
  }

  @Nullable
  private static JSRecordType buildRecordTypeNoCache(@NotNull final JSType type, @NotNull final PsiElement element) {
    // Generic types get a composite guard id, so the guard can catch recursion across different
    // instantiations of one generic.
    final Object id = getIdForPreventingRecursion(type);
    // RecursionManager returns null when the same id is already being computed on this thread,
    // which buildRecordType then turns into a fallback.
    return RecursionManager.doPreventingRecursion(id, false, () -> {
      // a type that substitutes to another type takes the record type of the substitution
      JSType substitutedType = type.substitute();
      ProgressManager.checkCanceled();
      // A changed substitution delegates to that type's own record building, which may consult
      // this cache again.
      if (substitutedType != type) {
        return substitutedType.asRecordType();
      }

      final Collection<? extends PsiElement> resolvedElements = resolveElementsForRecordType(type, element);
      // A JavaScript type has no record type when nothing resolves or when it is the object type
      // itself. TypeScript types still go to the parser.
      if (type.isJavaScript() && (resolvedElements.isEmpty() || type instanceof JSObjectType)) {
        return JSTypeCastUtil.NO_RECORD_TYPE;
      }
      return TypeScriptTypeParser.buildResolvedType(resolvedElements, type);
    });
  }

  @NotNull
  private static Object getIdForPreventingRecursion(@NotNull final JSType type) {
    // Keyed by the base type's id plus the concrete class, not the full generic id. Building
    // Foo<Foo<T>> therefore hits the guard on the inner Foo.
    if (type instanceof JSGenericTypeImpl) {
      return Pair.create(((JSGenericTypeImpl)type).getType().getResolvedTypeId(), type.getClass());
    }
    return type.getResolvedTypeId();
  }

  @NotNull
  private static Collection<? extends PsiElement> resolveElementsForRecordType(@NotNull JSType type, @NotNull PsiElement element) {
    return JSImportHandlingUtil.resolveElementsByType(type, element);
  }

}
