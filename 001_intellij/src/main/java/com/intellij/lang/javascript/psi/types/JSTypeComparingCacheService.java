/*
 * Holds per-project caches for comparing JavaScript types and for building record types, and hands
 * them out through static helpers. Each cache is a CachedValue whose contents are discarded and
 * rebuilt empty when the type invalidation dependency changes. The static entry points look up the
 * project service and either return null or fall back to uncached work when the project is dumb,
 * is the default project, or has no service. The ProcessingContext helpers store the chosen
 * comparing cache under TYPE_COMPARATOR, and the subtyping variant also sets SUBTYPING_CONTEXT,
 * for the type comparison code that receives the context.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeComparingCacheService {
  @NotNull
  private final CachedValue<JSTypeComparingCache> myCachedContext;
  /**
   * This cache is built exactly like myCachedContext but is a separate instance, so entries
   * recorded during subtyping checks are never mixed with those from plain comparisons.
   */
  private final CachedValue<JSTypeComparingCache> mySubtypingCachedContext;
  private final CachedValue<JSRecordTypeCache> myRecordTypesCache;

  @NotNull
  private JSTypeComparingCache getComparingCache() {
    final JSTypeComparingCache value = myCachedContext.getValue();
    return value;
  }

  @NotNull
  private JSTypeComparingCache getSubtypingComparingCache() {
    final JSTypeComparingCache value = mySubtypingCachedContext.getValue();
    return value;
  }

  public JSTypeComparingCacheService(@NotNull Project project) {
    myCachedContext = buildCache(project);
    mySubtypingCachedContext = buildCache(project);
    // The provider creates a new empty JSRecordTypeCache each time the value is recomputed after
    // invalidation; the false argument turns value tracking off.
    myRecordTypesCache = CachedValuesManager.getManager(project).createCachedValue(
      () -> CachedValueProvider.Result
        .create(new JSRecordTypeCache(), JSTypeUtils.getTypeInvalidationDependency()),
      false);
  }

  @NotNull
  private static CachedValue<JSTypeComparingCache> buildCache(@NotNull Project project) {
    final CachedValue<JSTypeComparingCache> value = CachedValuesManager.getManager(project).createCachedValue(
      () -> CachedValueProvider.Result
        .create(new JSTypeComparingCache(project), JSTypeUtils.getTypeInvalidationDependency()),
      false);
    return value;
  }

  @Nullable
  public static JSTypeComparingCache getComparingCache(@NotNull Project project, final boolean subtyping) {
    // No comparing cache is offered while indexes are unavailable or for the default project, so
    // every caller must handle a null result.
    if (DumbService.isDumb(project) || project.isDefault()) {
      return null;
    }
    final JSTypeComparingCacheService jsTypeComparingCacheService =
      ServiceManager.getService(project, JSTypeComparingCacheService.class);
    if (jsTypeComparingCacheService == null) {
      return null;
    }

    // With subtyping false this returns the plain comparison cache; with subtyping true it returns
    // the subtyping cache.
    return !subtyping
           ? jsTypeComparingCacheService.getComparingCache()
           : jsTypeComparingCacheService.getSubtypingComparingCache();
  }

  @NotNull
  public JSRecordTypeCache getRecordTypesCache() {
    final JSRecordTypeCache recordTypeCache = myRecordTypesCache.getValue();
    return recordTypeCache;
  }

  @NotNull
  public static JSRecordType buildRecordType(@NotNull final JSType type) {
    // Uncached resolution through TypeScriptTypeParser is used when the source element is null or
    // invalid, or when the service is absent. Only a valid element in a ready, non-default project
    // reaches the record type cache.
    final PsiElement element = type.getSource().getSourceElement();
    if (element != null && element.isValid()) {
      final Project project = element.getProject();
      // without an index or a real project the type is resolved without caching
      if (DumbService.isDumb(project) || project.isDefault()) {
        return TypeScriptTypeParser.buildResolvedType(ContainerUtil.emptyList(), type);
      }
      final JSTypeComparingCacheService jsTypeComparingCacheService =
        ServiceManager.getService(project, JSTypeComparingCacheService.class);
      if (jsTypeComparingCacheService == null) {
        final JSRecordType recordType = TypeScriptTypeParser.buildResolvedType(ContainerUtil.emptyList(), type);
        return recordType;
      }
      final JSRecordType recordType = jsTypeComparingCacheService.getRecordTypesCache()
        .buildRecordType(type, element);
      return recordType;
    }
    final JSRecordType recordType = TypeScriptTypeParser.buildResolvedType(ContainerUtil.emptyList(), type);
    return recordType;
  }

  @NotNull
  public static ProcessingContext getProcessingContextWithCache(@Nullable PsiElement element) {
    final ProcessingContext processingContext = getProcessingContextWithCache(element, false);
    return processingContext;
  }

  @NotNull
  private static ProcessingContext getProcessingContextWithCache(@Nullable PsiElement element, boolean subTyping) {
    // A fresh context is created on every call, so a null or invalid element, or a null cache,
    // yields an empty context rather than null.
    ProcessingContext processingContext = new ProcessingContext();
    if (element != null && element.isValid()) {
      final JSTypeComparingCache comparatorContext = getComparingCache(element.getProject(), subTyping);
      if (comparatorContext != null) {
        processingContext.put(JSTypeComparingCache.TYPE_COMPARATOR, comparatorContext);
      }
      return processingContext;
    }

    return processingContext;
  }

  public static ProcessingContext getSubtypingProcessingContext(@NotNull PsiElement element) {
    final ProcessingContext context = getProcessingContextWithCache(element, true);
    // The subtyping flag is set even when no comparator was stored, for example in dumb mode, so
    // consumers can detect subtyping mode whether or not caching is active.
    context.put(JSTypeComparingCache.SUBTYPING_CONTEXT, Boolean.TRUE);
    return context;
  }
}
