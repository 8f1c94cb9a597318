/*
 * Builds the edges between the diagram nodes it is given. Nodes are first split into module and
 * library maps. Each module's order entries, excluding the SDK and the module's own sources and
 * limited to production scope unless all relationships are visible, are then walked. Library edges
 * are added at once, while module-to-module pairs are held until the strongly connected components
 * of the project module graph mark which of them lie on a cycle. Only dependencies whose target is
 * itself on the diagram produce an edge.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.util.Chunk;
import com.intellij.util.Processor;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.graph.Graph;
import com.intellij.util.graph.GraphAlgorithms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class UmlModulesRelationshipHelper {

  private UmlModulesRelationshipHelper() {
  }

  public static List<ModulesUmlEdge> generateEdges(
    @NotNull final Map<ModuleItem, ModulesUmlNode> nodes, final Project project, final boolean allRelationshipsVisible) {
    final List<ModulesUmlEdge> edges = new ArrayList<ModulesUmlEdge>();

    final Map<Module, ModulesUmlNode> modulesNodes = new HashMap<Module, ModulesUmlNode>();
    final Map<Library, ModulesUmlNode> libraryNodes = new HashMap<Library, ModulesUmlNode>();

    for (final ModuleItem item : nodes.keySet()) {
      // Items that are neither a library nor a module get no entry and so no edges.
      if (item.isLibrary()) libraryNodes.put(item.getLibrary(), nodes.get(item));
      else if (item.isModule()) modulesNodes.put(item.getModule(), nodes.get(item));
    }

    // Module pairs are collected rather than turned into edges here, because their style depends
    // on the component computation below.
    final MultiMap<Module, Module> moduleEdges = new MultiMap<Module, Module>();
    for (final Module module : modulesNodes.keySet()) {
      final ModulesUmlNode from = modulesNodes.get(module);

      OrderEnumerator enumerator = OrderEnumerator.orderEntries(module).withoutSdk().withoutModuleSourceEntries();
      // When not all relationships are visible, test-scope dependencies are dropped.
      if (!allRelationshipsVisible) {
        enumerator = enumerator.productionOnly();
      }

      final OrderEnumerator finalEnumerator = enumerator;
      enumerator.forEachModule(new Processor<Module>() {
        @Override
        public boolean process(final Module dep) {
          ModulesUmlNode to = modulesNodes.get(dep);
          if (to != null) {
              moduleEdges.putValue(module, dep);
          }
          // Returning true keeps the enumeration going through every dependency.
          return true;
        }
      });

      finalEnumerator.forEachLibrary(new Processor<Library>() {
        @Override
        public boolean process(final Library library) {
          final ModulesUmlNode to = libraryNodes.get(library);
          if (to != null) {
            // Library edges always use LIB, because cycles are only computed among modules.
            edges.add(new ModulesUmlEdge(from, to, ModulesUmlRelationships.LIB));
          }
          return true;
        }
      });
    }

    GraphAlgorithms internalGraphAlg = GraphAlgorithms.getInstance();

    // Components are taken over the whole project's module graph with the same test-scope flag, so
    // a cycle through modules not on the diagram still counts. For example, with A->B->C->A and
    // only A and B shown, the A->B edge is drawn as CIRCLE_DEPENDENCY.
    Graph<Chunk<Module>> graph = internalGraphAlg.computeSCCGraph(ModuleManager.getInstance(project).moduleGraph(allRelationshipsVisible));
    Map<Module, Chunk<Module>> module2Chunk = new HashMap<Module, Chunk<Module>>();
    for (Chunk<Module> ch : graph.getNodes()) {
        for (Module m: ch.getNodes()) {
            module2Chunk.put(m, ch);
        }
    }
    for (Module from: moduleEdges.keySet()) {
        for (Module to : moduleEdges.get(from)) {
            // Two modules share a chunk exactly when each can reach the other.
            boolean cyclic = module2Chunk.get(from).equals(module2Chunk.get(to));
            DiagramRelationshipInfo relationship = cyclic ? ModulesUmlRelationships.CIRCLE_DEPENDENCY : ModulesUmlRelationships.MODULE;
            edges.add(new ModulesUmlEdge(modulesNodes.get(from), modulesNodes.get(to), relationship));
        }
    }
    // Library edges come first in the list, followed by the module edges.
    return edges;
  }
}
