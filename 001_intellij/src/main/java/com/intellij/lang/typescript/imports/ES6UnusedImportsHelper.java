/*
 * Decides which ES6 and TypeScript import names are unused by searching for references to them
 * inside the import's export scope, with extra checks for JSX tag usage and for implicit-usage
 * extensions. getInfo builds an UnusedInfo and runs fillUsages, which classifies each specifier
 * (through its alias when present) and each imported binding, then derives whether the whole
 * declaration is unused or a side-effect import. Specifier checks resolve the specifier and walk
 * local references to every valid target, while alias, binding and TypeScript import checks go
 * through isUnusedInContainer. The JSX tag names and default namespace of a container are computed
 * together and cached under JSX_INFO_KEY.
 */
package com.intellij.lang.typescript.imports;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.config.JSXNamespaceInfo;
import com.intellij.lang.javascript.inspections.ES6UnusedImportsInspection;
import com.intellij.lang.javascript.inspections.JSInspectionSuppressor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink;
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6UnusedImportsHelper {

  /**
   * Asks a new JSInspectionSuppressor whether the unused-imports inspection is suppressed at this
   * declaration; the next method does the same for TypeScript import statements.
   */
  public static boolean isES6SuppressedUnused(@NotNull ES6ImportDeclaration importDeclaration) {
    return new JSInspectionSuppressor().isSuppressedFor(importDeclaration, ES6UnusedImportsInspection.SHORT_NAME);
  }

  public static boolean isTypeScriptSuppressedUnused(@NotNull TypeScriptImportStatement importDeclaration) {
    return new JSInspectionSuppressor().isSuppressedFor(importDeclaration, ES6UnusedImportsInspection.SHORT_NAME);
  }

  /**
   * Returns an UnusedInfo with position -1 and no previous anchor, whose unused sets and flags are
   * already filled, so callers never see an unfilled result.
   */
  @NotNull
  public static ES6UnusedImportsHelper.UnusedInfo getInfo(@NotNull final ES6ImportDeclaration declaration) {
    ES6UnusedImportsHelper.UnusedInfo info = new ES6UnusedImportsHelper.UnusedInfo(declaration);
    info.fillUsages();
    return info;
  }

  /**
   * Stores the caller's position and previous anchor as given; they are only returned by getters
   * and take no part in the usage analysis.
   */
  @NotNull
  public static UnusedInfo getInfo(@NotNull ES6ImportDeclaration declaration, int position, @Nullable UnusedInfo prevAnchor) {
    UnusedInfo info = new UnusedInfo(declaration, position, prevAnchor);
    info.fillUsages();
    return info;
  }

  /**
   * An exported statement, one with an empty name, or one with neither an external nor an internal
   * module reference is never reported unused; otherwise the statement's own name is searched in
   * its export scope.
   */
  public static boolean isUnusedTypeScriptImport(@NotNull TypeScriptImportStatement statement) {
    if (statement.isExported()) return false;
    String name = statement.getName();
    if (StringUtil.isEmpty(name)) return false;
    if (statement.getExternalModuleReference() == null && statement.getInternalModuleReference() == null) {
      return false;
    }

    return isUnusedInContainer(name, statement);
  }

  /**
   * True when any registered ImplicitUsageProvider claims the element, which makes every caller
   * treat it as used.
   */
  private static boolean isImplicitlyUsed(@NotNull PsiElement element) {
    return ContainerUtil.exists(ImplicitUsageProvider.EP_NAME.getExtensionList(), provider -> provider.isImplicitUsage(element));
  }

  /**
   * The alias is searched under its own name, since local code refers to the alias rather than to
   * the imported name.
   */
  private static boolean isUnusedAlias(@NotNull ES6ImportSpecifierAlias alias) {
    return isUnusedInContainer(alias.getName(), alias);
  }

  /**
   * Check if import specifier is unused.
   */
  private static boolean isUnusedSpecifier(@NotNull ES6ImportSpecifier specifier) {
    if (isImplicitlyUsed(specifier)) return false;

    // Without an export scope there is nowhere to search, so the specifier counts as used.
    final JSElement container = ES6PsiUtil.getExportScope(specifier);
    if (container == null) {
      return false;
    }

    if (hasJSXReference(specifier.getReferenceName(), container)) {
      return false;
    }

    // Resolves without incomplete-code results, then keeps only results that pass isValid.
    final ResolveResult[] resolveResults = specifier.multiResolve(false);
    final List<ResolveResult> validResolveResults = ContainerUtil.filter(resolveResults, ES6UnusedImportsHelper::isValid);

    // A specifier that resolves to nothing falls back to searching for references to the specifier
    // itself.
    if (resolveResults.length == 0) {
      return !hasLocalReferences(specifier, container);
    }

    // If resolving gave results but none passed isValid, the specifier is treated as used and not
    // reported.
    if (validResolveResults.isEmpty()) {
      return false;
    }

    // Each valid target is searched in turn; forEach stops and returns false at the first
    // reference judged to be a usage through this specifier.
    for (ResolveResult resolveResult : validResolveResults) {
      PsiElement element = resolveResult.getElement();
      // isValid has already rejected results with a null element, so this holds.
      assert element != null;

      Query<PsiReference> query = getLocalReferencesQuery(element, container);
      boolean result = query.forEach((Processor<PsiReference>)given -> {
        PsiReference reference = given;
        ApplicationManager.getApplication().assertReadAccessAllowed();
        ProgressManager.checkCanceled();
        PsiElement referenceElement = reference.getElement();
        // Another import specifier of the same target in the same export scope is skipped, since
        // returning true continues the search without counting a usage.
        if (referenceElement instanceof ES6ImportSpecifier) {
          PsiElement containerForReference = ES6PsiUtil.getExportScope(referenceElement);
          if (container == containerForReference) return true;
        }

        // A reference expression counts as a usage only if one of its resolve results reports this
        // specifier as the ES6 import it came through.
        if (referenceElement instanceof JSReferenceExpression) {
          JSReferenceExpression referenceExpression = (JSReferenceExpression)referenceElement;
          return !isReferenceExpressionResolvedThroughSpecifier(referenceExpression, specifier);
        }

        // Any other reference is tried by resolving its canonical text locally against the
        // specifier.
        return !isReferenceCanBeResolvedToSpecifier(referenceElement, specifier, reference.getCanonicalText());
      });

      // One used target is enough to keep the specifier; it is reported unused only after every
      // target's search runs to the end.
      if (!result) {
        return false;
      }
    }

    return true;
  }

  /**
   * Accepts a result that has an element and is valid, or a JSResolveResult whose only problem is
   * TS_NEED_TO_BE_INCLUDED_TO_CONFIG; any other invalid result is rejected.
   */
  private static boolean isValid(@NotNull ResolveResult result) {
    PsiElement element = result.getElement();
    if (element == null) return false;
    if (result.isValidResult()) {
      return true;
    }
    else if (result instanceof JSResolveResult) {
      JSResolveResult.ProblemKind kind = ((JSResolveResult)result).getResolveProblemKind();
      if (kind == JSResolveResult.ProblemKind.TS_NEED_TO_BE_INCLUDED_TO_CONFIG) {
        return true;
      }
    }

    return false;
  }

  private static boolean isUnusedImportedBinding(@NotNull ES6ImportedBinding binding) {
    final String name = binding.getName();
    return isUnusedInContainer(name, binding);
  }

  private static boolean isReferenceExpressionResolvedThroughSpecifier(@NotNull JSReferenceExpression referenceExpression,
                                                                       @NotNull PsiElement importSpecifier) {
    // Only JSResolveResult carries the ES6 import a candidate was reached through, so other
    // candidate types never match.
    for (ResolveResult candidate : referenceExpression.multiResolve(false)) {
      if (candidate instanceof JSResolveResult) {
        JSResolveResult resolveResult = (JSResolveResult)candidate;
        if (importSpecifier.equals(resolveResult.getES6Import())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Offers the specifier as the sole candidate to a local, type-context resolve of the name;
   * execute is negated, so a false return, meaning processing stopped on a match, reports true.
   */
  private static boolean isReferenceCanBeResolvedToSpecifier(@NotNull PsiElement referenceElement,
                                                             @NotNull PsiElement importSpecifier,
                                                             @NotNull String name) {
    ResolveResultSink sink = new ResolveResultSink(referenceElement, name);
    SinkResolveProcessor<ResolveResultSink> processor = new SinkResolveProcessor<ResolveResultSink>(sink);
    processor.setTypeContext(true);
    processor.setLocalResolve(true);

    return !processor.execute(importSpecifier, ResolveState.initial());
  }

  /**
   * Implicit usage, a missing scope, a null name or a JSX reference all count as used; only after
   * these does a reference search run, and no reference in scope means unused.
   */
  public static boolean isUnusedInContainer(@Nullable String name, @NotNull PsiElement refElement) {
    if (isImplicitlyUsed(refElement)) {
      return false;
    }

    JSElement container = ES6PsiUtil.getExportScope(refElement);
    if (container == null || name == null || hasJSXReference(name, container)) {
      return false;
    }

    return !hasLocalReferences(refElement, container);
  }

  /**
   * Applies only to JSX dialects. For example, <Foo.Bar/> records "Foo", so an import named Foo is
   * used; a name equal to the fragment factory is used when a <></> fragment recorded the empty
   * string; a name equal to jsxFactory is used whenever any tag exists. An empty tag set makes
   * nothing JSX-used.
   */
  private static boolean hasJSXReference(@Nullable String name, @NotNull JSElement container) {
    if (name == null || !DialectDetector.isJSX(container)) {
      return false;
    }

    Pair<JSXNamespaceInfo, Collection<String>> pair = getUsedJSXInfo(container);
    JSXNamespaceInfo info = pair.first;
    Collection<String> tags = pair.second;
    if (tags.isEmpty()) return false;

    if (Objects.equals(name, info.getFragmentFactoryOrDefault())) {
      //We can use <></>, however it does not contain name factory
      if (tags.contains("")) {
        return true;
      }
    }

    return tags.contains(name) || Objects.equals(info.jsxFactory, name);
  }

  private static boolean hasLocalReferences(@NotNull PsiElement refElement, @NotNull PsiElement container) {
    // findFirst stops at the first hit, so this is cheaper than collecting all references.
    Query<PsiReference> search = getLocalReferencesQuery(refElement, container);
    return search.findFirst() != null;
  }

  @NotNull
  private static Query<PsiReference> getLocalReferencesQuery(@NotNull PsiElement refElement, @NotNull PsiElement container) {
    LocalSearchScope scope = new LocalSearchScope(container);
    return ReferencesSearch.search(refElement, scope, true);
  }

  @NotNull
  public static Pair<JSXNamespaceInfo, Collection<String>> getUsedJSXInfo(@NotNull JSElement element) {
    // The cached value is stored on the element and computed by JSX_INFO_PROVIDER with the element
    // as its parameter.
    return CachedValuesManager.getManager(element.getProject()).getParameterizedCachedValue(element, JSX_INFO_KEY, JSX_INFO_PROVIDER, false, element);
  }

  private static final ParameterizedCachedValueProvider<Pair<JSXNamespaceInfo, Collection<String>>, JSElement> JSX_INFO_PROVIDER = param -> {
    JSXNamespaceInfo namespace = JSXNamespaceProvider.getDefaultNamespace(param);
    Collection<String> tags = calcUsedJSXTags(param);

    // The result depends on the container and on the type invalidation dependency, so a change to
    // either drops the cached pair.
    return CachedValueProvider.Result.create(Pair.create(namespace, tags), param, JSTypeUtils.getTypeInvalidationDependency());
  };

  public static final Key<ParameterizedCachedValue<Pair<JSXNamespaceInfo, Collection<String>>, JSElement>> JSX_INFO_KEY =
    Key.create("jsx.namespace.info");

  @NotNull
  private static Collection<String> calcUsedJSXTags(@NotNull JSElement container) {
    // A set collapses repeated tag names, so a tag used many times is recorded once.
    Collection<String> results = new HashSet<String>();
    container.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitJSLiteralExpression(@NotNull final JSLiteralExpression node) {
        // Tags are recorded by the first dot-separated segment of their name; a tag with an empty
        // name, such as a fragment, is recorded as the empty string.
        if (node instanceof XmlTag) {
          String name = node.getName();
          if (!StringUtil.isEmpty(name)) {
            List<String> strings = StringUtil.split(name, ".");
            if (!strings.isEmpty())
              results.add(ContainerUtil.getFirstItem(strings));
          }
          else {
            results.add("");
          }
        }

        // Calling the super method keeps the walk going into nested tags.
        super.visitJSLiteralExpression(node);
      }
    });

    return results;
  }

  /**
   * Holds the analysis result for one import declaration; the sets and flags are empty or false
   * until fillUsages runs, which getInfo does once right after construction.
   */
  public static class UnusedInfo {
    @NotNull
    private final ES6ImportDeclaration myDeclaration;
    private final Collection<ES6ImportedBinding> myUnusedBindings;
    private final Collection<ES6ImportSpecifier> myUnusedSpecifiers;
    private boolean myIsUnused;
    private boolean mySideEffectImport;
    /**
     * -1 when built by the one-argument constructor; otherwise whatever the caller passed.
     */
    private final int myPosition;
    @Nullable
    private final UnusedInfo myPrevAnchor;

    @NotNull
    public ES6ImportDeclaration getDeclaration() {
      return myDeclaration;
    }

    @NotNull
    public Collection<ES6ImportedBinding> getUnusedBindings() {
      // Returns the live mutable set filled by fillUsages, not a copy.
      return myUnusedBindings;
    }
    @NotNull
    public Collection<ES6ImportSpecifier> getUnusedSpecifiers() {
      return myUnusedSpecifiers;
    }

    public boolean isAllUnused() {
      return myIsUnused;
    }

    public UnusedInfo(@NotNull ES6ImportDeclaration declaration) {
      myUnusedBindings = new HashSet<ES6ImportedBinding>();
      myUnusedSpecifiers = new HashSet<ES6ImportSpecifier>();
      myDeclaration = declaration;
      myPosition = -1;
      myPrevAnchor = null;
    }

    public UnusedInfo(@NotNull ES6ImportDeclaration declaration, int pos, @Nullable UnusedInfo prevAnchor) {
      myUnusedBindings = new HashSet<ES6ImportedBinding>();
      myUnusedSpecifiers = new HashSet<ES6ImportSpecifier>();
      myDeclaration = declaration;
      myPosition = pos;
      myPrevAnchor = prevAnchor;
    }
    /**
     * Reads the declaration's names directly, not the computed sets, so it does not depend on
     * fillUsages having run.
     */
    public boolean isEmpty() {
      return myDeclaration.getImportSpecifiers().length == 0
             && myDeclaration.getImportedBindings().length == 0;
    }

    public boolean isSideEffectImport() {
      return mySideEffectImport;
    }

    /**
     * Example: for import A, {b as c, d} from 'm' where only c is used, d and A go into the unused
     * sets and hasUsages becomes true, so isAllUnused stays false.
     */
    private void fillUsages() {
      boolean hasUsages = false;
      ES6ImportSpecifier[] specifiers = myDeclaration.getImportSpecifiers();

      for (ES6ImportSpecifier specifier : specifiers) {
        ES6ImportSpecifierAlias alias = specifier.getAlias();
        // && binds tighter than ||, so a specifier with an alias is judged by the alias alone and
        // one without an alias by the full specifier check.
        if ((alias != null && isUnusedAlias(alias)) || alias == null && isUnusedSpecifier(specifier)) {
          myUnusedSpecifiers.add(specifier);
        } else {
          hasUsages = true;
        }
      }

      ES6ImportedBinding[] bindings = myDeclaration.getImportedBindings();
      for (ES6ImportedBinding binding : bindings) {
        if (isUnusedImportedBinding(binding)) {
          myUnusedBindings.add(binding);
        } else {
          hasUsages = true;
        }
      }

      // A declaration that imports no names but has non-empty module text is a side-effect import,
      // and such a declaration is never reported as all unused.
      mySideEffectImport = isEmpty() && !StringUtil.isEmpty(myDeclaration.getImportModuleText());
      // A declaration with no names and empty module text is not a side-effect import and has no
      // usages, so it is reported as all unused.
      myIsUnused = !mySideEffectImport && !hasUsages;
    }

    public int getPosition() {
      return myPosition;
    }

    @Nullable
    public UnusedInfo getPrevAnchor() {
      return myPrevAnchor;
    }
  }
}
