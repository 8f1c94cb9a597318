/*
 * Keeps the models of an edited object tree in a map by object identity and property key, and
 * keeps them in step with the elements of an ElementOwner. register stores a model and loads its
 * state from its element. modelModified writes a changed state back to its element, records the
 * model and fires modified. applyModified later fires applied once for each recorded model.
 * removeObject works depth first, so children go before their parent.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.DbModelTransactionManager;
import com.intellij.database.schemaEditor.DbObjectEditorBuilder;
import com.intellij.database.schemaEditor.DbObjectEditorFactory;
import com.intellij.database.schemaEditor.ElementIdentity;
import com.intellij.database.schemaEditor.ElementMatcher;
import com.intellij.database.schemaEditor.ElementOwner;
import com.intellij.database.schemaEditor.model.applier.DbModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbStructureObjectModelApplier;
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState;
import com.intellij.database.util.Version;
import com.intellij.openapi.project.Project;
import com.intellij.util.EventDispatcher;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Holds the models of an edited object tree: each object's structure node and property models, found by
 * object and property. A change of a state is written to its object at once and told to the listeners.
 */
public class DbEditorModelController {
  private final Project myProject;
  private final DbObjectEditorFactory myFactory;
  private final ElementOwner myOwner;
  private final ElementMatcher myMatcher;
  /**
   * Keys compare object identities by reference, so a second model for the same object and key
   * replaces the first but keeps its place; that insertion order is the order getModels returns.
   */
  private final Map<DbModelIdentity, DbEditorModel<?, ?>> myModels = new LinkedHashMap<>();
  /**
   * A set, so a model changed several times before applyModified gets one applied event, in the
   * order of its first change.
   */
  private final Set<DbEditorModel<?, ?>> myModified = new LinkedHashSet<>();
  private final EventDispatcher<DbEditorModelListener> myEventDispatcher = EventDispatcher.create(DbEditorModelListener.class);
  private final DbModelTransactionManager myTransactionManager = new DbModelTransactionManager(this);
  /**
   * The model whose state register is loading; it is non-null only inside that try block.
   */
  private DbEditorModel<?, ?> myLoading;

  public DbEditorModelController(@Nullable Project project, @NotNull DbObjectEditorFactory factory, @NotNull ElementOwner owner) {
    myProject = project;
    myFactory = factory;
    myOwner = owner;
    // The matcher is built over the state before the edit, which is null for a model that is new
    // altogether.
    myMatcher = new ElementMatcher(owner.getOriginal());
  }

  public Project getProject() {
    return myProject;
  }

  public @NotNull DbObjectEditorFactory getFactory() {
    return myFactory;
  }

  public @NotNull DbObjectEditorBuilder getBuilder() {
    return myFactory.getBuilder();
  }

  public @NotNull ElementMatcher getMatcher() {
    return myMatcher;
  }

  public @NotNull ElementOwner getOwner() {
    return myOwner;
  }

  public @NotNull EventDispatcher<DbEditorModelListener> getEventDispatcher() {
    return myEventDispatcher;
  }

  public @NotNull DbModelTransactionManager getTransactionManager() {
    return myTransactionManager;
  }

  public <T> T accessActualOwner(@NotNull Function<ElementOwner, T> action) {
    return action.apply(myOwner);
  }

  public @NotNull Dbms getDbms(@NotNull ElementIdentity<?> id) {
    return getBuilder().getDbms(this, id);
  }

  public @Nullable Version getServerVersion(@NotNull ElementIdentity<?> id) {
    return getBuilder().getServerVersion(this, id);
  }

  public @Nullable DbEditorModel<?, ?> resolveModel(@NotNull DbModelIdentity identity) {
    return myModels.get(identity);
  }

  @SuppressWarnings("unchecked")
  public <E extends BasicElement> DbEditorModel<E, DbStructureObjectModelState<E>> getStructureNodeModel(@NotNull ElementIdentity<E> id) {
    return (DbEditorModel<E, DbStructureObjectModelState<E>>)myModels.get(new DbModelIdentity(id, DbStructureObjectModelApplier.ID));
  }

  /** The models of the object, its structure node first. */
  public @NotNull List<DbEditorModel<?, ?>> getModels(@NotNull ElementIdentity<?> id) {
    List<DbEditorModel<?, ?>> result = new ArrayList<>();
    // Scans every model and compares identities by reference, so the cost grows with the whole
    // tree, not with this object.
    for (DbEditorModel<?, ?> model : myModels.values()) {
      if (model.getIdentity() == id) result.add(model);
    }
    return result;
  }

  /** Registers the model and fills its state from its object. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void register(@NotNull DbEditorModel<?, ?> model) {
    myModels.put(new DbModelIdentity(model.getIdentity(), model.getModelInternalKey()), model);
    BasicElement element = myOwner.find(model.getIdentity());
    // Structure node models have no element property to load, so their state is left as built.
    if (element != null && !(model.getModelInternalKey() == DbStructureObjectModelApplier.ID)) {
      // While myLoading is set, the state's change reports during the load reach modelModified and
      // are dropped there, so loading neither writes back nor counts as an edit.
      myLoading = model;
      try {
        ((DbModelApplier)model.getApplier()).applyToState(element, model.getState());
      }
      finally {
        // Cleared in finally so that a failing applier does not leave the model muted for good.
        myLoading = null;
      }
    }
    myEventDispatcher.getMulticaster().created(model);
  }

  /** Writes the changed state to its object and tells the listeners; applied at the end of the transaction. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void modelModified(@NotNull DbEditorModel<?, ?> model) {
    // Ignores the load in progress and models that are not registered, such as ones removeObject
    // has already dropped; containsValue is a linear scan.
    if (model == myLoading || !myModels.containsValue(model)) return;
    BasicElement element = myOwner.find(model.getIdentity());
    if (element != null && model.getModelInternalKey() != DbStructureObjectModelApplier.ID) {
      ((DbModelApplier)model.getApplier()).applyToModel(model.getState(), element);
    }
    myModified.add(model);
    myEventDispatcher.getMulticaster().modified(model);
  }

  public void applyModified() {
    // Copies and clears before firing, so a model a listener changes during applied goes into a
    // fresh set and waits for the next applyModified.
    List<DbEditorModel<?, ?>> modified = new ArrayList<>(myModified);
    myModified.clear();
    for (DbEditorModel<?, ?> model : modified) myEventDispatcher.getMulticaster().applied(model);
  }

  /** Takes the object, its children and their models out of the edited model. */
  public void removeObject(@NotNull ElementIdentity<?> id) {
    // Recurses into children first, so their models and removed events come before the parent's;
    // the owner returns a filtered list, so removal during the loop is allowed.
    for (ElementIdentity<?> child : myOwner.children(id)) removeObject(child);
    List<DbEditorModel<?, ?>> models = getModels(id);
    myModels.values().removeAll(models);
    myOwner.remove(id);
    // Listeners are told only after the models and elements are gone, so resolveModel for them
    // already returns null.
    for (DbEditorModel<?, ?> model : models) myEventDispatcher.getMulticaster().removed(model);
  }
}
