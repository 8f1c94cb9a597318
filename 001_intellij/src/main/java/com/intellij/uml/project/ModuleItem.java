package com.intellij.uml.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService;
import com.intellij.pom.Navigatable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An element of the module diagram: a module of the project or a library that modules depend on.
 */
public final class ModuleItem {
  private static final String LIBRARY_PREFIX = "library:";

  private final Module myModule;
  private final Library myLibrary;
  private final Project myProject;

  public ModuleItem(@NotNull Module module) {
    myModule = module;
    myLibrary = null;
    myProject = module.getProject();
  }

  public ModuleItem(@NotNull Library library, @NotNull Project project) {
    myModule = null;
    myLibrary = library;
    myProject = project;
  }

  public boolean isModule() {
    return myModule != null;
  }

  public boolean isLibrary() {
    return myLibrary != null;
  }

  public Module getModule() {
    return myModule;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  /**
   * Goes to the item's page of the project settings.
   */
  public @NotNull Navigatable getNavigatable() {
    return new Navigatable() {
      @Override
      public void navigate(boolean requestFocus) {
        ProjectSettingsService settings = ProjectSettingsService.getInstance(myProject);
        if (isModule()) settings.openModuleSettings(myModule); else settings.openLibrary(myLibrary);
      }

      @Override
      public boolean canNavigate() {
        return true;
      }
    };
  }

  /**
   * A module's name, or a library's name after "library:".
   */
  public @NotNull String getQualifiedName() {
    return isModule() ? myModule.getName() : LIBRARY_PREFIX + myLibrary.getName();
  }

  /**
   * The item whose qualified name is fqn; a library is looked up among the modules' dependencies.
   *
   * @throws IllegalArgumentException when the project holds no such module or library
   */
  public static @NotNull ModuleItem fromFQN(@NotNull String fqn, @NotNull Project project) {
    ModuleManager manager = ModuleManager.getInstance(project);
    if (!fqn.startsWith(LIBRARY_PREFIX)) {
      Module module = manager.findModuleByName(fqn);
      if (module != null) return new ModuleItem(module);
    }
    else {
      String name = fqn.substring(LIBRARY_PREFIX.length());
      Library[] found = new Library[1];
      for (Module module : manager.getModules()) {
        OrderEnumerator.orderEntries(module).forEachLibrary(library -> {
          if (name.equals(library.getName())) found[0] = library;
          return found[0] == null;
        });
        if (found[0] != null) return new ModuleItem(found[0], project);
      }
    }
    throw new IllegalArgumentException("No module or library " + fqn + " in " + project.getName());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ModuleItem that && Objects.equals(myModule, that.myModule) && Objects.equals(myLibrary, that.myLibrary);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myModule, myLibrary);
  }
}
