/*
 * Fetches DDL for Oracle objects by selecting DBMS_METADATA.GET_DDL from SYS.DUAL. getKindName
 * turns an object's kind into the object type string passed to GET_DDL. isSupported accepts an
 * object only when its kind is listed and that mapping is not null. fetchSources prepares one
 * statement on first use, reuses it for every object, and passes the consumer the DDL text, null
 * for no row, or the query's SQLException.
 */
package com.intellij.database.vendors.oracle;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.vendors.DefinitionProviderImpl;
import com.intellij.util.PairConsumer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class OracleDefinitionProvider extends DefinitionProviderImpl {
  public static final OracleDefinitionProvider INSTANCE = new OracleDefinitionProvider();

  /**
   * The parameters are object type, object name and schema, in that order.
   */
  private static final String DBMS_METADATA_STMT = "SELECT DBMS_METADATA.GET_DDL(?, ?, ?) FROM SYS.DUAL";

  @Override
  public boolean isSupported(@NotNull DasObject object) {
    ObjectKind kind = object.getKind();
    // The non-null test rejects routines whose parent is not a schema, because getKindName returns
    // null for them.
    return (kind == ObjectKind.VIEW ||
            kind == ObjectKind.TABLE ||
            kind == ObjectKind.ROUTINE ||
            kind == ObjectKind.INDEX ||
            kind == ObjectKind.CLUSTER ||
            kind == ObjectKind.SYNONYM ||
            kind == ObjectKind.OBJECT_TYPE ||
            kind == ObjectKind.PACKAGE ||
            kind == ObjectKind.BODY ||
            kind == ObjectKind.MAT_VIEW ||
            kind == ObjectKind.TRIGGER ||
            kind == ObjectKind.COLLECTION_TYPE ||
            kind == ObjectKind.SEQUENCE) && getKindName(object) != null;
  }

  @Override
  protected void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                             @NotNull DatabaseConnection connection,
                             @NotNull PairConsumer<DasObject, Object> consumer) throws Exception {

    PreparedStatement metadataStmt = null;
    try {
      for (DasObject o : objects) {
        // One GET_DDL statement serves every kind, so it is prepared for the first object and
        // reused for the rest.
        PreparedStatement stmt = metadataStmt != null ? metadataStmt : (metadataStmt = connection.prepareStatement(DBMS_METADATA_STMT));
        stmt.setString(1, getKindName(o));
        stmt.setString(2, o.getName());
        stmt.setString(3, DasUtil.getSchema(o));
        // Only the first row is read; with no row, the consumer gets null.
        try (ResultSet rs = stmt.executeQuery()) {
          consumer.consume(o, rs.next() ? rs.getString(1) : null);
        }
        catch (SQLException e) {
          // A query error is reported for this object alone and the loop moves on.
          consumer.consume(o, e);
        }
      }
    }
    finally {
      // Closes the statement after the loop ends or throws.
      JdbcUtil.closeStatementSafe(metadataStmt);
    }
  }

  /**
   * Maps a kind to a GET_DDL object type. For example, a schema-level function gives FUNCTION, a
   * materialized view gives MATERIALIZED_VIEW, and a body under a package gives PACKAGE_BODY.
   */
  private static String getKindName(DasObject obj) {
    ObjectKind kind = obj.getKind();
    if (kind == ObjectKind.ROUTINE) {
      if (DasUtil.getKind(obj.getDasParent()) != ObjectKind.SCHEMA) return null;//package procedures and functions are not supported
      // A routine maps to FUNCTION only when it is a DasRoutine reporting FUNCTION; every other
      // schema-level routine maps to PROCEDURE.
      return obj instanceof DasRoutine && ((DasRoutine)obj).getRoutineKind() == DasRoutine.Kind.FUNCTION
             ? "FUNCTION"
             : "PROCEDURE";
    }
    if (kind == ObjectKind.CHECK) {
      return "CONSTRAINT";
    }
    if (kind == ObjectKind.MAT_VIEW) {
      return "MATERIALIZED_VIEW";
    }
    if (kind == ObjectKind.PACKAGE) {
      return "PACKAGE_SPEC";
    }
    // A BODY is typed by its parent: a package body gives PACKAGE_BODY here, an object type body
    // gives TYPE_BODY below, and a body under any other parent falls through to kind.name().
    if (kind == ObjectKind.BODY && DasUtil.getKind(obj.getDasParent()) == ObjectKind.PACKAGE) {
      return "PACKAGE_BODY";
    }
    if (kind == ObjectKind.OBJECT_TYPE) {
      return "TYPE_SPEC";
    }
    if (kind == ObjectKind.COLLECTION_TYPE) {
      return "TYPE";
    }
    if (kind == ObjectKind.BODY && DasUtil.getKind(obj.getDasParent()) == ObjectKind.OBJECT_TYPE) {
      return "TYPE_BODY";
    }
    // Any kind not matched above passes kind.name() unchanged as the object type.
    return kind.name();
  }
}
