/*
 * Builds the editor models for database objects and decides which models get an editor. For one
 * object, createStructureNodeModel finds the element or creates it, wraps it in an object model
 * and adds one model per property or reference. It also adds one family model per included child
 * kind, registers each with the controller, and returns a structure node over all of them.
 * addExisting repeats this for the owner's children, recursively, and files each child node into
 * its family. The remaining methods are defaults, mostly returning null, false, true or empty
 * values, which subclasses override for one kind of edited model.
 */
package com.intellij.database.schemaEditor;

import com.intellij.database.Dbms;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaField;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.model.DbEditorModel;
import com.intellij.database.schemaEditor.model.DbEditorModelBase;
import com.intellij.database.schemaEditor.model.DbEditorModelController;
import com.intellij.database.schemaEditor.model.DbModelRef;
import com.intellij.database.schemaEditor.model.applier.DbDirectReferenceModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbDirectReferenceModelMultiApplier;
import com.intellij.database.schemaEditor.model.applier.DbModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbPropertyModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbStructureObjectModelApplier;
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState;
import com.intellij.database.schemaEditor.model.state.DbDirectReferenceModelState;
import com.intellij.database.schemaEditor.model.state.DbModelState;
import com.intellij.database.schemaEditor.model.state.DbObjectModelState;
import com.intellij.database.schemaEditor.model.state.DbObjectProperties;
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState;
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState;
import com.intellij.database.schemaEditor.model.state.DbStructureNodeState;
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState;
import com.intellij.database.schemaEditor.model.state.DbTextModelState;
import com.intellij.database.schemaEditor.ui.DbEditor;
import com.intellij.database.schemaEditor.ui.DbEditorController;
import com.intellij.database.util.Version;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Decides what the editor of a model's objects is made of: the models of each object (its structure node, its
 * properties and references, the families of its children) and the editor of each model. Subclasses refine it
 * for one kind of edited model.
 */
public class DbObjectEditorBuilder {
  /**
   * Id of the property behind the object model in createStructureNodeModel; that property's getter
   * returns the element itself.
   */
  public static final BasicMetaId OBJECT = new BasicMetaId("object");

  /**
   * Default object editor: a plain DbEditor on the controller and model. The factory argument is
   * not used here.
   */
  protected @Nullable <E extends BasicElement, S extends DbModelState>
  DbEditor<E, S> createObjectEditorImpl(@NotNull DbObjectEditorFactory factory, @NotNull DbEditorController controller, @NotNull DbModelRef<E, S> model) {
    return new DbEditor<>(controller, model);
  }

  /**
   * Structure nodes and object models get no editor. Any other model gets one from the factory's
   * createObjectEditorImpl, cast without a check to the model's element and state types.
   */
  public @Nullable <E extends BasicElement, S extends DbModelState>
  DbEditor<E, S> createObjectEditor(@NotNull DbObjectEditorFactory factory, @NotNull DbEditorController controller, @NotNull DbModelRef<E, S> model) {
    //noinspection unchecked
    return shouldHaveEditor(model) ? (DbEditor<E, S>)factory.createObjectEditorImpl(controller, model) : null;
  }

  /** Adds the model of the reference to [models]; true when the reference is taken care of. */
  protected <E extends BasicElement> boolean createReferenceEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                        @NotNull DbEditorModelController controller,
                                                                        @NotNull ElementIdentity<E> id,
                                                                        @NotNull BasicMetaReference<E, ?> reference,
                                                                        @NotNull List<BasicMetaField<E>> fields,
                                                                        @NotNull List<DbEditorModel<E, ?>> models) {
    // Builds the model with this builder's own createReferenceEditorModel, whereas the property
    // variant below asks the factory.
    DbEditorModel<E, ?> model = createReferenceEditorModel(factory, controller, id, reference, fields);
    if (model != null) models.add(model);
    // When no model is made, nothing is added and the result is false.
    return model != null;
  }

  protected <E extends BasicElement> boolean createPropertyEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                       @NotNull DbEditorModelController controller,
                                                                       @NotNull ElementIdentity<E> id,
                                                                       @NotNull BasicMetaProperty<E, ?> property,
                                                                       @NotNull List<BasicMetaField<E>> fields,
                                                                       @NotNull List<DbEditorModel<E, ?>> models) {
    // The factory also receives the full field list.
    DbEditorModel<E, ?> model = factory.createPropertyEditorModel(controller, id, property, fields);
    if (model != null) models.add(model);
    return model != null;
  }

  /** Text for text values, a list for lists, one value for the rest. */
  protected @Nullable <E extends BasicElement> DbEditorModel<E, ?> createPropertyEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                                             @NotNull DbEditorModelController controller,
                                                                                             @NotNull ElementIdentity<E> id,
                                                                                             @NotNull BasicMetaProperty<E, ?> property,
                                                                                             @NotNull List<BasicMetaField<E>> fields) {
    BasicMetaType<?> type = property.getType();
    // The type is compared by identity with the BasicMetaType constants, so a property of type
    // ANY, for example, gets a DbSingleValueModelState.
    DbModelState state = type == BasicMetaType.TEXT ? new DbTextModelState()
                         : type == BasicMetaType.LIST ? new DbCollectionModelState<>(null)
                         : new DbSingleValueModelState();
    // The title comes from the factory for this identity and property id. Writing back goes
    // through a DbPropertyModelApplier on the property, and no multi-applier is set.
    return new DbEditorModelBase<>(controller, id, factory.getTitle(id, property.id), state, new DbPropertyModelApplier<>(property), null);
  }

  protected @Nullable <E extends BasicElement, T extends BasicElement> DbEditorModel<E, ?> createReferenceEditorModel(
    @NotNull DbObjectEditorFactory factory,
    @NotNull DbEditorModelController controller,
    @NotNull ElementIdentity<E> id,
    @NotNull BasicMetaReference<E, T> reference,
    @NotNull List<BasicMetaField<E>> fields) {
    // Every reference gets a direct-reference state, applier and multi-applier; the fields list is
    // not consulted.
    return new DbEditorModelBase<>(controller, id, factory.getTitle(id, reference.id), new DbDirectReferenceModelState<T>(),
                                   new DbDirectReferenceModelApplier<>(reference), new DbDirectReferenceModelMultiApplier<>());
  }

  protected boolean isIncludedInStructured(@NotNull BasicMetaObject<?> meta) {
    // By default every child kind is included. A kind excluded here gets no family in
    // createStructureNodeModel.
    return true;
  }

  public boolean shouldHaveEditor(@NotNull DbModelRef<?, ?> model) {
    // Only models whose state is neither a structure node nor an object model get an editor.
    return !(model.getState() instanceof DbStructureNodeState) && !(model.getState() instanceof DbObjectModelState);
  }

  /** The models of the properties and references of the object, in the order [prepareProperties] gives. */
  @SuppressWarnings("unchecked")
  public @NotNull <E extends BasicElement> List<DbEditorModel<E, ?>> createObjectPropertiesModels(@NotNull DbEditorModelController controller,
                                                                                                  @NotNull ElementIdentity<E> id,
                                                                                                  @Nullable List<BasicMetaId> invalid) {
    DbObjectEditorFactory factory = controller.getFactory();
    BasicMetaObject<E> meta = id.getMetaObject();
    // The list is copied so prepareProperties can reorder or drop fields without changing the list
    // the meta object returned.
    List<BasicMetaField<E>> fields = new ArrayList<>(meta.getFields());
    prepareProperties(factory, meta, fields);
    List<DbEditorModel<E, ?>> models = new ArrayList<>();
    for (BasicMetaField<E> field : fields) {
      // A null invalid list keeps every field. A non-null list keeps only the fields whose ids it
      // contains, so a list with one id yields at most one model.
      if (invalid != null && !invalid.contains(field.id)) continue;
      // References are tested before properties; a field that is neither is skipped.
      if (field instanceof BasicMetaReference<?, ?> reference) {
        createReferenceEditorModel(factory, controller, id, (BasicMetaReference<E, ?>)reference, fields, models);
      }
      else if (field instanceof BasicMetaProperty<?, ?> property) {
        createPropertyEditorModel(factory, controller, id, (BasicMetaProperty<E, ?>)property, fields, models);
      }
    }
    return models;
  }

  /**
   * The structure node of the object, made with its object model, property models and child families; a new
   * object of the identity is made first when the edited model has none.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected <T extends BasicElement> DbEditorModel<T, DbStructureObjectModelState<T>> createStructureNodeModel(@NotNull DbEditorModelController controller,
                                                                                                             @NotNull ElementIdentity<T> id) {
    ElementOwner owner = controller.getOwner();
    T element = owner.find(id);
    if (element == null) {
      ElementIdentity<?> parentId = controller.getMatcher().getParent(id);
      // The new element is created under the parent's element, or with null when the identity has
      // no parent. It is put into the owner so later lookups by the same identity find it.
      element = id.getMetaObject().newElement(parentId == null ? null : owner.find(parentId));
      if (element == null) throw new IllegalStateException("no factory for " + id.getMetaObject());
      owner.put(id, element);
    }
    DbObjectModelState<T> objectState =
      new DbObjectModelState<>(new DbObjectProperties<>(element, getDisplayName(id, element), id.getMetaObject()));
    DbEditorModel<T, DbObjectModelState<T>> objectModel =
      new DbEditorModelBase<>(controller, id, null, objectState, new DbPropertyModelApplier<>(new BasicMetaProperty<T, T>(OBJECT, BasicMetaType.ANY, e -> e, null)), null);
    controller.register(objectModel);
    // A null invalid list builds a model for every field.
    List<DbEditorModel<T, ?>> properties = createObjectPropertiesModels(controller, id, null);
    List<DbModelRef<T, ?>> subStates = new ArrayList<>();
    for (DbEditorModel<T, ?> property : properties) {
      controller.register(property);
      subStates.add(new DbModelRef<>(property));
    }
    // The property models become sub-states of the object model, each through its own DbModelRef.
    objectState.setSubStates(subStates);
    DbStructureObjectModelState<T> state = new DbStructureObjectModelState<>(new DbModelRef<>(objectModel));
    // A raw list, since family models of different child element types share it.
    List families = new ArrayList<>();
    for (BasicMetaObject<?> childMeta : id.getMetaObject().getChildMetas()) {
      if (!isIncludedInStructured(childMeta)) continue;
      DbStructureFamilyModelState<?> familyState = new DbStructureFamilyModelState<>(childMeta);
      // The family is titled with the child kind's plural name. Its property id is the kind's
      // code, and its getter always returns null.
      DbEditorModel family = new DbEditorModelBase<>(controller, id, childMeta.kind.getPluralPresentableName(), familyState,
                                                     new DbPropertyModelApplier<>(new BasicMetaProperty<T, Object>(new BasicMetaId(childMeta.kind.code()), BasicMetaType.ANY, e -> null, null)), null);
      controller.register(family);
      families.add(new DbModelRef<>(family));
    }
    state.setFamilies(families);
    // The structure node is titled with the display name and uses a property with id
    // DbStructureObjectModelApplier.ID whose getter returns the element itself.
    DbEditorModel<T, DbStructureObjectModelState<T>> node =
      new DbEditorModelBase<>(controller, id, getDisplayName(id, element), state,
                              new DbPropertyModelApplier<>(new BasicMetaProperty<T, T>(DbStructureObjectModelApplier.ID, BasicMetaType.ANY, e -> e, null)), null);
    // The node is registered last, after its object, property and family models.
    controller.register(node);
    return node;
  }

  public <T extends BasicElement> DbEditorModel<T, DbStructureObjectModelState<T>> newStructureNode(@NotNull DbEditorModelController controller,
                                                                                                  @NotNull ElementIdentity<T> id) {
    // Builds only the node for this identity; unlike addExisting, the owner's children are not
    // added.
    return createStructureNodeModel(controller, id);
  }

  /** Puts the object of the edited model, and its children, in the editor. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T extends BasicElement> DbEditorModel<T, DbStructureObjectModelState<T>> addExisting(@NotNull DbEditorModelController controller,
                                                                                             @NotNull ElementIdentity<T> id) {
    // Depth first: each child's whole subtree is built before the child is filed into a family.
    DbEditorModel<T, DbStructureObjectModelState<T>> node = createStructureNodeModel(controller, id);
    for (ElementIdentity<?> child : controller.getOwner().children(id)) {
      DbEditorModel childNode = addExisting(controller, child);
      DbModelRef family = node.getState().getFamily(child.getMetaObject());
      // A child whose kind has no family, for example one left out by isIncludedInStructured, is
      // still built and registered, but no family lists it.
      if (family == null) continue;
      DbStructureFamilyModelState familyState = (DbStructureFamilyModelState)family.getState();
      // The collection is copied, extended and set back through the controller rather than changed
      // in place; a family holding two child refs, for example, is given a new list of three.
      List collection = new ArrayList(familyState.getCollection());
      collection.add(new DbModelRef<>(childNode));
      familyState.setCollection(controller, collection);
    }
    return node;
  }

  public @Nullable Icon getIcon(BasicElement properties) {
    return null;
  }

  public boolean isUnaligned(@NotNull DbEditor<?, ?> editor) {
    return false;
  }

  public boolean startsNewLine(@NotNull DbEditor<?, ?> editor) {
    return false;
  }

  public boolean isBigSqlEditor(@NotNull DbModelRef<?, DbTextModelState> model, @NotNull DbObjectEditorFactory factory) {
    return false;
  }

  public boolean isHideFromStructure(@NotNull DbModelRef<?, ?> ref) {
    return false;
  }

  public @Nullable String getLocationText(@NotNull DbEditorController controller, @NotNull ElementIdentity<?> identity) {
    // The location is the dotted path of the parent, not of the object itself; an identity without
    // a parent gives null.
    return computePathString(controller, controller.getModelController().getMatcher().getParent(identity));
  }

  /** "in <parent>" for the object the identity names, or null. */
  protected @Nullable String computeLocationString(@NotNull DbEditorController controller, @Nullable ElementIdentity<?> id) {
    String path = computePathString(controller, id);
    // For example, a path of "db.public" gives "in db.public".
    return path == null ? null : "in " + path;
  }

  /** The names from the top object down to the one the identity names, joined by dots; null for no object. */
  protected @Nullable String computePathString(@NotNull DbEditorController controller, @Nullable ElementIdentity<?> id) {
    if (id == null) return null;
    ElementOwner owner = controller.getModelController().getOwner();
    StringBuilder sb = new StringBuilder();
    // Walks upward through the identity's parents, starting with the object itself.
    for (ElementIdentity<?> cur = id; cur != null; cur = cur.getParent()) {
      BasicElement element = owner.find(cur);
      // Elements that cannot be found, the root, and unnamed elements are left out of the path.
      if (element == null || element.getKind() == ObjectKind.ROOT || element.getName().isEmpty()) continue;
      // Inserting at the front turns the upward walk into top-down order: table t, then schema s,
      // then database d give "t", then "s.t", then "d.s.t".
      sb.insert(0, sb.length() == 0 ? element.getName() : element.getName() + ".");
    }
    // When every element on the way is skipped, the result is an empty string rather than null.
    return sb.toString();
  }

  public @NotNull Dbms getDbms(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    // The default builder knows no server: the DBMS is unknown here, and the server version below
    // is null.
    return Dbms.UNKNOWN;
  }

  public @Nullable Version getServerVersion(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    return null;
  }

  public @Nls @Nullable String getDisplayNamePrefix(@NotNull ElementIdentity<?> id) {
    return null;
  }

  /** The group a structure node is shown in at the top of the tree; null for none. */
  protected @Nullable String getStructureRootGroup(@NotNull DbEditorModelController controller,
                                                   @NotNull ElementIdentity<?> rootId,
                                                   @NotNull DbModelRef<?, ? extends DbStructureNodeState<?, ?>> checkRef) {
    return null;
  }

  protected @Nullable DbModelRef<?, ? extends DbStructureNodeState<?, ?>> getAffectedStructureNodeByChange(@NotNull DbEditorModel<?, ?> m) {
    // By default, no change marks a structure node as affected.
    return null;
  }

  /** The meta object of the parent kind; null at the top. */
  public @Nullable BasicMetaObject<?> getParent(@Nullable BasicMetaObject<?> meta) {
    return null;
  }

  /**
   * Called on the copied field list before any model is made; by default the fields keep the meta
   * object's order.
   */
  protected <E extends BasicElement> void prepareProperties(DbObjectEditorFactory factory, BasicMetaObject<E> meta, List<BasicMetaField<E>> fields) {
  }

  /** Fills the object just added at [position] of its family. */
  public <T extends BasicElement> void initNewObject(@NotNull DbEditorModelController controller,
                                                     @NotNull DbModelRef<T, DbStructureObjectModelState<T>> child,
                                                     @NotNull ModelHelper.ObjectKindVariant variant,
                                                     int position,
                                                     @NotNull Set<DbModelRef<?, ? extends DbStructureNodeState<?, ?>>> selection) {
  }

  public @NotNull DefaultActionGroup createStructureContextMenu() {
    // Returns a new, empty group on each call.
    return new DefaultActionGroup();
  }

  public boolean isEnabled(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id, @Nullable BasicElement e, @NotNull BasicMetaId prop) {
    // By default every property is enabled, and canDrop below allows every element to be dropped.
    return true;
  }

  public boolean canDrop(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> element) {
    return true;
  }

  public @Nullable DbDataSource getDataSource(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    return null;
  }

  public <T extends BasicElement> String getDisplayName(@NotNull ElementIdentity<T> id, @NotNull T properties) {
    // Used both for the object model's properties and as the structure node's title in
    // createStructureNodeModel.
    return properties.getName();
  }
}
