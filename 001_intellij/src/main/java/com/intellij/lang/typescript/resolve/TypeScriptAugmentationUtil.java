/*
 * Maps each TypeScript module to the ambient augmentation modules that target it. A scope element
 * is chosen for the caller's context, and for that scope every augmentation module found by
 * TypeScriptUtil is resolved to its target modules. The result is cached on the scope element as a
 * target-to-augmentations map, which is rebuilt after type invalidation or project root changes.
 * Resolving one augmentation adds the modules its reference points to, plus modules reached
 * through `export *` chains that locally declare one of the augmentation's child names.
 * getAugmentations merges results for several modules, and isExternalModuleAugmentation classifies
 * a candidate by its enclosing export scopes.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSStubSafeUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptAugmentationUtil {

  /**
   * Cache key on the scope element: the map from each augmented module to its augmentation
   * modules, before any export filtering.
   */
  public static final Key<CachedValue<Map<PsiElement, Collection<PsiElement>>>> KEY = Key.create("module.aug.non.filtered");

  /**
   * @return the augmentation modules that augment the given module.
   * <p>
   * <b>Note:</b> Doesn't filter candidates by export rules, so the returned elements must be filtered before using them.
   */

  public static @NotNull Collection<PsiElement> getModuleAugmentations(@NotNull PsiElement context, @NotNull PsiElement module) {
    // Contexts that map to the same scope element, such as files under one tsconfig, share a
    // single cached map.
    PsiElement scopeElement = calculateScopeElement(context);
    // Null only when the context has no virtual file or is a predefined React library file; such
    // contexts get no augmentations.
    if (scopeElement == null) return Collections.emptyList();

    // The whole map is built once per scope element, and individual lookups then just read from
    // it.
    Map<PsiElement, Collection<PsiElement>> value =
      CachedValuesManager.getCachedValue(scopeElement,
                                         KEY,
                                         () -> {
                                           Map<PsiElement, Collection<PsiElement>> map = getModuleAugmentationsImpl(scopeElement);
                                           return CachedValueProvider.Result.create(
                                             map,
                                             JSTypeUtils.getTypeInvalidationDependency(),
                                             ProjectRootModificationTracker.getInstance(scopeElement.getProject())
                                           );
                                         });
    // A module that nothing augments gets an empty list rather than null.
    return value.getOrDefault(module, Collections.emptyList());
  }

  /**
   * Picks the scope in this order: the tsconfig file for the context, the containing file for
   * TypeScript outside node_modules, the PSI file of the package.json from TypeScriptUtil, and
   * finally the containing file again.
   */
  private static @Nullable PsiElement calculateScopeElement(@NotNull PsiElement context) {
    TypeScriptConfig candidate = TypeScriptConfigUtil.getConfigForPsiFile(context.getContainingFile(), true);

    if (candidate != null) {
      PsiFile file = context.getManager().findFile(candidate.getConfigFile());
      if (file != null) return file;
    }
    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(context);
    if (virtualFile == null || JSCorePredefinedLibrariesProvider.getReactPredefinedLibraryFiles().contains(virtualFile)) {
      return null;
    }

    // Without a tsconfig, a TypeScript file outside node_modules is its own scope, so its map
    // covers only what TypeScriptUtil finds for that file.
    if (DialectDetector.isTypeScript(context) &&
        !JSLibraryUtil.hasDirectoryInPath(virtualFile, "node_modules", null)) {
      return context.getContainingFile();
    }

    VirtualFile packageJson = TypeScriptUtil.getPackageJsonOutsideNodeModules(virtualFile);
    if (packageJson != null) {
      PsiFile file = context.getManager().findFile(packageJson);
      if (file != null) return file;
    }
    // Reached when the package.json is absent or has no PSI file.
    return context.getContainingFile();
  }

  /**
   * Inverts the relation from augmentation-to-targets into target-to-augmentations. For example,
   * if augmentations A1 and A2 both resolve to module M, the entry for M holds A1 and A2.
   */
  private static @NotNull Map<PsiElement, Collection<PsiElement>> getModuleAugmentationsImpl(@NotNull PsiElement scopeElement) {
    Project project = scopeElement.getProject();

    Collection<TypeScriptModule> augmentationModules = TypeScriptUtil.getAllAugmentationModules(project, scopeElement);
    if (augmentationModules.isEmpty()) return Collections.emptyMap();

    MultiMap<PsiElement, PsiElement> result = MultiMap.create();
    for (TypeScriptModule augmentation : augmentationModules) {
      // Resolution can be long for many augmentations, so cancellation is checked in both loops.
      ProgressManager.checkCanceled();

      Collection<PsiElement> elements = resolveAugmentation(augmentation);
      for (PsiElement resolvedModule : elements) {
        ProgressManager.checkCanceled();
        // An augmentation that resolves to several modules is recorded under each of them.
        result.putValue(resolvedModule, augmentation);
      }
    }
    return result.freezeValues();
  }

  /**
   * Returns the union of augmentations for all given modules in stream order. distinct removes an
   * augmentation that targets more than one of the modules.
   */
  public static @NotNull List<PsiElement> getAugmentations(@NotNull final PsiElement context,
                                                           @NotNull final Collection<? extends PsiElement> modules) {
    if (modules.isEmpty()) return ContainerUtil.emptyList();

    return StreamEx.of(modules)
      .flatCollection(el -> getModuleAugmentations(context, el))
      .distinct()
      .filter(augmentation -> {
        ProgressManager.checkCanceled();
        // skip augmentations whose file has no virtual file
        VirtualFile vFile = getVirtualFile(augmentation);
        return vFile != null;
      })
      .toList();
  }

  /**
   * Goes through the original file, so an element in a copied PSI file is judged by the virtual
   * file of the file it was copied from.
   */
  private static VirtualFile getVirtualFile(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    final PsiFile originalFile = file.getOriginalFile();
    return originalFile.getVirtualFile();
  }


  /**
   * Example: for `declare module "./a" { interface Foo {} }`, where ./a has `export * from "./b"`
   * and ./b declares Foo locally, the result holds the modules for ./a and ./b.
   */
  public static @NotNull Collection<PsiElement> resolveAugmentation(@NotNull final PsiElement augmentation) {
    final Collection<PsiElement> augmentedModules = JSFileReferencesUtil.resolveModuleReferences(augmentation);
    // Only named children contribute names; unnamed children are dropped by mapNotNull.
    List<String> augmentedNames = ContainerUtil.mapNotNull(JSStubSafeUtil.getStubSafeChildrenProperty(augmentation),
                                                           child -> child instanceof JSNamedElement ? ((JSNamedElement)child).getName() : null);
    // A set keeps a module reached both directly and through re-exports from appearing twice.
    HashSet<PsiElement> result = new HashSet<>(augmentedModules);
    augmentedModules.forEach(module -> processExportDeclarations(augmentedNames, module, result));
    return result;
  }

  private static void processExportDeclarations(@NotNull Collection<String> names, @NotNull PsiElement module, @NotNull Collection<PsiElement> result) {
    processExportDeclarations(names, module, result, new HashSet<>());
  }

  /**
   * visited stops cycles of `export *` between modules from recursing forever.
   */
  private static void processExportDeclarations(@NotNull Collection<String> names, @NotNull PsiElement module, @NotNull Collection<PsiElement> result,
                                                @NotNull Set<PsiElement> visited) {
    if (!visited.add(module)) return;
    final PsiElement[] exportDeclarations = JSStubBasedPsiTreeUtil.getChildrenByType(module, ES6PsiUtil.DECLARATIONS);
    for (PsiElement declaration : exportDeclarations) {
      // Only `export * from "..."` declarations are followed; named exports and export-all without
      // a from clause are ignored.
      if (declaration instanceof ES6ExportDeclaration exportDeclaration && exportDeclaration.isExportAll()) {
        final ES6FromClause fromClause = exportDeclaration.getFromClause();
        if (fromClause != null) {
          final String referenceText = fromClause.getReferenceText();
          if (referenceText != null) {
            JSFileReferencesUtil.resolveModuleReferenceWithoutMerge(declaration, referenceText).forEach(resolvedModule -> {
              // A re-exported module is added if it locally declares any one of the names.
              // Recursion continues either way, so a deeper module can match even when an
              // intermediate one declares nothing.
              if (ContainerUtil.or(names, name -> null != JSStubBasedPsiTreeUtil.resolveLocally(name, resolvedModule))) {
                result.add(resolvedModule);
              }
              processExportDeclarations(names, resolvedModule, result, visited);
            });
          }
        }
      }
    }
  }

  /**
   * True only for an ambient TypeScriptModule that either sits directly in a JS file reporting
   * isCommonJSModule, or sits in another ambient module whose own export scope is non-null and not
   * an external module. Every other case returns false.
   */
  public static boolean isExternalModuleAugmentation(final @NotNull PsiElement candidate) {
    if (candidate instanceof TypeScriptModule module) {
      if (!TypeScriptPsiUtil.isAmbientModule(module)) return false;
      final PsiElement container = ES6PsiUtil.getExportScope(module);
      if (container instanceof JSFile) {
        return ((JSFile)container).isCommonJSModule();
      }
      if (container instanceof TypeScriptModule && TypeScriptPsiUtil.isAmbientModule((TypeScriptModule)container)) {
        final PsiElement secondLevelParent = ES6PsiUtil.getExportScope(container);
        return secondLevelParent != null && !ES6PsiUtil.isExternalModule(secondLevelParent);
      }
    }
    return false;
  }
}
