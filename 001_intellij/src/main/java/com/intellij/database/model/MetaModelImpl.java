/*
 * MetaModelImpl records which object kinds may sit under which, built by MetaModelBuilder from
 * (parent, child) couples, a code-to-kind table and alias mappings, optionally seeded from a base
 * model. The constructor takes these collections as read-only views and picks out the namespace
 * kinds: SCHEMA or DATABASE appearing as a child. It also records each kind's paths by a
 * depth-first walk from ROOT. Queries for children and paths first pass the kind through
 * unaliased, so an alias shares its original's structure.
 */
package com.intellij.database.model;

import com.intellij.openapi.util.Couple;
import com.intellij.util.Functions;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBTreeTraverser;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.TreeTraversal;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MetaModelImpl implements MetaModel {
  /**
   * Each couple is (parent kind, child kind); the builder's linked set keeps insertion order and
   * collapses duplicate couples.
   */
  private final Set<Couple<ObjectKind>> objectClasses;
  /**
   * Maps a code to its kind; holds "root", each child kind's code, and each alias code pointing at
   * the original kind.
   */
  private final Map<String, ObjectKind> objectKinds;
  /**
   * Alias kind to original kind, consulted by unaliased.
   */
  private final Map<ObjectKind, ObjectKind> aliases;

  private final Set<ObjectKind> namespaces;
  /**
   * Per kind, the distinct paths found by the constructor's walk; the linked-set MultiMap drops
   * repeated paths and keeps discovery order.
   */
  private final MultiMap<ObjectKind, List<ObjectKind>> paths = MultiMap.createLinkedSet();

  public static @NotNull MetaModelBuilder builder() {
    return builder(null);
  }

  public static @NotNull MetaModelBuilder builder(@Nullable MetaModel base) {
    return new MetaModelBuilder(base);
  }

  public static final class MetaModelBuilder {

    private final Set<Couple<ObjectKind>> couples = ContainerUtil.newLinkedHashSet();
    private final Map<String, ObjectKind> kindsByCode = ContainerUtil.newLinkedHashMap();
    private final Map<ObjectKind, ObjectKind> aliases = ContainerUtil.newLinkedHashMap();

    /**
     * Registers "root" up front so findKind("root") yields ROOT. From a base model only couples
     * are copied, and only their child kinds are registered by code; base aliases are not carried
     * over.
     */
    private MetaModelBuilder(@Nullable MetaModel base) {
      this.kindsByCode.put("root", ObjectKind.ROOT);
      if (base != null) {
        for (Couple<ObjectKind> couple : base.getKindCouples()) {
          this.couples.add(couple);
          this.kindsByCode.put(couple.getSecond().code(), couple.getSecond());
        }
      }
    }

    /**
     * The class argument is ignored; this behaves exactly like the two-argument put.
     */
    public MetaModelBuilder put(ObjectKind parent, ObjectKind kind, Class<? extends DasObject> clazz) {
      return put(parent, kind);
    }

    public MetaModelBuilder put(ObjectKind parent, ObjectKind kind) {
      this.couples.add(Couple.of(parent, kind));
      // A later kind with the same code replaces the earlier mapping.
      this.kindsByCode.put(kind.code(), kind);
      return this;
    }

    public MetaModelBuilder putAlias(ObjectKind alias, ObjectKind original) {
      this.aliases.put(alias, original);
      // The alias code resolves straight to the original in findKind; no couple is added, so the
      // alias gets children only through unaliased.
      this.kindsByCode.put(alias.code(), original);
      return this;
    }

    public MetaModelImpl build() {
      return new MetaModelImpl(Collections.unmodifiableSet(couples), Collections.unmodifiableMap(kindsByCode),
                               Collections.unmodifiableMap(aliases));
    }
  }

  private MetaModelImpl(@NotNull Set<Couple<ObjectKind>> objectClasses,
                        @NotNull Map<String, ObjectKind> objectKinds,
                        @NotNull Map<ObjectKind, ObjectKind> aliases) {
    this.objectClasses = objectClasses;
    this.objectKinds = objectKinds;
    this.aliases = aliases;
    // Takes the child side of every couple and keeps SCHEMA and DATABASE kinds, preserving
    // first-seen order.
    this.namespaces = Collections.unmodifiableSet(JBIterable.from(objectClasses).transform(Functions.pairSecond()).filter(x -> x == ObjectKind.SCHEMA || x == ObjectKind.DATABASE).addAllTo(ContainerUtil.newLinkedHashSet()));

    // Lazy traversal from ROOT whose children come from getChildKinds, so aliases are resolved and
    // BODY is treated as a leaf.
    final JBIterable<ObjectKind> kids = JBTreeTraverser.<ObjectKind>from(k -> getChildKinds(k)).withRoot(ObjectKind.ROOT).traverse(TreeTraversal.INTERLEAVED_DFS);
    int max = objectKinds.size();
    // With 5 codes, paths of up to 5 kinds are kept and the walk is abandoned once a path exceeds
    // 25.
    int stop = max * max;
    // collect paths up to the number of kinds long; stop once paths grow far beyond that (cyclic kind graphs)
    for (TreeTraversal.TracingIt<ObjectKind> i = (TreeTraversal.TracingIt<ObjectKind>)kids.typedIterator(); i.hasNext(); ) {
      ObjectKind kind = i.next();
      // The chain of kinds the traversal holds between ROOT and the current kind.
      List<ObjectKind> backtrace = i.backtrace().toList();
      if (backtrace.size() <= max) paths.putValue(kind, ContainerUtil.newUnmodifiableList(backtrace));
      if (backtrace.size() > stop) break;
    }
  }

  @Override
  public @NotNull Set<Couple<ObjectKind>> getKindCouples() {
    return objectClasses;
  }

  @Override
  public @NotNull JBIterable<ObjectKind> getRootNamespaceKinds() {
    return getChildKinds(ObjectKind.ROOT);
  }

  /**
   * Scans all couples on each call and returns the children of the unaliased kind; BODY never has
   * children, whatever couples exist.
   */
  private @NotNull JBIterable<ObjectKind> getChildKinds(@NotNull ObjectKind kind) {
    ObjectKind adjusted = unaliased(kind);
    if (adjusted == ObjectKind.BODY) {
      return JBIterable.empty();
    }

    return JBIterable.from(getKindCouples()).filterMap(x -> x.first == adjusted ? x.second : null);
  }

  @Override
  public @NotNull Set<ObjectKind> getNamespaces() {
    return namespaces;
  }

  @Override
  public @NotNull JBIterable<List<ObjectKind>> getPathsToRoot(@NotNull ObjectKind kind) {
    // Kinds never reached by the constructor's walk have no stored paths.
    return JBIterable.from(paths.get(unaliased(kind)));
  }

  @Override
  public @Nullable ObjectKind findKind(@Nullable String kindCode) {
    // Null, empty or whitespace-only codes give null; " table " is trimmed to "table" before
    // lookup, and unknown codes also give null.
    if (kindCode == null) return null;
    kindCode = kindCode.trim();
    if (kindCode.isEmpty()) return null;
    return objectKinds.get(kindCode);
  }

  @Override
  public @NotNull ObjectKind unaliased(@NotNull ObjectKind kind) {
    // Resolves a single alias step; kinds without an alias entry come back unchanged.
    return ObjectUtils.chooseNotNull(aliases.get(kind), kind);
  }

  @Override
  public String toString() {
    // Lists kinds in code-table order, so an original that also has an alias appears twice.
    return objectKinds.values().toString();
  }
}
