/*
 * Decides whether the JavaScript sources of an npm package under node_modules are left out because
 * the package ships typings, and offers a navigable element that lets the user bring them back.
 * areSourcesExcluded climbs from an element to the nearest package.json and hands off to
 * arePackageSourcesExcluded, which checks the package name, then the per-project include set in
 * TypeScriptSettings, and last canExcludedSources. includeSourcesForPackage adds a name to that
 * set. createIncludeSourcesElement puts that step behind a confirmation dialog, refreshes the
 * node_modules libraries, and reruns GotoImplementation once indexing is done.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.typescript.TypeScriptSettings;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.AsyncResult;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class TypeScriptExcludeSourcesUtil {
  public static boolean areSourcesExcluded(@NotNull PsiElement element) {
    // The registry flag gates the whole feature; with it off, no element counts as excluded.
    if (!isExcludingJSSourcesEnabled()) {
      return false;
    }
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    // Elements with no backing virtual file are never treated as excluded.
    if (file == null) return false;

    Project project = element.getProject();
    // Disposed or default projects are skipped before their settings are read.
    if (!checkProject(project)) {
      return false;
    }

    VirtualFile json = PackageJsonUtil.findUpPackageJson(file);
    // Only the nearest package.json found upward counts, and only when it sits under node_modules,
    // so the project's own package.json yields false.
    if (json != null && TypeScriptUtil.isUnderNodeModules(json, project)) {
      PackageJsonData packageJson = PackageJsonData.getOrCreate(json);
      return arePackageSourcesExcluded(project, packageJson);
    }

    return false;
  }

  public static boolean checkProject(@NotNull Project project) {
    return !project.isDisposed() && !project.isDefault();
  }

  public static boolean arePackageSourcesExcluded(@NotNull Project project,
                                                  @NotNull PackageJsonData packageJson) {
    String name = packageJson.getName();
    // A package with no name cannot appear in the include set, and an @types package is itself the
    // typings, so neither is ever excluded.
    if (name == null || name.startsWith("@types/")) {
      return false;
    }

    TypeScriptSettings settings = TypeScriptSettings.getSettings(project);
    if (settings == null) {
      return false;
    }

    Set<String> packages = settings.getIncludedJSSourcePackages();
    // A name the user opted back in through includeSourcesForPackage overrides the typings check.
    if (packages.contains(name)) {
      return false;
    }

    return canExcludedSources(packageJson);
  }

  public static boolean isExcludingJSSourcesEnabled() {
    return Registry.is("javascript.exclude.source.if.package.has.typings");
  }

  public static void includeSourcesForPackage(@NotNull Project project, @NotNull String packageName) {
    final TypeScriptSettings settings = TypeScriptSettings.getSettings(project);
    if (settings == null || StringUtil.isEmpty(packageName) || !checkProject(project)) {
      return;
    }
    // The current set is copied and the copy is passed to the setter rather than changing the set
    // the settings returned; adding a name already present leaves it unchanged.
    Set<String> packages = ContainerUtil.newHashSet(settings.getIncludedJSSourcePackages());
    packages.add(packageName);
    settings.setIncludedJSSourcePackages(packages);
  }

  public static boolean canExcludedSources(@NotNull PackageJsonData data) {
    // Exclusion depends only on whether the package.json declares typings.
    return data.hasTypings();
  }

  @NotNull
  public static PsiElement createIncludeSourcesElement(@NotNull final PsiElement context) {
    final Project project = context.getProject();
    final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(context);
    // These asserts hold for any element where areSourcesExcluded returned true, because that path
    // needs a file, an enclosing package.json and a package name.
    assert virtualFile != null;

    final VirtualFile json = PackageJsonUtil.findUpPackageJson(virtualFile);
    assert json != null;

    PackageJsonData packageJson = PackageJsonData.getOrCreate(json);
    final String name = packageJson.getName();
    assert name != null;

    // The element is parented to context and shows a JavaScript icon, but it points at no real
    // code; all of its work happens in navigate.
    FakePsiElement includeElement = new FakePsiElement() {
      @Override
      public String getName() {
        return JavaScriptBundle.message("typescript.include.js.sources.element");
      }

      @Override
      public PsiElement getParent() {
        return context;
      }

      @Override
      public Icon getIcon(boolean open) {
        return AllIcons.FileTypes.JavaScript;
      }

      @Override
      public void navigate(boolean requestFocus) {
        int result = Messages.showYesNoDialog(project,
                                              JavaScriptBundle.message("typescript.include.js.sources.dialog.message", name),
                                              JavaScriptBundle.message("typescript.include.js.sources.dialog.title", name), null);
        if (result != Messages.YES) {
          return;
        }

        // The update runs later and is dropped if the project is disposed first; the check inside
        // covers a dispose between scheduling and running.
        ApplicationManager.getApplication().invokeLater(() -> {
          if (project.isDisposed()) return;

          includeSourcesForPackage(project, name);
          // Resetting the node_modules snapshot and committing library changes must happen under
          // write access; after this the package's sources become part of indexing.
          WriteAction.run(() -> {
            NodeModulesDirectoryManager.getInstance(project).resetSnapshot();
            JSLibraryManager.getInstance(project).commitChanges();
          });

          // once indexing is done, re-run "go to implementation" so the now included sources are found
          DumbService.getInstance(project).runWhenSmart(() -> {
            // The project may close while waiting for indexing to finish, so it is checked again
            // here.
            if (project.isDisposed()) return;
            String actionId = "GotoImplementation";
            final AnAction implementation = ActionManager.getInstance().getAction(actionId);
            if (implementation == null) {
              Logger.getInstance(TypeScriptExcludeSourcesUtil.class).error("Cannot file go to implementation action by id " + actionId);
              return;
            }

            // The action runs against the data context of whatever component now has focus, which
            // is delivered asynchronously.
            AsyncResult<DataContext> focus = DataManager.getInstance().getDataContextFromFocus();
            focus.doWhenDone((data) -> {
              if (project.isDisposed()) return;

              // The event is built with no input event, an empty place, a fresh presentation and
              // zero modifiers, as if the action had been invoked directly.
              AnActionEvent event = new AnActionEvent(null, data, "", new DefaultActionGroup().getTemplatePresentation(),
                                                      ActionManager.getInstance(), 0);
              implementation.actionPerformed(event);
            });
          });
        }, project.getDisposed());
      }
    };
    return includeElement;
  }
}
