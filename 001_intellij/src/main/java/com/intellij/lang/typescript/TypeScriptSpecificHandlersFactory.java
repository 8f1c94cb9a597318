/*
 * TypeScript variant of JSDialectSpecificHandlersFactory, where each override supplies the
 * TypeScript implementation of one language service. These cover cached file data, reference
 * resolution, class and import lookup, expected types, type helpers, type guards, and the
 * completion, qualified-item and resolve processors. Class resolver, import handler, type helper
 * and type guard evaluator are shared instances taken from getInstance or INSTANCE. Resolvers,
 * evaluators and processors are created anew on each call around the element, sink or file passed
 * in.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptFileCachedDataEvaluator;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.ecmascript6.TypeScriptQualifiedItemProcessor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptReferenceExpressionResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptResolveProcessor;
import com.intellij.lang.javascript.index.JSFileCachedDataEvaluator;
import com.intellij.lang.javascript.psi.ExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.TypeScriptExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSImportHandler;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;
import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.lang.typescript.resolve.TypeScriptTypeGuardEvaluator;
import com.intellij.lang.typescript.resolve.TypeScriptTypeHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import org.jetbrains.annotations.NotNull;

public class TypeScriptSpecificHandlersFactory extends JSDialectSpecificHandlersFactory {
  @Override
  public @NotNull JSFileCachedDataEvaluator newFileCachedDataEvaluator(@NotNull JSFileCachedData outCachedData) {
    // Builds a fresh evaluator around the cached-data object passed in.
    return new TypeScriptFileCachedDataEvaluator(outCachedData);
  }

  @Override
  public @NotNull ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> createReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl referenceExpression, boolean ignorePerformanceLimits) {
    // The performance-limit flag is passed straight through to the resolver.
    return new TypeScriptReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits);
  }

  @Override
  public @NotNull JSClassResolver getClassResolver() {
    return TypeScriptClassResolver.getInstance();
  }

  @Override
  public @NotNull JSImportHandler getImportHandler() {
    return TypeScriptImportHandler.getInstance();
  }

  @Override
  public @NotNull QualifiedItemProcessor<? extends ResultSink> createCompletionItemProcessor(@NotNull ResultSink sink, PsiFile file) {
    // The completion processor is fixed to the ResultSink type argument and uses the file exactly
    // as passed.
    return new TypeScriptQualifiedItemProcessor<ResultSink>(sink, file);
  }

  @Override
  protected @NotNull ExpectedTypeEvaluator newExpectedTypeEvaluator(@NotNull PsiElement parent, @NotNull JSExpectedTypeKind expectedTypeKind) {
    // This protected hook creates a new evaluator for each parent and expected-type kind.
    return new TypeScriptExpectedTypeEvaluator(parent, expectedTypeKind);
  }

  @Override
  public @NotNull JSTypeHelper getTypeHelper() {
    return TypeScriptTypeHelper.getInstance();
  }

  @Override
  public <T extends ResultSink> QualifiedItemProcessor<T> createQualifiedItemProcessor(@NotNull T sink, @NotNull PsiElement place) {
    // Unlike the completion variant, this one takes its file from the place's containing file, so
    // the sink keeps its own type T.
    return new TypeScriptQualifiedItemProcessor<T>(sink, place.getContainingFile());
  }

  @Override
  public @NotNull QualifiedItemProcessor<ResolveResultSink> createResolveProcessor(@NotNull String name, @NotNull PsiElement place, boolean incompleteCode) {
    // The sink records the place and the name being resolved, along with the incomplete-code flag.
    ResolveResultSink sink = new ResolveResultSink(place, name, false, incompleteCode);

    // The processor receives both the containing file and the place itself.
    TypeScriptResolveProcessor<ResolveResultSink> processor = new TypeScriptResolveProcessor<ResolveResultSink>(sink, place.getContainingFile(), place);
    // Only reference expressions get an explicit type-context flag, set according to whether the
    // expression stands in a type position; any other place keeps the processor's default.
    if (place instanceof JSReferenceExpression) {
      processor.setTypeContext(JSResolveUtil.isExprInTypeContext((JSReferenceExpression)place));
    }
    return processor;
  }

  @Override
  public @NotNull JSTypeGuardEvaluator getTypeGuardEvaluator() {
    // Returns the shared evaluator instance rather than creating a new one.
    return TypeScriptTypeGuardEvaluator.INSTANCE;
  }
}
