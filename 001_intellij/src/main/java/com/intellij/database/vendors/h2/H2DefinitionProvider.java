/*
 * Fetches the source SQL of H2 indexes, tables, triggers and views from INFORMATION_SCHEMA.
 * isSupported admits those four kinds. fetchSources keeps one lazily prepared statement per kind,
 * binds the schema, the table name and, for indexes and triggers, the object's own name, then
 * passes each object to the consumer with its SQL text, null or the query's SQLException. All
 * prepared statements are closed in the finally block.
 */
package com.intellij.database.vendors.h2;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.vendors.DefinitionProviderImpl;
import com.intellij.util.PairConsumer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class H2DefinitionProvider extends DefinitionProviderImpl {
  public static final H2DefinitionProvider INSTANCE = new H2DefinitionProvider();

  /**
   * Indexes and triggers are found through their owning table, so these two queries take three
   * parameters, while the table and view queries take two.
   */
  private static final String INDEX_STMT = "SELECT SQL FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA=? AND TABLE_NAME=? AND INDEX_NAME=?";
  private static final String TABLE_STMT = "SELECT SQL FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA=? AND TABLE_NAME=?";
  private static final String TRIGGER_STMT = "SELECT SQL FROM INFORMATION_SCHEMA.TRIGGERS WHERE TABLE_SCHEMA=? AND TABLE_NAME=? AND TRIGGER_NAME=?";
  private static final String VIEW_STMT = "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA=? AND TABLE_NAME=?";

  @Override
  public boolean isSupported(@NotNull DasObject object) {
    ObjectKind kind = object.getKind();
    return kind == ObjectKind.INDEX || kind == ObjectKind.TABLE || kind == ObjectKind.TRIGGER || kind == ObjectKind.VIEW;
  }

  @Override
  protected void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                             @NotNull DatabaseConnection connection,
                             @NotNull PairConsumer<DasObject, Object> consumer) throws Exception {
    // Each statement stays null until the first object of its kind is seen, then is reused for
    // every later object of that kind.
    PreparedStatement indexStmt = null;
    PreparedStatement tableStmt = null;
    PreparedStatement triggerStmt = null;
    PreparedStatement viewStmt = null;
    try {
      for (DasObject o : objects) {
        ObjectKind kind = o.getKind();
        PreparedStatement stmt = null;
        if (kind == ObjectKind.INDEX) {
          stmt = indexStmt != null ? indexStmt : (indexStmt = connection.prepareStatement(INDEX_STMT));
        }
        else if (kind == ObjectKind.TABLE) {
          stmt = tableStmt != null ? tableStmt : (tableStmt = connection.prepareStatement(TABLE_STMT));
        }
        else if (kind == ObjectKind.TRIGGER) {
          stmt = triggerStmt != null ? triggerStmt : (triggerStmt = connection.prepareStatement(TRIGGER_STMT));
        }
        else if (kind == ObjectKind.VIEW) {
          stmt = viewStmt != null ? viewStmt : (viewStmt = connection.prepareStatement(VIEW_STMT));
        }
        else {
          // Other kinds are skipped and never reach the consumer.
          continue;
        }
        // The schema is the first parameter for every query.
        stmt.setString(1, DasUtil.getSchema(o));
        // For an index or trigger, TABLE_NAME is the parent's name. For example, index IDX_A on
        // table T in schema PUBLIC binds PUBLIC, T, IDX_A.
        if (kind == ObjectKind.INDEX || kind == ObjectKind.TRIGGER) {
          stmt.setString(2, DasUtil.getName(o.getDasParent()));
          stmt.setString(3, o.getName());
        }
        else {
          // A table or view is its own TABLE_NAME.
          stmt.setString(2, o.getName());
        }
        try (ResultSet rs = stmt.executeQuery()) {
          // Only the first row is read; when nothing matches, the consumer gets null.
          consumer.consume(o, rs.next() ? rs.getString(1) : null);
        }
        catch (SQLException e) {
          // A failed query affects only this object and the loop continues, while failures in
          // preparing or binding propagate.
          consumer.consume(o, e);
        }
      }
    }
    finally {
      // Closes the prepared statements after the loop, even when it throws.
      JdbcUtil.closeStatementSafe(indexStmt);
      JdbcUtil.closeStatementSafe(tableStmt);
      JdbcUtil.closeStatementSafe(triggerStmt);
      JdbcUtil.closeStatementSafe(viewStmt);
    }
  }
}
