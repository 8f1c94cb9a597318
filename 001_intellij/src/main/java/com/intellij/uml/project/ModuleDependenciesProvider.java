package com.intellij.uml.project;

import com.intellij.diagram.DiagramElementsProvider;

/**
 * The elements a module of the diagram leads to: its dependencies.
 */
public final class ModuleDependenciesProvider implements DiagramElementsProvider<ModuleItem> {
}
