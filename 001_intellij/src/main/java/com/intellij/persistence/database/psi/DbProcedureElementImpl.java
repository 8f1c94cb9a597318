/*
 * Models a stored procedure or function on top of a DatabaseProcedureInfo. Its prototypes are
 * wrapped once and cached, each parameter becoming a DbParameterElementImpl whose parent is this
 * element. The element type is derived from those prototypes, and the documentation appends
 * colored DDL to the inherited breadcrumb.
 */
package com.intellij.persistence.database.psi;

import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.database.DatabaseParameterInfo;
import com.intellij.persistence.database.DatabaseProcedureInfo;
import com.intellij.persistence.database.DatabaseTypedElementInfo;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DbProcedureElementImpl extends DbElementImpl implements DbProcedureElement {
  private final DbGroupElement myParent;
  private final DatabaseProcedureInfo myInfo;
  /**
   * Filled on the first getPrototypes call and never reset afterwards, so later changes to the
   * info are not picked up.
   */
  private List<DatabaseProcedureInfo.SimplePrototype<DatabaseTypedElementInfo, DbParameterElementImpl>> myPrototypes;
  /**
   * Cached result of getType, computed on first use.
   */
  private DbElementType myType;

  protected DbProcedureElementImpl(DbGroupElement parent, DatabaseProcedureInfo info) {
    super(parent.getContainingFile());
    myParent = parent;
    myInfo = info;
  }

  public DatabaseProcedureInfo getDelegate() {
    return myInfo;
  }

  public String getPackage() {
    return myInfo.getPackage();
  }

  @NotNull
  public List<DatabaseProcedureInfo.SimplePrototype<DatabaseTypedElementInfo, DbParameterElementImpl>> getPrototypes() {
    // Because of the cache, repeated calls return the same parameter element instances, which
    // keeps their identity stable.
    checkValid();
    if (myPrototypes == null) {
      List<? extends DatabaseProcedureInfo.Prototype> prototypes = myInfo.getPrototypes();
      // An empty or single prototype list uses the compact Collections lists instead of allocating
      // an ArrayList.
      if (prototypes.isEmpty()) {
        myPrototypes = Collections.emptyList();
      }
      else if (prototypes.size() == 1) {
        myPrototypes = Collections.singletonList(wrapPrototype(prototypes.get(0)));
      }
      else {
        myPrototypes = new ArrayList<DatabaseProcedureInfo.SimplePrototype<DatabaseTypedElementInfo, DbParameterElementImpl>>(prototypes.size());
        for (DatabaseProcedureInfo.Prototype prototype : prototypes) {
          myPrototypes.add(wrapPrototype(prototype));
        }
      }
    }
    return myPrototypes;

  }

  /**
   * Keeps the prototype's return type and maps each parameter info, in order, to a new parameter
   * element.
   */
  private DatabaseProcedureInfo.SimplePrototype<DatabaseTypedElementInfo,DbParameterElementImpl> wrapPrototype(DatabaseProcedureInfo.Prototype prototype) {
    return DatabaseProcedureInfo.SimplePrototype.create(prototype.getReturnType(), ContainerUtil.map2List(prototype.getParameters(), new Function<DatabaseParameterInfo, DbParameterElementImpl>() {
      public DbParameterElementImpl fun(DatabaseParameterInfo info) {
        return new DbParameterElementImpl(DbProcedureElementImpl.this, info);
      }
    }));
  }

  /**
   * Base breadcrumb first, then the colored DDL of this element inside a preformatted block.
   */
  @Override
  public String getDocumentation() {
    StringBuilder sb = new StringBuilder(super.getDocumentation());
    sb.append("<br><code><pre>");
    new DdlBuilder.Colored(sb).element(this).generate();
    sb.append("</pre></code><br>");
    return sb.toString();
  }

  public String getSchema() {
    return myInfo.getSchema();
  }

  public String getCatalog() {
    return myInfo.getCatalog();
  }

  @NotNull
  public DbElementType getType() {
    // The element is a FUNCTION if any prototype has a non-null return type and a PROCEDURE
    // otherwise; for example, two prototypes where only the second returns a type still give
    // FUNCTION.
    if (myType == null) {
      myType = DbElementType.PROCEDURE;
      for (DatabaseProcedureInfo.SimplePrototype<DatabaseTypedElementInfo, DbParameterElementImpl> prototype : getPrototypes()) {
        if (prototype.getReturnType() != null) {
          myType = DbElementType.FUNCTION;
        }
      }
    }
    return myType;
  }

  public DbGroupElement getDbParent() {
    return myParent;
  }

  @NotNull
  public List<? extends DbElement> getDbChildren() {
    return Collections.emptyList();
  }

  public String getName() {
    return myInfo.getName();
  }

  /**
   * Procedures weigh 200, compared with the base weight of 100.
   */
  public int getWeight() {
    return super.getWeight() + 100;
  }

  public Icon getIcon() {
    return DatabaseIcons.FUNC_ICON;
  }
}
