/*
 * Presents one data source as the root of a lazily built tree of catalogs, schemas, modules,
 * tables and procedures. The first call to any list getter reads all tables and procedures from
 * the wrapped data source, groups them by catalog, schema and package name through InitProcessor,
 * and stores the five arrays together as one State; later calls reuse that State until clearCaches
 * drops it. Each list getter checks validity before building or reading. Validity needs both the
 * inherited check and the manager's approval.
 */
package com.intellij.persistence.database.psi;

import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.DatabaseProcedureInfo;
import com.intellij.persistence.database.DatabaseTableLongInfo;
import com.intellij.persistence.database.DbUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;

import gnu.trove.THashMap;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbDataSourceElementImpl extends DbElementImpl implements DbDataSourceElement {

  static final DbElementType TYPE = new DbElementType(DatabaseMessages.message("type.name.datasource"), DbProjectElementImpl.TYPE) {};

  private final DbProjectElement myParent;
  private final DataSourceInfo myDataSource;
  private final DbPsiManagerSpi myManager;

  protected DbDataSourceElementImpl(final PsiFile containingFile, DbProjectElement parent, final DataSourceInfo DataSourceInfo, final DbPsiManagerSpi manager) {
    super(containingFile);
    myParent = parent;
    myDataSource = DataSourceInfo;
    myManager = manager;
  }

  public boolean isValid() {
    // Both checks must pass; the manager's check runs only when the inherited one succeeds.
    return super.isValid() && myManager.isDataSourceElementValid(this);
  }

  public void clearCaches() {
    // The next list getter then rebuilds every group and wrapper element from the data source, so
    // elements returned earlier are not the ones returned afterwards.
    myState = null;
  }

  public DbPsiManager getDbManager() {
    return myManager;
  }

  @NotNull
  public DbDataSourceElement getDataSource() {
    return this;
  }

  @NotNull
  public List<? extends DbElement> getDbChildren() {
    // Only catalogs are direct children, and asking for them triggers the same lazy build as the
    // other getters.
    return getCatalogs();
  }

  public String getName() {
    return myDataSource.getName();
  }

  public String getUniqueId() {
    return myDataSource.getUniqueId();
  }

  public String getDatabaseProductName() {
    return myDataSource.getDatabaseProductName();
  }

  public String getDatabaseProductVersion() {
    return myDataSource.getDatabaseProductVersion();
  }

  @NotNull
  public DbElementType getType() {
    return TYPE;
  }

  @Nullable
  public DbProjectElement getDbParent() {
    return myParent;
  }

  @Nullable
  public Icon getIcon() {
    // A data source that supplies its own icon is asked for it with flags 0; otherwise the generic
    // database icon is used.
    return myDataSource instanceof Iconable ? ((Iconable)myDataSource).getIcon(0) : DatabaseIcons.DB_ICON;
  }

  @Nullable
  public DatabaseConnectionInfo getConnectionInfo() {
    // Null when the wrapped data source does not describe a connection.
    return myDataSource instanceof DatabaseConnectionInfo ? (DatabaseConnectionInfo)myDataSource : null;
  }

  @NotNull
  public List<DbTableElement> getTables() {
    checkValid();
    checkInitialized();
    // Arrays.asList gives a fixed-size list backed by the State's array, so elements cannot be
    // added or removed through it.
    return Arrays.asList(myState.tables);
  }

  @NotNull
  public List<DbProcedureElement> getProcedures() {
    checkValid();
    checkInitialized();
    return Arrays.asList(myState.procedures);
  }

  @NotNull
  public List<DbCatalogElement> getCatalogs() {
    checkValid();
    checkInitialized();
    return Arrays.asList(myState.catalogs);
  }

  @NotNull
  public List<DbSchemaElement> getSchemas() {
    checkValid();
    checkInitialized();
    return Arrays.asList(myState.schemas);
  }

  @NotNull
  public List<DbModuleElement> getModules() {
    checkValid();
    checkInitialized();
    return Arrays.asList(myState.modules);
  }

  public DbTableElement findTable(String tablePattern, String schema, String catalog) {
    return (DbTableElement)DbUtil.findTable(this, tablePattern, schema, catalog);
  }

  /**
   * Holds all five arrays so that they are published together in one write and read as one
   * consistent set.
   */
  private static class State {
    final DbCatalogElement[] catalogs;
    final DbSchemaElement[] schemas;
    final DbModuleElement[] modules;
    final DbTableElement[] tables;
    final DbProcedureElement[] procedures;

    private State(DbCatalogElement[] catalogs,
                  DbSchemaElement[] schemas,
                  DbModuleElement[] modules,
                  DbTableElement[] tables,
                  DbProcedureElement[] procedures) {
      this.catalogs = catalogs;
      this.schemas = schemas;
      this.modules = modules;
      this.tables = tables;
      this.procedures = procedures;
    }
  }

  /**
   * Null means not built yet; being volatile, a State assigned by one thread is seen fully built
   * by others.
   */
  private volatile State myState;

  private void checkInitialized() {
    if (myState != null) return;

    // Tables are wrapped first, then procedures, with the same InitProcessor, so both share the
    // catalog, schema and module elements it creates.
    List<? extends DatabaseTableLongInfo> tables = myDataSource.getTables();
    List<? extends DatabaseProcedureInfo> procedures = myDataSource.getProcedures();
    DbTableElement[] tmpTables = new DbTableElement[tables.size()];
    DbProcedureElement[] tmpProcedures = new DbProcedureElement[procedures.size()];

    final InitProcessor initProcessor = new InitProcessor();

    for (int i = 0, length = tmpTables.length; i < length; i++) {
      // For a table info that is not a procedure info the processor has no package name and
      // returns a schema, which this cast relies on.
      tmpTables[i] = new DbTableElementImpl((DbSchemaElement)initProcessor.fun(tables.get(i)), tables.get(i));
    }
    for (int i = 0, length = tmpProcedures.length; i < length; i++) {
      // A procedure with a package is parented by its module element, otherwise by its schema.
      tmpProcedures[i] = new DbProcedureElementImpl(initProcessor.fun(procedures.get(i)), procedures.get(i));
    }

    // One extra slot is reserved for the unnamed catalog and filled last; e.g. named catalogs A
    // and B plus elements without a catalog give length 3 with the unnamed one at index 2, the
    // slot toArray leaves null.
    DbCatalogElement[] tmpCatalogs = new DbCatalogElement[initProcessor.catalogs.size() + (initProcessor.defaultCatalog == null ? 0 : 1)];
    initProcessor.catalogs.values().toArray(tmpCatalogs);
    if (initProcessor.defaultCatalog != null) {
      tmpCatalogs[tmpCatalogs.length - 1] = initProcessor.defaultCatalog;
    }

    // Named schemas come first, then one unnamed schema per catalog from index schemas.size() on;
    // e.g. 2 named schemas and unnamed ones in 2 catalogs give length 4, filled at indices 2 and 3
    // from the iterator.
    DbSchemaElement[] tmpSchemas = new DbSchemaElement[initProcessor.schemas.size() + (initProcessor.defaultSchema == null ? 0 : initProcessor.defaultSchema.size())];
    initProcessor.schemas.values().toArray(tmpSchemas);
    if (initProcessor.defaultSchema != null) {
      final Iterator<DbSchemaElement> iterator = initProcessor.defaultSchema.values().iterator();
      for (int i = initProcessor.schemas.size(); i < tmpSchemas.length; i++) {
        tmpSchemas[i] = iterator.next();
      }
    }

    DbModuleElement[] tmpModules = new DbModuleElement[initProcessor.modules.size()];
    initProcessor.modules.values().toArray(tmpModules);
    // The State is assigned only after every array is complete, so no reader sees partly filled
    // arrays.
    myState = new State(tmpCatalogs, tmpSchemas, tmpModules, tmpTables, tmpProcedures);
  }

  /**
   * Deduplicates group elements by name while one build runs; a fresh instance is used for each
   * build.
   */
  private class InitProcessor implements Function<DatabaseElementInfo, DbElement> {

    DbCatalogElement defaultCatalog = null;
    Map<String, DbSchemaElement> defaultSchema = null;
    final Map<String, DbModuleElement> modules = new THashMap<String, DbModuleElement>();
    final Map<String, DbSchemaElement> schemas = new THashMap<String, DbSchemaElement>();
    final Map<String, DbCatalogElement> catalogs = new THashMap<String, DbCatalogElement>();

    /**
     * Returns the innermost group for an element; map keys qualify names by their parents, e.g.
     * catalog C, schema S and package P give keys C, C.S and C.S.P.
     */
    public DbGroupElement fun(DatabaseElementInfo table) {
      String catalogName = table.getCatalog();
      String schemaName = table.getSchema();
      String moduleName = table instanceof DatabaseProcedureInfo ? ((DatabaseProcedureInfo) table).getPackage() : null;

      DbCatalogElement catalog;
      // StringUtil.isNotEmpty treats null and empty names alike, so both fall to the shared
      // unnamed catalog.
      if (StringUtil.isNotEmpty(catalogName)) {
        if (catalogs.containsKey(catalogName)) {
          catalog = catalogs.get(catalogName);
        }
        else {
          catalog = new DbCatalogElementImpl(DbDataSourceElementImpl.this, catalogName);
          catalogs.put(catalogName, catalog);
        }
      }
      else {
        // elements without a catalog share one unnamed catalog
        if (defaultCatalog == null) {
          defaultCatalog = new DbCatalogElementImpl(DbDataSourceElementImpl.this, "");
        }
        catalog = defaultCatalog;
      }

      DbSchemaElement schema;
      if (StringUtil.isNotEmpty(schemaName)) {
        String qName = catalog.getName() + "." + schemaName;
        if (schemas.containsKey(qName)) {
          schema = schemas.get(qName);
        } else {
          schema = new DbSchemaElementImpl(catalog, schemaName);
          schemas.put(qName, schema);
        }
      } else {
        // elements without a schema share one unnamed schema per catalog
        if (defaultSchema == null) {
          // Created on first need, so it stays null when every element names a schema, which
          // checkInitialized uses to size the schema array.
          defaultSchema = new THashMap<String, DbSchemaElement>();
        }
        final DbSchemaElement tmpSchema = defaultSchema.get(catalog.getName());
        if (tmpSchema == null) {
          schema = new DbSchemaElementImpl(catalog, "");
          defaultSchema.put(catalog.getName(), schema);
        } else {
          schema = tmpSchema;
        }
      }

      final DbModuleElement module;
      // Only procedure infos can carry a package name, so tables always get a schema back.
      if (StringUtil.isNotEmpty(moduleName)) {
        final String qName = catalog.getName() + "." + schema.getName() + "." + moduleName;
        if (modules.containsKey(qName)) {
          module = modules.get(qName);
        }
        else {
          module = new DbModuleElementImpl(schema, moduleName);
          modules.put(qName, module);
        }
        return module;
      }
      else {
        return schema;
      }
    }
  }

  /**
   * Makes two passes: the first counts elements whose parent is exactly elem by identity, the
   * second fills an array of that size created by reflection for clazz, so the iterable must yield
   * the same elements both times.
   */
  protected static <T extends PsiElement> T[] getAllElementsWithParent(Iterable<T> elements, PsiElement elem, Class<T> clazz) {
    int idx = 0;
    for (T element : elements) {
      if (element.getParent() == elem) idx++;
    }
    final T[] array = (T[]) Array.newInstance(clazz, idx);
    idx=0;
    for (T element : elements) {
      if (element.getParent() == elem) array[idx++] = element;
    }
    return array;
  }

  public DataSourceInfo getDelegate() {
    return myDataSource;
  }
  
}
