/*
 * Ties the module diagram together for the diagram framework. One element manager, VFS resolver
 * and extras are held for the provider's whole life, while createDataModel builds a new
 * ModulesUmlDataModel for each diagram.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramElementManager;
import com.intellij.diagram.DiagramProvider;
import com.intellij.diagram.DiagramVfsResolver;
import com.intellij.diagram.extras.DiagramExtras;
import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The module diagram (registered under com.intellij.diagram.Provider): the project's modules and the libraries they use,
 * with their dependencies.
 */
public final class ModulesUmlProvider extends DiagramProvider<ModuleItem> {
  public static final String ID = "MODULES";

  private final ModulesUmlElementManager myElementManager = new ModulesUmlElementManager();
  private final ModulesUmlVfsResolver myVfsResolver = new ModulesUmlVfsResolver();
  private final ModulesUmlExtras myExtras = new ModulesUmlExtras();

  public static ModulesUmlProvider getInstance() {
    // Returns the instance the platform created from the extension point rather than a new one, so
    // every node shares this provider's managers.
    return EP_NAME.findExtensionOrFail(ModulesUmlProvider.class);
  }

  @Override
  public @NotNull String getID() {
    return ID;
  }

  @Override
  public @NotNull DiagramElementManager<ModuleItem> getElementManager() {
    return myElementManager;
  }

  @Override
  public @NotNull DiagramVfsResolver<ModuleItem> getVfsResolver() {
    return myVfsResolver;
  }

  @Override
  public @NotNull DiagramExtras<ModuleItem> getExtras() {
    return myExtras;
  }

  @Override
  public @NotNull DiagramDataModel<ModuleItem> createDataModel(@NotNull Project project, @Nullable ModuleItem element,
                                                               @Nullable VirtualFile file, @NotNull DiagramState presentation) {
    // The start element and file are not passed on; the model gets only the project, this provider
    // and the presentation state, and works out its contents itself.
    return new ModulesUmlDataModel(project, this, presentation);
  }
}
