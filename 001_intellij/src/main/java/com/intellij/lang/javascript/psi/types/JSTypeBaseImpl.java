/*
 * Models the types used by the JavaScript, TypeScript and ActionScript support and implements the
 * flows they all share: type text, equivalence, assignability, substitution, hierarchy
 * transformation and function-type lookup. Subclasses plug in through hooks such as
 * buildTypeTextImpl, isEquivalentToWithSameClass, copyWithNewSource, substituteImpl and
 * copyTypeHierarchy. Assignability first tries cheap checks, then substitutes both sides, may
 * compare TypeScript generics through the class hierarchy, and finally runs under recursion
 * protection with the context's comparing cache. Per-type results are cached in a resolved id that
 * is tied to the PSI modification count, and equal types are remembered in ring arrays of type
 * ids. In unit-test mode extra checks log or throw on asymmetric equivalence, useless copies and
 * cache mismatches.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSOverflowTypeTextStringBuilder;
import com.intellij.lang.javascript.psi.JSPresentableTypeTextStringBuilder;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeTextStringBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSEvaluatorComplexityTracker;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSSimpleTransformer;
import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType;
import com.intellij.lang.javascript.settings.JSSymbolPresentationProvider;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.StackOverflowPreventedException;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Each instance carries an immutable source and a unique id, plus lazily built caches; subclasses
 * must keep isEquivalentToWithSameClass symmetric, because test mode checks it.
 */
public abstract class JSTypeBaseImpl extends UserDataHolderBase implements JSType {

  /**
   * Shared across all threads; incrementAndGet means the first id handed out is 2.
   */
  private static final AtomicLong TYPE_INDEXER = new AtomicLong(1);

  public static final Key<Boolean> CALL_ENV_KEY = Key.create("js.type.is.call.env");
  /**
   * When true in a context and resolving is allowed, isEquivalentTo substitutes code-based types
   * on both sides before it compares them.
   */
  public static final Key<Boolean> EQ_EVALUATED = Key.create("eq.evaluated");
  /**
   * Read only by checkSymmetrical, which copies it into the fresh context for the reverse
   * comparison.
   */
  public static final Key<Boolean> EQ_SKIP_SCOPE = Key.create("eq.no.lang");
  /**
   * Carried over from the processing context into every substitution context built for
   * assignability.
   */
  public static final Key<Boolean> IS_CHOOSING_FROM_OVERLOADS = Key.create("is.choosing.from.overloads");
  /**
   * Set on every assignability substitution context; getSubstituteKey maps it to cache kind 2
   * unless forced substitution is also set.
   */
  public static final Key<Boolean> IS_CHECKING_ASSIGNABILITY = Key.create("is.checking.assignability");
  /**
   * Checked before IS_CHECKING_ASSIGNABILITY in getSubstituteKey, so a context that has both flags
   * uses the forced cache kind 1.
   */
  public static final Key<Boolean> IS_FORCED_SUBSTITUTION = Key.create("is.forced.substitution");
  /**
   * Key for the resolved-id cache of asRecordType, used only when useCacheForRecordType returns
   * true.
   */
  private static final LocalTypeKey RECORD_TYPE_CACHE = JSType.createLocalTypeKey("js.record.type.cache.base");
  /**
   * Resolved ids already entered by getFunctionTypes within one processing context; a repeated id
   * ends the lookup and returns the type itself.
   */
  protected static final Key<Set<JSResolvedTypeId>> VISITED_TYPES = Key.create("js.type.visited.set");
  /**
   * Test switch; while true, asRecordType throws for any type that is not a JSTypeImpl in the
   * static context.
   */
  private static boolean ASSERT_ON_RECORD_TYPE_USAGE = false;

  /**
   * Context entries that survive copyProcessingContextWithoutComparingCache; the comparator cache
   * entry is not listed, so the copy computes from scratch.
   */
  private static final Key<?>[] IDS = new Key[]{
    CALL_ENV_KEY,
    JSTypeComparingCache.SUBTYPING_CONTEXT,
    JSGenericTypesEvaluator.ourGenericArgumentsMapKey,
    JSGenericTypesEvaluator.ourHadContravariantGenerics,
    JSRecursiveTypeUtil.ASSIGNABLE_KEY,
    JSTypeComparingContextService.NULL_CHECKS,
    JSTypeComparingContextService.LOCATION
  };

  @TestOnly
  public static void assertOnRecordTypeUsage(@NotNull Disposable parentDisposable) {
    ASSERT_ON_RECORD_TYPE_USAGE = true;
    Disposer.register(parentDisposable, new Disposable() {
      @Override
      public void dispose() {
        ASSERT_ON_RECORD_TYPE_USAGE = false;
      }
    });
  }

  @Contract("!null->!null")
  public static ProcessingContext copyProcessingContextWithoutComparingCache(@Nullable ProcessingContext context) {
    if (context == null) return null;
    final ProcessingContext newContext = new ProcessingContext();
    for (Key<?> id : IDS) {
      final Object value = context.get(id);
      if (value != null) {
        newContext.put(id, value);
      }
    }
    return newContext;
  }

  @SuppressWarnings("NullableProblems")
  private volatile @Nullable JSResolvedTypeIdImpl myResolvedKey;
  /**
   * Ids of types already found equivalent without resolving; created on first positive result by
   * getEqualityStore.
   */
  private volatile @Nullable AtomicLongRingArray myEqualityCache;

  private @NotNull final JSTypeSource mySource;
  /**
   * Zero means not yet computed; a hash that really is zero is recomputed on every call.
   */
  private int myHashCode = 0;
  /**
   * Unique, nonzero id used as the entry stored in the equality ring arrays.
   */
  private final long myId;

  /**
   * Six keys, one per pair of substitution kind and strict null checks, filled in the static block
   * and only read afterwards.
   */
  private static final Map<Pair<Integer, Boolean>, LocalTypeKey> ourSubstitueKeyMap = new HashMap<>();

  static {
    // one cache key per substitution kind (simple, forced, assignability) and null-checks strictness
    for (int kind = 0; kind <= 2; kind++) {
      for (int strict = 0; strict <= 1; strict++) {
        StringBuilder key = new StringBuilder();
        key.append("substitute");
        if (kind == 0) {
          key.append(".simple");
        }
        else if (kind == 1) {
          key.append(".forced");
        }
        else {
          key.append(".assignability");
        }
        if (strict == 1) {
          key.append(".strict");
        }
        else {
          key.append(".non-strict");
        }
        // For example kind 1 with strict 1 builds the key name "substitute.forced.strict", stored
        // under the pair (1, true).
        ourSubstitueKeyMap.put(Pair.create(kind, strict == 1), JSType.createLocalTypeKey(key.toString()));
      }
    }
  }

  protected JSTypeBaseImpl(@NotNull JSTypeSource source) {
    mySource = source;
    long id = TYPE_INDEXER.incrementAndGet();
    // If the counter ever wraps to zero that value is skipped, so zero is never handed out as an
    // id.
    if (id == 0) {
      id = TYPE_INDEXER.incrementAndGet();
    }
    myId = id;
  }


  @Override
  public final @NotNull JSType getResolveCachedType(@NotNull Supplier<? extends @NotNull JSType> factory, @NotNull LocalTypeKey cacheKey) {
    JSResolvedTypeIdImpl id = getResolvedTypeId();
    JSType value = id.getLocalCachedValue(cacheKey, factory);
    JSType type = value == null ? this : value;
    return type;
  }

  @Override
  public final @NotNull String getTypeText() {
    // Delegates to the interface default, which is expected to reach the overridable
    // getTypeText(format).
    String typeText = JSType.super.getTypeText();
    return typeText;
  }

  @Override
  public final @NotNull String getResolvedTypeText() {
    String resolvedTypeText = JSType.super.getResolvedTypeText();
    return resolvedTypeText;
  }

  @Override
  public @NotNull String getTypeText(@NotNull TypeTextFormat format) {
    JSTypeTextStringBuilder builder;
    if (format == TypeTextFormat.PRESENTABLE) {
      builder = new JSPresentableTypeTextStringBuilder();
    }
    else {
      builder = new JSOverflowTypeTextStringBuilder(format);
    }
    buildTypeTextInner(format, builder);
    String result = builder.getResult();
    return result;
  }

  @Override
  public final void buildTypeText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    buildTypeTextInner(format, builder);
  }

  /**
   * Checks for cancellation first; when startProcessType returns false nothing is written and
   * endProcessType is not called.
   */
  private void buildTypeTextInner(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    ProgressManager.checkCanceled();
    if (!builder.startProcessType(this)) return;
    buildTypeTextImpl(format, builder);
    builder.endProcessType(this);
  }

  protected abstract void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder);

  @Override
  public final @NotNull JSTypeSource getSource() {
    return mySource;
  }

  @Override
  public final boolean isDirectlyAssignableType(@Nullable JSType elementType, @Nullable ProcessingContext processingContext) {
    final boolean result = isDirectlyAssignableTypeWithCache(elementType, processingContext);
    if (processingContext != null) {
      JSTypesAssignableError.updateAssignableChain(this, elementType, result, processingContext);
    }
    return result;
  }

  private boolean isDirectlyAssignableTypeWithCache(@Nullable JSType elementType, @Nullable ProcessingContext processingContextOrNull) {
    // A null element type counts as assignable to anything.
    if (elementType == null) return true;
    // Any type, equivalence and always-assignable cases return here before any substitution work.
    if (isDirectAssignableTypeSimple(elementType, processingContextOrNull)) {
      return true;
    }
    ProgressManager.checkCanceled();

    // A context is needed below for the recursion guard, generic mappings and the comparing cache.
    final @NotNull ProcessingContext processingContext = processingContextOrNull != null
                                                         ? processingContextOrNull
                                                         : new ProcessingContext();

    // Substitutes with an assignability context and canonicalizes exotic literals; a null result
    // becomes the any type with this type's source.
    Function<JSType, JSType> doSubstitute = jsType -> {
      final JSType expanded = TypeScriptTypeRelations.getCanonicalTypeForExoticLiterals(jsType.substitute(createSubstitutionContextForAssignability(
        processingContext)));
      return expanded != null ? expanded : JSAnyType.get(getSource());
    };

    JSType expandThis = doSubstitute.fun(this);
    JSType expandRType = doSubstitute.fun(elementType);

    // For TypeScript, aliases are unwrapped and two generic types are first tried through the
    // class hierarchy; a failure there still continues to the structural check.
    if (isTypeScript()) {  //generic types are first compared through the class hierarchy
      JSType unwrappedThis = expandThis instanceof JSAliasTypeImpl ? ((JSAliasTypeImpl)expandThis).getAlias() : expandThis;
      JSType unwrappedRType = expandRType instanceof JSAliasTypeImpl ? ((JSAliasTypeImpl)expandRType).getAlias() : expandRType;
      if (unwrappedThis instanceof JSGenericTypeImpl && unwrappedRType instanceof JSGenericTypeImpl &&
          isDirectlyAssignableInClassHierarchy(unwrappedThis, unwrappedRType, processingContext)) {
        return true;
      }
    }

    // Generic types are force-expanded so the later comparison sees their structure.
    if (expandThis instanceof JSGenericTypeImpl) {
      expandThis = ((JSGenericTypeImpl)expandThis).forceExpand(createSubstitutionContextForAssignability(processingContext));
    }
    if (expandRType instanceof JSGenericTypeImpl) {
      expandRType = ((JSGenericTypeImpl)expandRType).forceExpand(createSubstitutionContextForAssignability(processingContext));
    }
    // When substitution changed neither side, the guarded check with the comparing cache runs on
    // the original pair.
    if (this == expandThis && elementType == expandRType) {
      // Generic instantiations share their owner id as the recursion key, so a cycle through
      // different instantiations of one generic is still caught.
      return JSRecursiveTypeUtil.computeWithRecursiveTypes(
        JSGenericTypeImpl.getGenericOwnerIdOrSelfId(this),
        JSGenericTypeImpl.getGenericOwnerIdOrSelfId(elementType),
        JSRecursiveTypeUtil.ASSIGNABLE_KEY,
        elementType,
        processingContext,
        this::isDirectlyAssignableUnderRecursionProtection
      );
    }

    // Effectively final copy so the lambda below can capture it.
    JSType expandThisFinal = expandThis;

    // Otherwise the expanded left side restarts the full public check against the expanded right
    // side, still under recursion protection keyed by the original pair.
    return JSRecursiveTypeUtil.computeWithRecursiveTypes(
      JSGenericTypeImpl.getGenericOwnerIdOrSelfId(this),
      JSGenericTypeImpl.getGenericOwnerIdOrSelfId(elementType),
      JSRecursiveTypeUtil.ASSIGNABLE_KEY,
      expandRType,
      processingContext,
      (r, context) -> expandThisFinal.isDirectlyAssignableType(r, context)
    );
  }

  /**
   * Accepts only a strict, positive class-hierarchy result; with generic mappings in play the
   * inferred arguments must also pass the compatibility check.
   */
  private static boolean isDirectlyAssignableInClassHierarchy(
    @NotNull JSType expandedThis,
    @NotNull JSType expandedRType,
    @NotNull ProcessingContext processingContext
  ) {
    final JSGenericMappings genericArguments = processingContext.get(JSGenericTypesEvaluator.ourGenericArgumentsMapKey);
    // Without mappings the hierarchy check runs directly against the caller's context.
    if (genericArguments == null) {
      final JSTypeCastUtil.AssignableResult result = JSTypeCastUtil.isDirectlyAssignableInClassHierarchy(
        expandedThis, expandedRType, processingContext);
      if (result.isStrict() && result.isAssignable()) {
        return true;
      }
    }
    else {
      // The hierarchy check runs on a copy of the mappings; the original is put back right after,
      // so a failed attempt leaves the caller's mappings unchanged.
      final JSGenericMappings localGenericArguments = genericArguments.copy();
      processingContext.put(JSGenericTypesEvaluator.ourGenericArgumentsMapKey, localGenericArguments);
      final JSTypeCastUtil.AssignableResult result = JSTypeCastUtil.isDirectlyAssignableInClassHierarchy(
        expandedThis, expandedRType, processingContext);
      processingContext.put(JSGenericTypesEvaluator.ourGenericArgumentsMapKey, genericArguments);
      if (result.isStrict() && result.isAssignable()) {
        // A fresh context with its own cache, carrying over only null checks, location and the
        // generic parameter provider, is used to check the inferred arguments.
        final ProcessingContext localProcessingContext = JSTypeComparingContextService.createProcessingContextWithCache(null);
        localProcessingContext.put(JSTypeComparingContextService.NULL_CHECKS,
                                   processingContext.get(JSTypeComparingContextService.NULL_CHECKS));
        localProcessingContext.put(JSTypeComparingContextService.LOCATION, processingContext.get(JSTypeComparingContextService.LOCATION));
        localProcessingContext.put(
          JSGenericTypesEvaluator.genericParametersProvider,
          processingContext.get(JSGenericTypesEvaluator.genericParametersProvider)
        );
        if (!TypeScriptGenericTypesEvaluator.hasGenericsCompatibilityErrors(localGenericArguments.getMapping(), localProcessingContext, null)) {
          // Inferred arguments are merged into the caller's mappings only on success.
          genericArguments.putAll(localGenericArguments);
          return true;
        }
      }
    }
    return false;
  }

  @ApiStatus.Internal
  protected static JSTypeSubstitutionContext createSubstitutionContextForAssignability(
    @Nullable ProcessingContext processingContext) {
    JSTypeSubstitutionContext substitutionContext = new JSTypeSubstitutionContextImpl(processingContext);
    if (processingContext != null  && Boolean.TRUE.equals(processingContext.get(IS_CHOOSING_FROM_OVERLOADS))) {
      substitutionContext.putUserData(IS_CHOOSING_FROM_OVERLOADS, true);
    }
    substitutionContext.putUserData(IS_CHECKING_ASSIGNABILITY, true);
    return substitutionContext;
  }

  /**
   * A strict cached answer is returned directly and, in test mode, checked against a fresh
   * computation; a non-strict answer other than NO_CACHE is recomputed and stored as strict;
   * NO_CACHE or a missing cache computes without storing.
   */
  private boolean isDirectlyAssignableUnderRecursionProtection(@NotNull JSType elementType, ProcessingContext finalProcessingContext) {
    final JSTypeComparingCache cache = finalProcessingContext.get(JSTypeComparingContextService.TYPE_COMPARATOR);
    if (cache != null) {
      final JSTypeCastUtil.AssignableResult assignableResult = cache.areAssignableTypes(this, elementType, finalProcessingContext);
      if (assignableResult.isStrict()) {
        checkCachedValue(elementType, finalProcessingContext, assignableResult);
        return assignableResult.isAssignable();
      }
      else if (assignableResult != JSTypeCastUtil.AssignableResult.NO_CACHE) {
        final boolean result = calculateAssignabilityWithoutCache(elementType, finalProcessingContext);
        cache.putAssignableTypes(this, elementType, finalProcessingContext, JSTypeCastUtil.toStrictAssignable(result));
        return result;
      }
    }
    return calculateAssignabilityWithoutCache(elementType, finalProcessingContext);
  }

  private boolean isDirectAssignableTypeSimple(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    // The any type accepts every element type.
    if (this instanceof JSAnyType) {
      return true;
    }

    // The TypeScript unknown instance is assignable only to any, which was handled above.
    if (isTypeScript() && elementType == JSUnknownType.TS_INSTANCE) {
      return false;
    }

    // Resolving during the equivalence check is allowed except for ActionScript.
    if (isEquivalentTo(elementType, processingContext, !isEcma())) {
      return true;
    }
    // While subtyping, any is not treated as a subtype of a non-any type.
    if (JSTypeComparingContextService.isSubtyping(processingContext) && elementType instanceof JSAnyType) {
      return false;
    }
    if (checkAlwaysAssignableType(elementType, processingContext)) {
      return true;
    }
    return false;
  }

  /**
   * The JavaScript-only flag is passed as true only when both sides are JavaScript types.
   */
  protected boolean checkAlwaysAssignableType(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    return JSTypeCastUtil.isAlwaysAssignableType(
      elementType,
      isJavaScript() && elementType.isJavaScript(),
      processingContext,
      null
    );
  }

  /**
   * Freshness is removed before the structural check; for TypeScript the fresh literal must then
   * also pass the excess-property comparison against this type.
   */
  private boolean calculateAssignabilityWithoutCache(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    final JSFreshObjectLiteralType freshType = elementType instanceof JSFreshObjectLiteralType ? (JSFreshObjectLiteralType)elementType : null;
    if (freshType != null) {
      elementType = ((JSFreshObjectLiteralType)elementType).removeFreshness();
    }

    return isDirectlyAssignableTypeImpl(elementType, processingContext) &&
           (!isTypeScript() || freshType == null || JSTypeCastUtil.compareByExcessProperties(this, freshType, processingContext));
  }

  private void checkCachedValue(@NotNull JSType elementType,
                                @NotNull ProcessingContext processingContext,
                                @NotNull JSTypeCastUtil.AssignableResult fromCache) {
    // Runs only in unit-test mode and recomputes the result in a context without the comparing
    // cache; a mismatch is logged as an error.
    if (!Holder.TEST_MODE) return;
    final ProcessingContext newContext = copyProcessingContextWithoutComparingCache(processingContext);
    final boolean isAssignable = calculateAssignabilityWithoutCache(elementType, newContext);
    if (fromCache.isAssignable() != isAssignable) {
      String message = String
        .format("checkCachedValue failed. This: %s;\nElement: %s;\nFrom cache: %s;\nIsAssignable:%s", getTypeText(), elementType.getTypeText(),
                fromCache, isAssignable);
      Logger.getInstance(getClass()).error(message);
    }
  }

  /**
   * Subclasses override this to supply their own assignability rule; the default uses the common
   * cast utility result.
   */
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    return isDirectlyAssignableTypeCommon(elementType, processingContext).isAssignable();
  }

  protected @NotNull JSTypeCastUtil.AssignableResult isDirectlyAssignableTypeCommon(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    return JSTypeCastUtil.isDirectlyAssignableTypeCommon(this, elementType, processingContext);
  }

  @Override
  public final void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    visitor.visitJSTypeBaseImpl(this);
  }

  /**
   * Test-mode only: by reflection, any non-static field whose declared type is a JSType fails with
   * an AssertionError, so subclasses holding nested types must override this.
   */
  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    if (!Holder.TEST_MODE) return;

    final List<Field> fields = ReflectionUtil.collectFields(this.getClass());
    fields.forEach(field -> {
      if (Modifier.isStatic(field.getModifiers())) return;

      final Class<?> type = field.getType();

      if (JSType.class.isAssignableFrom(type)) {
        throw new AssertionError("Type must visit all nested types " + this.getClass());
      }
      else if (Collection.class.isAssignableFrom(type)) {
        final Class<?> componentType = type.getComponentType();
        if (componentType != null) {
          if (JSType.class.isAssignableFrom(type)) {
            throw new AssertionError("Type must visit all nested types " + this.getClass());
          }
        }
      }
    });
  }

  public final @Nullable PsiFile getScope() {
    return mySource.getScope();
  }

  /**
   * Maps the source language to its dialect handler; an unexpected language value throws
   * IncompatibleClassChangeError.
   */
  protected final @NotNull JSTypeHelper getTypeHelper() {
    final Language language;
    switch (getSource().getLanguage()) {
      case TS:
        language = JavaScriptSupportLoader.TYPESCRIPT;
        break;
      case AS:
        language = JavaScriptSupportLoader.ECMA_SCRIPT_L4;
        break;
      case JS:
        language = JavascriptLanguage.INSTANCE;
        break;
      default:
        throw new IncompatibleClassChangeError();
    }
    final JSTypeHelper typeHelper = JSDialectSpecificHandlersFactory.forLanguage(language).getTypeHelper();
    return typeHelper;
  }

  @Override
  public final @NotNull JSType transformTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> transformation) {
    if (transformation instanceof JSRecursiveTypeTransformer) {
      JSType type = transformTypeHierarchy((JSRecursiveTypeTransformer)transformation);
      return type;
    }
    else {
      JSRecursiveTypeTransformer transformer = new JSCacheableTypeTransformer(transformation);
      JSType type = transformTypeHierarchy(transformer);
      return type;
    }
  }

  @Override
  public @NotNull JSType transformTypeHierarchy(@NotNull JSRecursiveTypeTransformer transformation) {
    ProgressManager.checkCanceled();
    JSType transformed = transformation.transformRecursive(this, this::transformTypeOrCopyWithTransformation);
    return transformed;
  }

  @NotNull
  private JSType transformTypeOrCopyWithTransformation(@NotNull Function<? super JSType, ? extends JSType> transformation) {
    JSType transformedType = transformation.fun(this);
    if (JSTypeBaseImpl.this != transformedType) {
      if (transformedType == getSelfNoTransformationType()) {
        return this;
      }
      checkUselessCopy(transformation, transformedType);
      return transformedType;
    }
    else {
      final JSType result = copyTypeHierarchy(transformation, mySource);
      checkUselessCopy(transformation, result);
      return result;
    }
  }

  /**
   * Test-mode only: logs when a resolved-id cacheable transformer produced a distinct copy with
   * the same source and an equal resolved id.
   */
  private void checkUselessCopy(@NotNull Function<? super JSType, ? extends JSType> transformation, @NotNull JSType result) {
    if (!Holder.TEST_MODE) return;
    if (transformation instanceof JSCacheableTypeTransformerResolvedIdBase) {
      if (result.getSource() == getSource() && result != this && result.getResolvedTypeId().equals(getResolvedTypeId())) {
        Logger.getInstance(getClass())
          .error("Useless type copy " + getTypeText() + ". \nTypes must be the same if there are no changes in nested types.");
      }
    }
  }

  /**
   * Test-mode only: repeats the comparison in the reverse direction in a fresh context, mirroring
   * the EQ flags and code-based expansion only when resolving is allowed, and logs if the results
   * differ.
   */
  private void checkSymmetrical(@NotNull JSType rType,
                                @NotNull ProcessingContext oldContext,
                                boolean result,
                                boolean allowResolve) {
    if (!Holder.TEST_MODE) return;
    final ProcessingContext context = new ProcessingContext();
    final boolean eqEvaluated = allowResolve && oldContext.get(EQ_EVALUATED) == Boolean.TRUE;
    final boolean eqSkipScope = allowResolve && oldContext.get(EQ_SKIP_SCOPE) == Boolean.TRUE;

    JSType thisType = this;
    if (eqEvaluated) {
      context.put(EQ_EVALUATED, Boolean.TRUE);
      thisType = expandCodeBased(this);
      rType = expandCodeBased(rType);
    }
    if (eqSkipScope) {
      context.put(EQ_SKIP_SCOPE, true);
    }
    if (result != ((JSTypeBaseImpl)rType).isEquivalentToWithSameClass(thisType, context, allowResolve)) {
      Logger.getInstance(getClass()).error(
        "isEquivalentTo must be a symmetrical relation: " + getTypeText() + ", " + rType.getTypeText() + ": class " + thisType.getClass().getName()
      );
    }
  }

  /**
   * Default for types without nested types: nothing to copy, so the type itself is returned.
   */
  protected @NotNull JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    return JSTypeBaseImpl.this;
  }

  @Override
  public final boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext processingContext) {
    // The two-argument form always allows resolving.
    return isEquivalentTo(type, processingContext, true);
  }

  @Override
  public final boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    // Identity is checked before null, so the same instance is equivalent even in a cache-free
    // call.
    if (JSTypeBaseImpl.this == type) return true;
    if (type == null) return false;

    final boolean eqEvaluated = processingContext != null && allowResolve && processingContext.get(EQ_EVALUATED) == Boolean.TRUE;
    // Recursion happens only when expansion changed at least one side, which keeps this from
    // looping on already expanded types.
    if (eqEvaluated) {
      final JSType thisType = expandCodeBased(this);
      final JSType rType = expandCodeBased(type);
      if (thisType != this || type != rType) {
        return thisType.isEquivalentTo(rType, processingContext, true);
      }
    }

    // Without resolving, types from different languages or with different strictness are never
    // equivalent.
    if (!allowResolve) {
      final JSTypeSource rSource = type.getSource();
      final JSTypeSource thisSource = getSource();
      if (rSource.getLanguage() != thisSource.getLanguage()) {
        return false;
      }
      if (rSource.isStrict() != thisSource.isStrict()) {
        return false;
      }
    }
    Class<? extends JSTypeBaseImpl> thisClass = getClass();
    Class<? extends JSType> typeClass = type.getClass();
    // Only exact runtime classes match; a subclass instance is never equivalent to its superclass
    // instance here.
    if (!thisClass.equals(typeClass)) {
      return false;
    }

    final AtomicLongRingArray store = myEqualityCache;
    // The id cache is consulted only for the non-resolving comparison; it holds positive results
    // only, so a miss still computes.
    if (!allowResolve && store != null && store.hasLong(((JSTypeBaseImpl)type).myId)) {
      return true;
    }

    // Subclass checks and the symmetry check below both receive a non-null context.
    if (processingContext == null) {
      processingContext = new ProcessingContext();
    }
    ProgressManager.checkCanceled();

    final boolean result = isEquivalentToWithSameClass(type, processingContext, allowResolve);
    checkSymmetrical(type, processingContext, result, allowResolve);

    // Only positive non-resolving results are remembered, keyed by the other type's id.
    if (result && !allowResolve) {
      AtomicLongRingArray longsStore = this.getEqualityStore();
      longsStore.addLong(((JSTypeBaseImpl)type).myId);
    }
    return result;
  }

  /**
   * Only code-based types are substituted; any other type is returned as given.
   */
  private static @NotNull JSType expandCodeBased(@NotNull JSType type) {
    JSType rType = type;
    if (type instanceof JSCodeBasedType) {
      rType = type.substitute();
    }
    return rType;
  }


  @Override
  public final @NotNull JSType copyWithStrict(boolean strict) {
    final JSTypeSource source = getSource();
    if (source.isStrict() == strict) {
      return this;
    }
    return withNewSource(JSTypeSourceFactory.copyTypeSource(source, strict));
  }

  protected abstract @NotNull JSType copyWithNewSource(@NotNull JSTypeSource source);

  @Override
  public final @NotNull JSType withNewSource(@NotNull JSTypeSource source) {
    JSType type = copyWithNewSource(source);
    return type;
  }

  protected abstract boolean isEquivalentToWithSameClass(@NotNull JSType rType, @Nullable ProcessingContext processingContext, boolean allowResolve);

  @Override
  public final @NotNull JSRecordType asRecordType() {
    if (ASSERT_ON_RECORD_TYPE_USAGE &&
        (!(this instanceof JSTypeImpl) || ((JSTypeImpl)this).getJSContext() != JSContext.STATIC)) {
      throw new AssertionError("Record type must be not used");
    }
    ProgressManager.checkCanceled();
    final JSType recordType = useCacheForRecordType() ? getResolveCachedType(this::asRecordTypeNoCache, RECORD_TYPE_CACHE) : asRecordTypeNoCache();
    return recordType instanceof JSRecordType ? (JSRecordType)recordType : JSTypeCastUtil.NO_RECORD_TYPE;
  }

  /**
   * Subclasses opt in to caching asRecordType under the resolved id.
   */
  protected boolean useCacheForRecordType() {
    return false;
  }

  protected boolean useCacheForSubstitute() {
    return canBeSubstituted();
  }

  /**
   * Utility, function, alias, generic parameter and record types, and compiler types that are
   * unions or intersections, are never substituted and are returned as they are.
   */
  protected final boolean canBeSubstituted() {
    return !(this instanceof JSUtilType) &&
           !(this instanceof JSFunctionType) &&
           !(this instanceof JSAliasTypeImpl) &&
           !(this instanceof JSGenericParameterImpl) &&
           !(this instanceof JSRecordType) &&
           !(this instanceof TypeScriptCompilerType && this instanceof JSUnionOrIntersectionType);
  }

  /**
   * ActionScript types have no record type; others build one through the comparing context
   * service.
   */
  protected @NotNull JSRecordType asRecordTypeNoCache() {
    return isEcma() ? JSTypeCastUtil.NO_RECORD_TYPE
                    : JSTypeComparingContextService.buildRecordType(this);
  }

  @Override
  public final @NotNull JSType substitute() {
    return substitute((PsiElement)null);
  }

  @Override
  public final @NotNull JSType substitute(@Nullable PsiElement location) {
    if (isEcma() || !canBeSubstituted()) return this;

    final JSType result = JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
      location,
      () -> substitute(new JSTypeSubstitutionContextImpl(location)));
    final JSType substituted = result == null ? JSAnyType.get(getSource()) : result;
    return substituted;
  }

  @Override
  public final @NotNull JSType substitute(@NotNull ProcessingContext context) {
    // Same as the location overload but reuses the given processing context and installs no
    // evaluation location.
    if (isEcma() || !canBeSubstituted()) return this;
    final JSType result = this.substitute(new JSTypeSubstitutionContextImpl(context));
    JSType type = result == null ? JSAnyType.get(getSource()) : result;
    return type;
  }

  @Override
  public final @Nullable JSType substitute(@NotNull JSTypeSubstitutionContext context) {
    ProgressManager.checkCanceled();

    if (!useCacheForSubstitute() || !context.canCache()) {
      return substituteAndOptimizeNoCache(context);
    }

    final JSResolvedTypeIdImpl id = getResolvedTypeId();
    boolean canCacheNull = context.canCacheNull();
    final LocalTypeKey key = getSubstituteKey(context);
    // The null-type sentinel stands for a null result so it can be cached, and is mapped back to
    // null below; when null may not be cached the supplier returns null as is.
    JSType result = id.getLocalCachedValue(key, () -> {
      JSType expanded = substituteAndOptimizeNoCache(context);
      if (expanded == null && canCacheNull) {
        return getNullType();
      }
      return expanded;
    });

    return result == getNullType() ? null : result;
  }

  /**
   * If the context lacks a null-checks setting, it is read from the TypeScript configuration of
   * the source element and stored, together with the location, in the context for later calls. For
   * example an assignability context with strict null checks maps to pair (2, true), key
   * "substitute.assignability.strict".
   */
  private LocalTypeKey getSubstituteKey(@NotNull JSTypeSubstitutionContext context) {
    Boolean strictNullChecks = (Boolean)context.getUserData(JSTypeComparingContextService.NULL_CHECKS);
    if (strictNullChecks == null) {
      strictNullChecks = TypeScriptConfigUtil.strictNullChecks(getSourceElement());
      context.putUserData(JSTypeComparingContextService.LOCATION, getSourceElement());
      context.putUserData(JSTypeComparingContextService.NULL_CHECKS, strictNullChecks);
    }
    return ourSubstitueKeyMap.get(Pair.create(
      context.getUserData(IS_FORCED_SUBSTITUTION) == Boolean.TRUE
      ? 1
      : context.getUserData(IS_CHECKING_ASSIGNABILITY) == Boolean.TRUE
        ? 2
        : 0,
      strictNullChecks == Boolean.TRUE));
  }

  private @Nullable JSType substituteAndOptimizeNoCache(@NotNull JSTypeSubstitutionContext context) {
    return optimizeTypeInSubstitute(substituteNoCache(context));
  }

  /**
   * A type already present in the context yields null, which breaks substitution cycles; a changed
   * result is substituted again until it is unchanged or already visited.
   */
  private @Nullable JSType substituteNoCache(@NotNull JSTypeSubstitutionContext context) {
    if (!canBeSubstituted()) return this;
    if (!context.add(this)) return null;

    JSType type = substituteImpl(context);
    if (type == null) return null;
    if (type == this) return type;

    type = optimizeTypeInSubstitute(type);

    if (!context.isVisited(type)) {
      return type.substitute(context);
    }
    return type;
  }

  /**
   * Composite results are optimized with the substitute-specific optimization kind; other types
   * and null pass through that factory.
   */
  static @Nullable JSType optimizeTypeInSubstitute(@Nullable JSType type) {
    return JSCompositeTypeFactory.optimizeTypeIfComposite(type, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_SUBSTITUTE);
  }

  /**
   * Default for types with nothing to substitute: the type itself, which ends substituteNoCache at
   * once.
   */
  protected @Nullable JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    return this;
  }

  @Contract(value = "!null,_->!null", pure = true)
  public static JSType replaceEmptySourceRecursive(@Nullable JSType jsType, @NotNull JSTypeSource newSource) {
    return replaceSourceRecursive(
      jsType,
      newSource,
      source -> source == JSTypeSource.EMPTY,
      false);
  }

  @Deprecated
  public static JSType replaceSourceRecursive(@Nullable JSType jsType, @NotNull JSTypeSource newSource) {
    return replaceSourceRecursive(
      jsType,
      newSource,
      source -> true,
      true);
  }

  @Contract("!null, _->!null")
  public static JSType copyWithLanguageRecursive(@Nullable JSType jsType, @NotNull JSTypeSource.SourceLanguage sourceLanguage) {
    return replaceSourceRecursive(jsType, type -> {
      final JSTypeSource currentTypeSource = type.getSource();
      if (currentTypeSource.getLanguage() == sourceLanguage) return currentTypeSource;
      return currentTypeSource.copyWithNewLanguage(sourceLanguage);
    }, false);
  }

  /**
   * Turns a replacement condition into a per-type source function: matching sources become
   * newSource, others stay.
   */
  private static JSType replaceSourceRecursive(@Nullable JSType jsType,
                                               @NotNull JSTypeSource newSource,
                                               @NotNull Condition<? super JSTypeSource> replaceCondition,
                                               boolean nullizeRecordMemberSource) {
    if (jsType == null) {
      return null;
    }

    return replaceSourceRecursive(jsType, type -> {
      final JSTypeSource currentSource = type.getSource();
      if (!replaceCondition.value(currentSource)) return currentSource;
      return newSource;
    }, nullizeRecordMemberSource);
  }

  @Contract("!null, _, _->!null")
  public static JSType replaceSourceRecursive(@Nullable JSType jsType,
                                              @NotNull Function<? super JSTypeBaseImpl, JSTypeSource> createNewSource,
                                              boolean nullizeRecordMemberSource) {
    if (jsType == null) {
      return null;
    }

    return jsType.transformTypeHierarchy(new SourceTransformer(createNewSource, nullizeRecordMemberSource));
  }

  /**
   * Default falls back to identity hash; subclasses override it to hash by content.
   */
  protected int hashCodeImpl() {
    return super.hashCode();
  }

  /**
   * Resolved ids compare their owner types with resolving equivalence and no context.
   */
  protected boolean resolvedEquals(@Nullable JSType rType) {
    return isEquivalentTo(rType, null, true);
  }

  /**
   * Hashes by the source element when present, otherwise by identity.
   */
  protected final int getSourceHashCode() {
    PsiElement element = getSourceElement();
    return element != null ? element.hashCode() : super.hashCode();
  }

  @Override
  public final @NotNull JSResolvedTypeIdImpl getResolvedTypeId() {
    JSResolvedTypeIdImpl key = myResolvedKey;
    PsiElement element = getSource().getSourceElement();
    boolean isElementValid = element != null && element.isValid();
    Project project = isElementValid ? element.getProject() : null;
    long trackId = isElementValid ? PsiModificationTracker.getInstance(project).getModificationCount() : -1;
    if (key == null || key.myTrackId != trackId) {
      JSResolvedTypeIdCache cache = null;
      if (project != null) {
        // Without a valid element there is no project, so the id has no cache and computes every
        // value.
        cache = JSTypeComparingContextService.getService(project).getResolvedTypeIdCacheCache();
      }
      key = new JSResolvedTypeIdImpl(trackId, cache);
      myResolvedKey = key;
    }
    return key;
  }

  protected @NotNull String getTypeSeparator(@NotNull TypeTextFormat format) {
    final String s;
    // Presentable text, and TypeScript code text, use the separator for the source element; all
    // other cases use the default provider's separator.
    if (format == TypeTextFormat.PRESENTABLE || isTypeScript() && format == TypeTextFormat.CODE) {
      s = JSSymbolPresentationProvider.getDefaultTypeSeparator(getSource().getSourceElement());
    }
    else {
      s = JSSymbolPresentationProvider.DEFAULT.getTypeSeparator(null);
    }
    return s;
  }

  @Override
  public final @NotNull Stream<JSType> getFunctionTypes(@NotNull ProcessingContext processingContext, boolean newCallSignatures) {
    ProgressManager.checkCanceled();

    JSType toProcess = JSTypeUtils.unwrapType(this);
    if (toProcess != JSTypeBaseImpl.this) {
      return toProcess.getFunctionTypes(processingContext, newCallSignatures);
    }
    // The visited set is created once and shared through the context by all nested calls.
    Set<JSResolvedTypeId> ids = processingContext.get(VISITED_TYPES);
    if (ids == null) {
      ids = new HashSet<>();
      processingContext.put(VISITED_TYPES, ids);
    }
    // A repeated id returns the type itself; in test mode with prevention assertions on, it throws
    // instead.
    if (!ids.add(getResolvedTypeId())) {
      if (Holder.TEST_MODE && JSEvaluatorComplexityTracker.isAssertOnPrevention()) {
        throw new StackOverflowPreventedException("Infinite function type evaluation " + getTypeText());
      }
      return Stream.of(JSTypeBaseImpl.this);
    }

    final boolean alwaysAssignableType = checkAlwaysAssignableType(JSTypeBaseImpl.this, processingContext);
    // Unions and intersections still go on so their members can be examined.
    if (alwaysAssignableType && !(JSTypeBaseImpl.this instanceof JSUnionOrIntersectionType)) {
      return Stream.of(JSTypeBaseImpl.this);
    }

    final JSType substitute = substitute((PsiElement)processingContext.get(JSTypeComparingContextService.LOCATION));
    // An evaluable substitute is not examined further; the unsubstituted type is returned.
    if (substitute instanceof JSEvaluableType) {
      return Stream.of(JSTypeBaseImpl.this);
    }
    if (substitute != JSTypeBaseImpl.this) {
      return substitute.getFunctionTypes(processingContext, newCallSignatures);
    }
    return getFunctionTypesImpl(processingContext, newCallSignatures);
  }

  /**
   * The source context must already hold a visited set; the copy gets its own set, so ids added
   * through the copy do not reach the original.
   */
  protected static @NotNull ProcessingContext copyProcessingContextForFunctionTypes(@NotNull ProcessingContext context, boolean strict) {
    final ProcessingContext processingContext = new ProcessingContext();
    processingContext.put(JSTypeComparingContextService.NULL_CHECKS, strict);
    final Set<JSResolvedTypeId> ids = context.get(VISITED_TYPES);
    processingContext.put(VISITED_TYPES, new HashSet<>(ids));
    return processingContext;
  }

  /**
   * Default: no function types for this type.
   */
  protected @NotNull Stream<JSType> getFunctionTypesImpl(@NotNull ProcessingContext processingContext, boolean newCallSignatures) {
    return Stream.empty();
  }

  protected final @NotNull JSRecordType emptyRecordType() {
    // TypeScript gets an empty record with this type's source; other languages get NO_RECORD_TYPE.
    return isTypeScript() ? new JSRecordTypeImpl(getSource(), Collections.emptyList()) : JSTypeCastUtil.NO_RECORD_TYPE;
  }

  @Override
  public int hashCode() {
    int code = myHashCode;
    if (code == 0) {
      code = Objects.hash(hashCodeImpl(), getClass(), isSourceStrict());
      myHashCode = code;
    }
    return code;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof JSType) {
      return isEquivalentTo((JSType)obj, null, false);
    }
    return false;
  }

  /**
   * Double-checked locking on the instance; the volatile field lets the unlocked first read see a
   * fully built store.
   */
  private @NotNull AtomicLongRingArray getEqualityStore() {
    AtomicLongRingArray store = myEqualityCache;
    if (store != null) return store;
    synchronized (JSTypeBaseImpl.this) {
      store = myEqualityCache;
      if (store != null) return store;
      store = new AtomicLongRingArray();
      myEqualityCache = store;
    }
    return store;
  }

  @Override
  public String toString() {
    return getTypeText();
  }

  /**
   * Holder fields are initialized on first use of any of them; the test-mode flag is read once for
   * the whole run.
   */
  private static final class Holder {
    private static final boolean TEST_MODE = ApplicationManager.getApplication().isUnitTestMode();

    /**
     * Compared by identity only, meaning keep the current type unchanged during a transformation.
     */
    private static final JSType SELF_NO_TRANSFORMATION = new JSAnyType(JSTypeSource.SourceLanguage.JS) {
      @Override
      public String toString() {
        return "Self type";
      }
    };

    /**
     * Compared by identity only, standing for a cached null substitution result.
     */
    private static final JSType NULL_TYPE = new JSAnyType(JSTypeSource.SourceLanguage.JS) {
      @Override
      public String toString() {
        return "Null type";
      }
    };
  }

  public static @NotNull JSType getSelfNoTransformationType() {
    JSType type = Holder.SELF_NO_TRANSFORMATION;
    return type;
  }

  public static @NotNull JSType getNullType() {
    JSType type = Holder.NULL_TYPE;
    return type;
  }

  /**
   * Identity of the owner type as of one modification count; it holds the local value cache and
   * remembers owner types found resolved-equal.
   */
  public final class JSResolvedTypeIdImpl implements JSResolvedTypeId {
    private final long myTrackId;
    private final @Nullable JSResolvedTypeIdCache myCache;
    /**
     * Ids of owner types already found resolved-equal, so repeated equals calls skip the
     * comparison.
     */
    private final AtomicLongRingArray myEqualityResolveCache;

    public JSResolvedTypeIdImpl(long trackId, @Nullable JSResolvedTypeIdCache cache) {
      myTrackId = trackId;
      myEqualityResolveCache = new AtomicLongRingArray();
      myCache = cache;
    }

    /**
     * -1 marks an id created while the source element was missing or invalid.
     */
    public boolean isValid() {
      return myTrackId != -1;
    }

    @Override
    public int hashCode() {
      return JSTypeBaseImpl.this.hashCode();
    }

    @Override
    public @NotNull JSType getOwnerType() {
      return JSTypeBaseImpl.this;
    }

    @Override
    @Nullable
    public <T> T getLocalCachedValue(@NotNull Key<T> key, @NotNull Supplier<? extends T> supplier) {
      if (isValid() && myCache != null) {
        return myCache.getLocalCachedValue(this, key, supplier);
      }
      else {
        return supplier.get();
      }
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) return true;
      // Equal hash codes are required first; only then is the owner compared, using the ring array
      // for ids already known to be equal.
      if (obj instanceof JSResolvedTypeId && obj.hashCode() == hashCode()) {
        JSType type = ((JSResolvedTypeId)obj).getOwnerType();
        JSTypeBaseImpl typeBase = ObjectUtils.tryCast(((JSResolvedTypeId)obj).getOwnerType(), JSTypeBaseImpl.class);
        if (typeBase != null && myEqualityResolveCache.hasLong(typeBase.myId)) {
          return true;//performance guards
        }
        final boolean result = JSTypeBaseImpl.this.resolvedEquals(type);
        // Only positive results are remembered, and only when the other owner is a JSTypeBaseImpl
        // with an id.
        if (typeBase != null && result) {
          myEqualityResolveCache.addLong(typeBase.myId);
        }
        return result;
      }
      return false;
    }

    @Override
    public String toString() {
      return JSTypeBaseImpl.this.toString();
    }
  }

  /**
   * Transformer that gives each type in a hierarchy the source returned by the function, copying
   * types only where the source changes.
   */
  public static final class SourceTransformer extends JSCacheableTypeTransformerBase implements JSSimpleTransformer {

    private final @NotNull Function<? super JSTypeBaseImpl, JSTypeSource> myCreateNewSource;
    private final boolean myNullizeRecordMemberSource;

    public SourceTransformer(@NotNull Function<? super JSTypeBaseImpl, JSTypeSource> createNewSource, boolean nullizeRecordMemberSource) {
      myCreateNewSource = createNewSource;
      myNullizeRecordMemberSource = nullizeRecordMemberSource;
    }

    @Override
    public @NotNull JSType fun(@NotNull JSType currentType) {
      // A type outside this hierarchy trips the assertion when assertions are enabled and is
      // otherwise returned unchanged.
      if (!(currentType instanceof JSTypeBaseImpl)) {
        assert false;
        return currentType;
      }

      final JSTypeSource newSource = myCreateNewSource.fun(((JSTypeBaseImpl)currentType));
      final JSTypeSource currentSource = currentType.getSource();
      if (currentSource == newSource) return currentType;

      // Children are transformed by this same transformer; if the copy is the original type or
      // lacks the new source, withNewSource makes a plain copy instead.
      JSType type = ((JSTypeBaseImpl)currentType).copyTypeHierarchy(this, newSource);
      if (type == currentType || type.getSource() != newSource) {
        type = currentType.withNewSource(newSource);
      }
      return type;
    }

    /**
     * Read by other code to decide whether record member sources are cleared during the
     * transformation.
     */
    public boolean isNullizeRecordMemberSource() {
      return myNullizeRecordMemberSource;
    }
  }
}
