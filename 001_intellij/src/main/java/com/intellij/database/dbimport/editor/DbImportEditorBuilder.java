/*
 * Adapts the generic database object editor to the data import dialog, choosing editors, editor
 * models, icons, labels and field order for import sources, mappings and data sources.
 * createObjectEditorImpl picks an editor by each model's internal key and state type, matching the
 * custom models built in the createPropertyEditorModel and createReferenceEditorModel overrides.
 * Dialect, server version and data source for a source or mapping are found by following its table
 * or target reference to another element and asking again for that element. New CSV and table
 * sources receive a mapping child in their mapping family. A nested context-menu action returns
 * selected manually defined nodes to automatic mode.
 */
package com.intellij.database.dbimport.editor;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.dbimport.ImportManager;
import com.intellij.database.dbimport.editor.data.CsvSourceData;
import com.intellij.database.dbimport.editor.data.DataSourceData;
import com.intellij.database.dbimport.editor.data.DbQuerySourceData;
import com.intellij.database.dbimport.editor.data.DbTableSourceData;
import com.intellij.database.dbimport.editor.data.DetectedColumnsData;
import com.intellij.database.dbimport.editor.data.FakeRootData;
import com.intellij.database.dbimport.editor.data.MappingData;
import com.intellij.database.dbimport.editor.data.ScriptedSourceData;
import com.intellij.database.dbimport.editor.editor.DbAutoDefinitionEditor;
import com.intellij.database.dbimport.editor.editor.DbAutoReferenceEditor;
import com.intellij.database.dbimport.editor.editor.DbCharsetEditor;
import com.intellij.database.dbimport.editor.editor.DbCrossDsReferenceEditor;
import com.intellij.database.dbimport.editor.editor.DbCsvColumnsEditor;
import com.intellij.database.dbimport.editor.editor.DbCsvFormatEditor;
import com.intellij.database.dbimport.editor.editor.DbErrorsPathEditor;
import com.intellij.database.dbimport.editor.editor.DbMappingColumnsEditor;
import com.intellij.database.dbimport.editor.editor.DbPathEditor;
import com.intellij.database.dbimport.editor.editor.DbScriptLoaderEditor;
import com.intellij.database.dbimport.editor.model.applier.DbAutoDefinitionApplier;
import com.intellij.database.dbimport.editor.model.applier.DbAutoReferenceApplier;
import com.intellij.database.dbimport.editor.model.applier.DbAutoReferenceMultiApplier;
import com.intellij.database.dbimport.editor.model.applier.DbCrossDsReferenceModelApplier;
import com.intellij.database.dbimport.editor.model.applier.DbDetectedColumnListModelApplier;
import com.intellij.database.dbimport.editor.model.applier.DbMappingColumnsApplier;
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState;
import com.intellij.database.dbimport.editor.model.state.DbAutoReferenceModelState;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawDataSource;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.basic.WrapperElement;
import com.intellij.database.model.basic.WrapperElementFactory;
import com.intellij.database.model.meta.BasicMetaField;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.DbObjectEditorBuilder;
import com.intellij.database.schemaEditor.DbObjectEditorFactory;
import com.intellij.database.schemaEditor.ElementIdentity;
import com.intellij.database.schemaEditor.ElementMatcher;
import com.intellij.database.schemaEditor.ElementOwner;
import com.intellij.database.schemaEditor.MultiElementIdentity;
import com.intellij.database.schemaEditor.model.DbEditorModel;
import com.intellij.database.schemaEditor.model.DbEditorModelBase;
import com.intellij.database.schemaEditor.model.DbEditorModelController;
import com.intellij.database.schemaEditor.model.DbModelRef;
import com.intellij.database.schemaEditor.model.applier.DbDirectReferenceModelMultiApplier;
import com.intellij.database.schemaEditor.model.applier.DbIndirectReferenceModelApplier;
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState;
import com.intellij.database.schemaEditor.model.state.DbDirectReferenceModelState;
import com.intellij.database.schemaEditor.model.state.DbModelState;
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState;
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState;
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState;
import com.intellij.database.schemaEditor.model.state.DbStructureModelState;
import com.intellij.database.schemaEditor.model.state.DbStructureNodeState;
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState;
import com.intellij.database.schemaEditor.model.state.DbTextModelState;
import com.intellij.database.schemaEditor.ui.DbEditor;
import com.intellij.database.schemaEditor.ui.DbEditorController;
import com.intellij.database.schemaEditor.ui.DbEditorUtilsKt;
import com.intellij.database.schemaEditor.ui.DbStructureEditor;
import com.intellij.database.schemaEditor.ui.DbStructureEditorActions;
import com.intellij.database.schemaEditor.ui.DbStructureNodeEditor;
import com.intellij.database.schemaEditor.ui.DbStructureNodeTreeModel;
import com.intellij.database.schemaEditor.ui.DbVisualEditorBase;
import com.intellij.database.util.Version;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import icons.DatabaseIcons;

import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each override handles only the import-specific kinds, keys or states it checks and defers every
 * other case to the superclass, so generic schema editing keeps its behaviour.
 */
public class DbImportEditorBuilder extends DbObjectEditorBuilder {
  @Override
  protected @Nullable <E extends BasicElement, S extends DbModelState>
  DbEditor<E, S> createObjectEditorImpl(@NotNull DbObjectEditorFactory factory, @NotNull DbEditorController controller, @NotNull DbModelRef<E, S> model) {
    // This check comes before the key dispatch, so any model whose state is a
    // DbAutoDefinitionState gets the auto-definition editor, whatever its internal key.
    if (model.getState() instanceof DbAutoDefinitionState autoDefState) {
      return new DbAutoDefinitionEditor<>(controller, model.castState(autoDefState));
    }

    // Each branch below needs both the key and the expected state type; if the key matches but the
    // state has another type, the branch is skipped and later branches or the superclass decide.
    // Keys are compared with ==, so they must be the shared BasicMetaId constants themselves.
    BasicMetaId key = model.getModelInternalKey();
    
    // tryCast narrows the untyped collection state to column-mapping elements; the matching state
    // is created in createPropertyEditorModel with a DbMappingColumnsApplier.
    if (key == MappingData.COLUMN_MAPPINGS && model.getState() instanceof DbCollectionModelState<?> collectionState) {
      return new DbMappingColumnsEditor<>(controller,
                                          model.castState(collectionState.tryCast(MappingData.COLUMN_MAPPINGS)));
    }

    // The detected-columns collection gets the CSV columns editor; its state comes from the
    // DbDetectedColumnListModelApplier model built in createPropertyEditorModel.
    if (key == DetectedColumnsData.COLUMNS && model.getState() instanceof DbCollectionModelState<?> columnsState) {
      return new DbCsvColumnsEditor<>(controller, 
                                      model.castState(columnsState.tryCast(DetectedColumnsData.COLUMNS)));
    }

    // The mapping's table reference uses the auto-reference editor because
    // createReferenceEditorModel gives it a DbAutoReferenceModelState rather than a plain
    // direct-reference state.
    if (key == MappingData.TABLE_REF && model.getState() instanceof DbAutoReferenceModelState refState) {
      return new DbAutoReferenceEditor<>(controller, 
                                         model.castState(refState));
    }
    // The mapping schema, table-source table and query-source target references share the
    // cross-data-source editor; they are the three references that createReferenceEditorModel
    // builds with DbCrossDsReferenceModelApplier.
    if (key == MappingData.SCHEMA_REF && model.getState() instanceof DbDirectReferenceModelState<?> schemaRefState) {
      return new DbCrossDsReferenceEditor<>(controller, 
                                            model.castState(schemaRefState));
    }
    if (key == DbTableSourceData.TABLE_REF && model.getState() instanceof DbDirectReferenceModelState<?> tableRefState) {
      return new DbCrossDsReferenceEditor<>(controller, 
                                            model.castState(tableRefState));
    }
    if (key == DbQuerySourceData.TARGET_REF && model.getState() instanceof DbDirectReferenceModelState<?> targetRefState) {
      return new DbCrossDsReferenceEditor<>(controller, 
                                            model.castState(targetRefState));
    }

    // The source file path and the mapping errors path are both text states but get different
    // editors, told apart only by key.
    if (key == CsvSourceData.PATH && model.getState() instanceof DbTextModelState pathState) {
        return new DbPathEditor<>(controller,
                                  model.castState(pathState));
    }

    if (key == MappingData.ERRORS_PATH && model.getState() instanceof DbTextModelState errorsState) {
      return new DbErrorsPathEditor<>(controller,
                                      model.castState(errorsState));
    }

    // Charset, CSV format and script loader are all single-value states, so the key alone chooses
    // among their three editors.
    if (key == CsvSourceData.CHARSET && model.getState() instanceof DbSingleValueModelState charsetState) {
      return new DbCharsetEditor<>(controller,
                                   model.castState(charsetState));
    }

    if (key == CsvSourceData.CSV_FORMAT && model.getState() instanceof DbSingleValueModelState formatState) {
      return new DbCsvFormatEditor<>(controller,
                                     model.castState(formatState));
    }

    if (key == ScriptedSourceData.LOADER && model.getState() instanceof DbSingleValueModelState loaderState) {
      return new DbScriptLoaderEditor<>(controller,
                                        model.castState(loaderState));
    }

    // Any model not matched above, including these keys with an unexpected state type, falls back
    // to the generic editors.
    return super.createObjectEditorImpl(factory, controller, model);
  }

  /**
   * Returning true without adding anything to models leaves the field with no editor model; only
   * the data-source reference of a mapping is dropped this way, all other references go to the
   * superclass.
   */
  @Override
  protected <E extends BasicElement> boolean createReferenceEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                        @NotNull DbEditorModelController controller,
                                                                        @NotNull ElementIdentity<E> id,
                                                                        @NotNull BasicMetaReference<E, ?> reference,
                                                                        @NotNull List<BasicMetaField<E>> fields,
                                                                        @NotNull List<DbEditorModel<E, ?>> models) {
    // the data source reference gets no editor model
    if (reference.id == MappingData.DATA_SOURCE_REF) return true;
    
    // Every reference other than the mapping's data-source reference reaches this call, including
    // those given custom models in the list-free overload below.
    return super.createReferenceEditorModel(factory, controller, id, reference, fields, models);
  }

  /**
   * Same contract as the reference overload: true with models untouched means the property gets no
   * editor model.
   */
  @Override
  protected <E extends BasicElement> boolean createPropertyEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                       @NotNull DbEditorModelController controller,
                                                                       @NotNull ElementIdentity<E> id,
                                                                       @NotNull BasicMetaProperty<E, ?> property,
                                                                       @NotNull List<BasicMetaField<E>> fields,
                                                                       @NotNull List<DbEditorModel<E, ?>> models) {
    // the auto name property gets no editor model
    if (property.id == MappingData.AUTO_NAME) return true;

    // The use-cached flag is dropped only when a cache manager exists and reports no cached data
    // for this element; if the manager is null the property falls through and gets the superclass
    // model.
    if (property.id == DbTableSourceData.USE_CACHED) {
      DbImportCachedDataManager checker = DbImportCachedDataManager.getInstance(controller);
      if (checker != null && !checker.hasCachedData(id)) return true;
    }
    
    return super.createPropertyEditorModel(factory, controller, id, property, fields, models);
  }

  @Override
  protected @Nullable <E extends BasicElement> DbEditorModel<E, ?> createPropertyEditorModel(@NotNull DbObjectEditorFactory factory,
                                                                                             @NotNull DbEditorModelController controller,
                                                                                             @NotNull ElementIdentity<E> id,
                                                                                             @NotNull BasicMetaProperty<E, ?> property,
                                                                                             @NotNull List<BasicMetaField<E>> fields) {
    // One applier instance serves both as the collection state's applier and as the model's
    // applier, so state and model work through the same object; the multi-applier is null.
    if (property.id == MappingData.COLUMN_MAPPINGS) {
      DbMappingColumnsApplier<E> applier = new DbMappingColumnsApplier<>(property.asId(MappingData.COLUMN_MAPPINGS));
      DbCollectionModelState<MappingData.ColumnMapping> state = new DbCollectionModelState<>(applier);
      return new DbEditorModelBase<>(controller, id, factory.getTitle(id, property.id), state, applier, null);
    }

    // Built the same way as column mappings, but for the list of columns detected in the source.
    if (property.id == DetectedColumnsData.COLUMNS) {
      DbDetectedColumnListModelApplier<E> applier = new DbDetectedColumnListModelApplier<>(property.asId(DetectedColumnsData.COLUMNS));
      DbCollectionModelState<DetectedColumnsData.Column> state = new DbCollectionModelState<>(applier);
      return new DbEditorModelBase<>(controller, id, factory.getTitle(id, property.id), state, applier, null);
    }

    // Properties with no custom model here get the superclass model.
    return super.createPropertyEditorModel(factory, controller, id, property, fields);
  }

  @Override
  protected @Nullable <E extends BasicElement, T extends BasicElement> DbEditorModel<E, ?> createReferenceEditorModel(
    @NotNull DbObjectEditorFactory factory,
    @NotNull DbEditorModelController controller,
    @NotNull ElementIdentity<E> id,
    @NotNull BasicMetaReference<E, T> reference,
    @NotNull List<BasicMetaField<E>> fields) {
    
    // Built only when the mapping's meta object also declares a data-source reference; the applier
    // receives both references. Without that reference the superclass model is used.
    if (id.getMetaObject().kind == MappingData.KIND && reference.id == MappingData.SCHEMA_REF) {
      BasicMetaReference<E, WrapperElement<DataSourceData>> dsRef = id.getMetaObject().getReference(MappingData.DATA_SOURCE_REF);
      if (dsRef != null) {
        DbDirectReferenceModelState<T> state = new DbDirectReferenceModelState<>();
        return new DbEditorModelBase<>(controller, id, factory.getTitle(id, reference.id), state, 
                                       new DbCrossDsReferenceModelApplier<>(reference, dsRef), 
                                       new DbDirectReferenceModelMultiApplier<>());
      }
    }

    // The mapping's table reference is built without checking for a data-source reference, unlike
    // the three cross-data-source cases.
    if (id.getMetaObject().kind == MappingData.KIND && reference.id == MappingData.TABLE_REF) {
      DbAutoReferenceApplier<WrapperElement<MappingData>, T, DbAutoReferenceModelState<T>>
        applier = new DbAutoReferenceApplier<>(reference, DbIndirectReferenceModelApplier.TEXT_PARSER);
      // The lambda calls controller.getDbms(id) each time a value is converted, so text entered by
      // the user is parsed with the element's dialect as it is at conversion time, not when the
      // model was built.
      DbAutoReferenceModelState<T> state = new DbAutoReferenceModelState<>(v -> applier.toReference(controller.getDbms(id), v));
      // The applier goes into the state's lambda and into the model, so the state and the model
      // parse references through the same DbAutoReferenceApplier.
      return new DbEditorModelBase<>(controller, id, factory.getTitle(id, reference.id), state, 
                                     applier, 
                                     new DbAutoReferenceMultiApplier<>());
    }
    
    // Same pattern as the mapping schema reference, for the table a database-table source reads
    // from; it needs the source's own data-source reference.
    if (id.getMetaObject().kind == DbTableSourceData.KIND && reference.id == DbTableSourceData.TABLE_REF) {
      BasicMetaReference<E, WrapperElement<DataSourceData>> dsRef = id.getMetaObject().getReference(DbTableSourceData.DATA_SOURCE_REF);
      if (dsRef != null) {
        DbDirectReferenceModelState<T> state = new DbDirectReferenceModelState<>();
        return new DbEditorModelBase<>(controller, id, factory.getTitle(id, reference.id), state,
                                       new DbCrossDsReferenceModelApplier<>(reference, dsRef),
                                       new DbDirectReferenceModelMultiApplier<>());
      }
    }

    // Same pattern again for the query source's target reference, paired with the query source's
    // data-source reference.
    if (id.getMetaObject().kind == DbQuerySourceData.KIND && reference.id == DbQuerySourceData.TARGET_REF) {
      BasicMetaReference<E, WrapperElement<DataSourceData>> dsRef = id.getMetaObject().getReference(DbQuerySourceData.DATA_SOURCE_REF);
      if (dsRef != null) {
        DbDirectReferenceModelState<T> state = new DbDirectReferenceModelState<>();
        return new DbEditorModelBase<>(controller, id, factory.getTitle(id, reference.id), state,
                                       new DbCrossDsReferenceModelApplier<>(reference, dsRef),
                                       new DbDirectReferenceModelMultiApplier<>());
      }
    }

    return super.createReferenceEditorModel(factory, controller, id, reference, fields);
  }

  @Override
  protected boolean isIncludedInStructured(@NotNull BasicMetaObject<?> meta) {
    // Data-source elements are kept out of the structured view even when the superclass would
    // include them.
    return super.isIncludedInStructured(meta) && meta.kind != DataSourceData.KIND;
  }

  @Override
  public boolean shouldHaveEditor(@NotNull DbModelRef<?, ?> model) {
    // Auto-definition models never report an editor here, whatever the superclass says.
    return super.shouldHaveEditor(model) && model.getModelInternalKey() != DbAutoDefinitionState.ID;
  }

  @Override
  public @NotNull <E extends BasicElement> List<DbEditorModel<E, ?>> createObjectPropertiesModels(@NotNull DbEditorModelController controller,
                                                                                                  @NotNull ElementIdentity<E> id,
                                                                                                  @Nullable List<BasicMetaId> invalid) {
    // The superclass list is extended in place, so it must be mutable. Only table kinds get the
    // extra auto-definition model, with a null title and no multi-applier;
    // getAffectedStructureNodeByChange relies on its state type.
    List<DbEditorModel<E, ?>> models = super.createObjectPropertiesModels(controller, id, invalid);
    if (id.getMetaObject().kindOf(BasicTable.class)) {
      models.add(new DbEditorModelBase<>(controller, id, null, new DbAutoDefinitionState(), new DbAutoDefinitionApplier<>(), null));
    }
    return models;
  }

  @Override
  public @Nullable Icon getIcon(BasicElement properties) {
    // The first matching kind wins; kinds not listed use the superclass icon.
    if (properties.getMetaObject().kind == CsvSourceData.KIND) return DatabaseIcons.FileFormat; 
    if (properties.getMetaObject().kind == DbTableSourceData.KIND) return DatabaseIcons.Table;
    if (properties.getMetaObject().kind == DbQuerySourceData.KIND) return AllIcons.Nodes.DataSchema;
    if (properties.getMetaObject().kind == ScriptedSourceData.KIND) return DatabaseIcons.Udf_script;
    if (properties.getMetaObject().kind == MappingData.KIND) return DatabaseIcons.Synonym;
    return super.getIcon(properties);
  }

  @Override
  public boolean isUnaligned(@NotNull DbEditor<?, ?> editor) {
    // The three CSV boolean flags are unaligned; prepareProperties places them in this order, and
    // startsNewLine below breaks the line only before the first of them.
    return super.isUnaligned(editor) ||
           editor.getModelInternalKey() == CsvSourceData.FIRST_ROW_IS_HEADER ||
           editor.getModelInternalKey() == CsvSourceData.FIRST_COLUMN_IS_HEADER ||
           editor.getModelInternalKey() == CsvSourceData.TRIM_WHITESPACES;
  }

  @Override
  public boolean startsNewLine(@NotNull DbEditor<?, ?> editor) {
    // Only FIRST_ROW_IS_HEADER starts a new line, so the two flags that follow it stay on the same
    // line.
    return super.startsNewLine(editor) || editor.getModelInternalKey() == CsvSourceData.FIRST_ROW_IS_HEADER;
  }

  @Override
  public boolean isBigSqlEditor(@NotNull DbModelRef<?, DbTextModelState> model, @NotNull DbObjectEditorFactory factory) {
    // The query text of a query source gets the big SQL editor in addition to whatever the
    // superclass picks.
    return super.isBigSqlEditor(model, factory) || model.getModelInternalKey() == DbQuerySourceData.QUERY;
  }

  @Override
  public boolean isHideFromStructure(@NotNull DbModelRef<?, ?> ref) {
    if (super.isHideFromStructure(ref)) return true;

    // Family nodes whose meta object is a source kind or the mapping kind are hidden from the
    // structure tree; their objects stay reachable through other nodes.
    if (ref.getState() instanceof DbStructureFamilyModelState<?> fs && isHiddenGroup(fs.getMetaObject())) return true;

    return false;
  }

  @Override
  public @Nullable String getLocationText(@NotNull DbEditorController controller, @NotNull ElementIdentity<?> identity) {
    // Table sources and mappings show the location of the table they reference, while query
    // sources show a path string for their target; the resolved id is passed on even when it is
    // null.
    final ObjectKind kind = identity.getMetaObject().kind;
    if (kind == DbTableSourceData.KIND) {
      ElementIdentity<?> tgtId = DbReferenceModelState.resolveReference(controller.getModelController(), identity,
                                                                        DbTableSourceData.TABLE_REF);
      return computeLocationString(controller, tgtId);
    }
    else if (kind == MappingData.KIND) {
      ElementIdentity<?> tgtId = DbReferenceModelState.resolveReference(controller.getModelController(), identity,
                                                                        MappingData.TABLE_REF);
      return computeLocationString(controller, tgtId);
    }
    else if (kind == DbQuerySourceData.KIND) {
      ElementIdentity<?> tgtId = DbReferenceModelState.resolveReference(controller.getModelController(), identity,
                                                                        DbQuerySourceData.TARGET_REF);
      return computePathString(controller, tgtId);
    }
    return super.getLocationText(controller, identity);
  }

  /**
   * Used only by isHideFromStructure to pick which families are left out of the structure tree.
   */
  private static boolean isHiddenGroup(@NotNull BasicMetaObject<?> meta) {    
    return DbImportDataPreviewManager.Companion.isSourceKind(meta.kind) || meta.kind == MappingData.KIND;
  }

  @Override
  public @NotNull Dbms getDbms(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    // A data-source element reads the dialect straight from its raw data source; if that is null
    // the call falls through, and getAssociatedElementId returns null for this kind, so the
    // superclass answers.
    if (id.getMetaObject().kind == DataSourceData.KIND) {
      RawDataSource ds = DataSourceData.getDataSource(controller, id);
      if (ds != null) return ds.getDbms();
    }
    // For a source or mapping the lookup recurses into the element its reference resolves to; for
    // example a mapping resolves its table reference to a table, whose kind has no associated
    // element, so the superclass gives that table's dialect.
    final ElementIdentity<?> dsId = getAssociatedElementId(controller, id);
    if (dsId != null) return getDbms(controller, dsId);
    
    return super.getDbms(controller, id);
  }

  @Override
  public @Nullable Version getServerVersion(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    // Same resolution chain as getDbms, but returning the data source's server version, which may
    // be null.
    if (id.getMetaObject().kind == DataSourceData.KIND) {
      RawDataSource ds = DataSourceData.getDataSource(controller, id);
      if (ds != null) return ds.getVersion();
    }
    final ElementIdentity<?> dsId = getAssociatedElementId(controller, id);
    if (dsId != null) return getServerVersion(controller, dsId);

    return super.getServerVersion(controller, id);
  }

  @Override
  public @Nls @Nullable String getDisplayNamePrefix(@NotNull ElementIdentity<?> id) {
    // Source kinds are checked first, so a kind that is both a source and a target is labelled as
    // a source.
    if (DbImportDataPreviewManager.Companion.isSourceKind(id.getMetaObject().kind)) {
      return DatabaseBundle.message("import.source.label");
    }
    if (DbImportDataPreviewManager.Companion.isTargetKind(id.getMetaObject().kind)) {
      return DatabaseBundle.message("import.target.label");
    }
    return super.getDisplayNamePrefix(id);
  }

  /**
   * Maps each of the three referencing kinds to the element its reference resolves to; any other
   * kind, or an unresolved reference, gives null, which ends the recursion in getDbms,
   * getServerVersion and getDataSource.
   */
  private static @Nullable ElementIdentity<?> getAssociatedElementId(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    final ObjectKind kind = id.getMetaObject().kind;
    if (kind == DbTableSourceData.KIND) {
      return DbReferenceModelState.resolveReference(controller, id, DbTableSourceData.TABLE_REF);
    }
    if (kind == DbQuerySourceData.KIND) {
      return DbReferenceModelState.resolveReference(controller, id, DbQuerySourceData.TARGET_REF);
    }
    if (kind == MappingData.KIND) {
      return DbReferenceModelState.resolveReference(controller, id, MappingData.TABLE_REF);
    }
    return null;
  }

  @Override
  protected @Nullable String getStructureRootGroup(@NotNull DbEditorModelController controller,
                                                   @NotNull ElementIdentity<?> rootId,
                                                   @NotNull DbModelRef<?, ? extends DbStructureNodeState<?, ?>> checkRef) {
    // Returns a group name for the structure root: null means the node gets no root group.
    final ElementMatcher matcher = controller.getMatcher();
    // families directly under the root get an empty group name
    if (checkRef.getIdentity() == rootId) return checkRef.getState() instanceof DbStructureFamilyModelState ? "" : null;
    
    // Objects are grouped only when their parent has no structure node model, which includes
    // elements with no parent at all.
    if (checkRef.getState() instanceof DbStructureObjectModelState) {      
      ElementIdentity<?> parent = matcher.getParent(checkRef.getIdentity());
      final DbEditorModel<?, ? extends DbStructureObjectModelState<?>> node = parent == null
                                                                             ? null
                                                                             : controller.getStructureNodeModel(parent);
      // objects without a parent node get a root group named after their kind, unless they are defined automatically
      if (node == null) {        
        // A missing auto-definition state or one in manual mode gives a group named by the kind's
        // plural name, for example a group of tables; an automatically defined object gets null
        // and stays ungrouped.
        final DbAutoDefinitionState autoDefState = DbAutoDefinitionState.resolve(controller, checkRef.getIdentity());
        if (autoDefState == null || autoDefState.isInManualMode()) return checkRef.getIdentity().getMetaObject().kind.getPluralPresentableName();
        
        return null;
      }
      
      return null;
    }
    
    return null;
  }

  @Override
  protected @Nullable DbModelRef<?, ? extends DbStructureNodeState<?, ?>> getAffectedStructureNodeByChange(@NotNull DbEditorModel<?, ?> m) {
    // A change to an auto-definition model is reported as affecting the structure node of the same
    // element, so that node reflects switches between manual and automatic mode; other changes
    // report nothing.
    return m.getState() instanceof DbAutoDefinitionState ? DbModelRef.create(m.getController().getStructureNodeModel(m.getIdentity())) : null;
  }

  @Override
  public @Nullable BasicMetaObject<?> getParent(@Nullable BasicMetaObject<?> meta) {
    // The ROOT kind gets a parent: the meta object that DataSourceData.META yields for
    // FakeRootData.META. Null and every other kind go to the superclass.
    if (meta != null && meta.kind == ObjectKind.ROOT) return DataSourceData.META.get(FakeRootData.META);
    return super.getParent(meta);
  }

  @Override
  protected <E extends BasicElement> void prepareProperties(DbObjectEditorFactory factory, BasicMetaObject<E> meta, List<BasicMetaField<E>> fields) {
    // The superclass ordering runs first, then the listed fields are moved to the front in the
    // given order, so they lead the form for their kind.
    super.prepareProperties(factory, meta, fields);
    if (meta.kind == MappingData.KIND) {
      ModelHelper.moveTo(fields, 0, MappingData.SCHEMA_REF, MappingData.TABLE_REF, MappingData.COLUMN_MAPPINGS);
    }
    else if (meta.kind == DbQuerySourceData.KIND) {
      ModelHelper.moveTo(fields, 0, DbQuerySourceData.TARGET_REF, DbQuerySourceData.QUERY, DbQuerySourceData.USE_CACHED);
    }
    else if (meta.kind == DbTableSourceData.KIND) {
      ModelHelper.moveTo(fields, 0, DbTableSourceData.TABLE_REF, DbTableSourceData.USE_CACHED);
    }
    else if (meta.kind == CsvSourceData.KIND) {
      ModelHelper.moveTo(fields, 0, CsvSourceData.PATH, CsvSourceData.CHARSET, CsvSourceData.CSV_FORMAT, CsvSourceData.FIRST_ROW_IS_HEADER,
                         CsvSourceData.FIRST_COLUMN_IS_HEADER, CsvSourceData.TRIM_WHITESPACES);
    }
  }

  @Override
  public <T extends BasicElement> void initNewObject(@NotNull DbEditorModelController controller,
                                                     @NotNull DbModelRef<T, DbStructureObjectModelState<T>> child,
                                                     @NotNull ModelHelper.ObjectKindVariant variant,
                                                     int position,
                                                     @NotNull Set<DbModelRef<?, ? extends DbStructureNodeState<?, ?>>> selection) {
    // After generic initialization, new CSV and table sources get a mapping child; query and
    // scripted sources get none here.
    super.initNewObject(controller, child, variant, position, selection);
    final ElementIdentity<T> identity = child.getIdentity();
    if (identity.getMetaObject().kind == CsvSourceData.KIND) {
      initCsvSource(controller, child);
    }
    else if (identity.getMetaObject().kind == DbTableSourceData.KIND) {
      initDbSource(controller, child);
    }
  }

  @Override
  public @NotNull DefaultActionGroup createStructureContextMenu() {
    final DefaultActionGroup group = super.createStructureContextMenu();
    group.add(new SetAutomaticAction());
    return group;
  }

  /**
   * Adds a mapping child whose meta object is derived from the CSV source's meta object.
   */
  private <T extends BasicElement> void initCsvSource(@NotNull DbEditorModelController controller, @NotNull DbModelRef<T, DbStructureObjectModelState<T>> child) {
    final ElementIdentity<T> identity = child.getIdentity();
    addObjectToFamily(controller, child, MappingData.META.get(identity.getMetaObject()));
  }

  /**
   * Does the same as initCsvSource for database-table sources.
   */
  private <T extends BasicElement> void initDbSource(@NotNull DbEditorModelController controller, @NotNull DbModelRef<T, DbStructureObjectModelState<T>> child) {
    final ElementIdentity<T> identity = child.getIdentity();
    addObjectToFamily(controller, child, MappingData.META.get(identity.getMetaObject()));
  }

  /**
   * Adds one new child of the given meta kind to the parent's family of that kind; the matcher
   * creates the child's identity under the parent.
   */
  private <P extends BasicElement, T extends BasicElement> void addObjectToFamily(@NotNull DbEditorModelController controller,
                                                                                  @NotNull DbModelRef<P, DbStructureObjectModelState<P>> parent,
                                                                                  @NotNull BasicMetaObject<T> meta) {
    DbModelRef<P, DbStructureFamilyModelState<T>> family = parent.getState().getFamily(meta);
    // A parent without a family for this meta object is left unchanged.
    if (family == null) return;

    final ElementIdentity<P> parentId = parent.getIdentity();
    final ElementIdentity<T> childId = controller.getMatcher().create(parentId, meta);
    final DbEditorModel<T, DbStructureObjectModelState<T>> child = createStructureNodeModel(controller, childId);
    // The family collection is replaced through the controller with a new list that has the child
    // appended, not changed in place, so the controller sees the change.
    family.getState().setCollection(controller, ContainerUtil.append(family.getState().getCollection(), new DbModelRef<>(child)));
  }

  @Override
  public boolean isEnabled(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id, @Nullable BasicElement e, @NotNull BasicMetaId prop) {
    ObjectKind kind = id.getMetaObject().kind;
    if (kind == MappingData.KIND) {
      // Disabling constraints is allowed when the mapping has no resolved table; otherwise the
      // import manager for the table's dialect and the mapping's server version decides by whether
      // it supports fast mode.
      if (prop == MappingData.DISABLE_CONSTRAINTS) {
        ElementIdentity<BasicTable> tableId = DbReferenceModelState.resolveReference(controller, id, MappingData.TABLE_REF);
        if (tableId == null) return true;
        Dbms dbms = controller.getDbms(tableId);
        Version version = getServerVersion(controller, id);
        return ImportManager.of(dbms, version).isSupportFastMode();  
      }
      else if (prop == MappingData.ERRORS_PATH) {
        // The errors path is editable when the element does not delegate to MappingData or when
        // error dumping is on.
        MappingData m = WrapperElementFactory.getDelegate(e, MappingData.class);
        return m == null || m.getDumpErrors();
      }
    }
    // Table and query sources both use the DbTableSourceData.USE_CACHED key here; the flag is
    // disabled when no cache manager exists or it reports no cached data for this element.
    if ((kind == DbTableSourceData.KIND || kind == DbQuerySourceData.KIND) && prop == DbTableSourceData.USE_CACHED) {
      DbImportCachedDataManager cachedDataManager = DbImportCachedDataManager.getInstance(controller);
      return cachedDataManager != null && cachedDataManager.isCachedDataAvailable(id, e);
    }
    return super.isEnabled(controller, id, e, prop);
  }

  @Override
  public boolean canDrop(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> element) {
    // Objects that any auto-definition source still defines cannot be dropped; all others follow
    // the superclass rule.
    final DbAutoDefinitionState autoDef = DbAutoDefinitionState.resolve(controller, element);
    if (autoDef != null && !autoDef.getAutoDefinitionSources().isEmpty()) return false;

    return super.canDrop(controller, element);
  }

  @Override
  public @Nullable DbDataSource getDataSource(@NotNull DbEditorModelController controller, @NotNull ElementIdentity<?> id) {
    // Follows the same reference chain as getDbms; an element with no associated element asks
    // DataSourceData directly, which may give null.
    ElementIdentity<?> assId = getAssociatedElementId(controller, id);
    if (assId != null) return getDataSource(controller, assId);
    
    return DataSourceData.getDbDataSource(controller, id); 
  }

  @Override
  public <T extends BasicElement> String getDisplayName(@NotNull ElementIdentity<T> id, @NotNull T properties) {
    // An unnamed mapping, CSV source or table source shown as a single element is labelled
    // incomplete; query sources and multi-element identities keep the superclass name.
    String name = properties.getName();
    if (name.isEmpty() && !(id instanceof MultiElementIdentity)) {
      ObjectKind kind = id.getMetaObject().kind;
      if (kind == MappingData.KIND || kind == CsvSourceData.KIND || kind == DbTableSourceData.KIND) {
        return DatabaseBundle.message("label.incomplete");
      }
    }
    return super.getDisplayName(id, properties);
  }

  /**
   * Context-menu action added by createStructureContextMenu that hands manually defined nodes back
   * to automatic definition.
   */
  public static class SetAutomaticAction extends DumbAwareAction {
    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      // update runs on a background thread, so it must not touch UI state beyond the presentation.
      return ActionUpdateThread.BGT;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // The text depends only on the first detachable node: hide if that element exists in the
      // original model, set automatic otherwise; the action is enabled and visible only when at
      // least one node qualifies.
      JBIterable<DbStructureNodeEditor<?, ?>> nodes = getDetachableNodes(e);
      final DbStructureNodeEditor<?, ?> first = nodes.first();
      e.getPresentation().setText(first != null && DbEditorUtilsKt.existsOriginally(first.getController(), first.getIdentity())
                                  ? DatabaseBundle.message("action.import.hide.text")
                                  : DatabaseBundle.message("action.import.set.automatic.text"));
      e.getPresentation().setEnabledAndVisible(nodes.isNotEmpty());
    }
    
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // Each detachable node that has an auto-definition state leaves manual mode; nodes without
      // one are skipped.
      for (DbStructureNodeEditor<?, ?> node : getDetachableNodes(e)) {
        final DbEditorModelController controller = node.getController().getModelController();
        final DbAutoDefinitionState autoState = DbAutoDefinitionState.resolve(controller, node.getIdentity());
        if (autoState != null) {
          // When a mapping can define the node, the first auto-reference editor whose target is
          // this identity, compared with ==, is marked as defining the table before the mode
          // switch.
          if (DbImportAutoTableManager.Companion.canBeDefinedByMapping(controller, node.getIdentity())) {
            for (DbEditor<?, ?> editor : node.getController().getAllEditors()) {
              if (editor instanceof DbAutoReferenceEditor<?, ?> referenceEditor && referenceEditor.getState().getTargetId() == node.getIdentity()) {
                referenceEditor.setDefinesTable(true);
                break;
              }
            }
          }
          autoState.setInManualMode(false);
        }
      }
    }

    /**
     * Returns no nodes when the event has no structure editor; collect() stores the filtered nodes
     * so update can read first() and isNotEmpty() without filtering twice.
     */
    private static @NotNull JBIterable<DbStructureNodeEditor<?, ?>> getDetachableNodes(@NotNull AnActionEvent e) {
      final DbStructureEditor<?> editor = e.getData(DbStructureEditor.KEY);
      if (editor == null) return JBIterable.empty();

      return DbStructureEditorActions.getSelectedNodes(e).filter(node -> isDetachable(editor, node)).collect();
    }

    /**
     * Only nodes in manual mode qualify. A node is rejected when an original owner exists, nothing
     * auto-defines the node and the owner does not contain it; it must also sit directly under a
     * group node and have status ADDED or NOT_CHANGED, so modified or deleted nodes are excluded.
     */
    private static boolean isDetachable(DbStructureEditor<?> editor, DbStructureNodeEditor<?, ?> n) {
      final DbEditorModelController modelController = n.getController().getModelController();
      final DbAutoDefinitionState autoDefState = DbAutoDefinitionState.resolve(modelController, n.getIdentity());
      if (autoDefState != null && autoDefState.isInManualMode()) {
        final ElementOwner oOwner = modelController.getMatcher().getOriginalOwner();
        if (oOwner != null && autoDefState.getAutoDefinitionSources().isEmpty() && oOwner.find(n.getIdentity()) == null) return false;

        DbStructureNodeTreeModel structure = editor.getStructure();
        if (!(structure.getParentNode(n) instanceof DbStructureModelState.Group)) return false;

        final FileStatus status = DbVisualEditorBase.getStatus(n);
        return status == FileStatus.ADDED || status == FileStatus.NOT_CHANGED;
      }
      return false;
    }
  }
}
