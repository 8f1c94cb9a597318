package com.intellij.uml.project;

import com.intellij.diagram.extras.providers.DiagramDnDProvider;

/**
 * Drag and drop of modules onto the module diagram.
 */
public final class ModulesUmlDnDProvider implements DiagramDnDProvider<ModuleItem> {
}
