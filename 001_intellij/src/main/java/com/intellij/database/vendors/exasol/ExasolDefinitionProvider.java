/*
 * Fetches the stored source text of Exasol views, functions and scripts from the SYS.EXA_ALL_*
 * system views. isSupported admits only those three kinds. fetchSources looks up each object by
 * name and schema and hands the consumer the object with its text, with null, or with the query's
 * SQLException.
 */
package com.intellij.database.vendors.exasol;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.vendors.DefinitionProviderImpl;
import com.intellij.util.PairConsumer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class ExasolDefinitionProvider extends DefinitionProviderImpl {
  public static final ExasolDefinitionProvider INSTANCE = new ExasolDefinitionProvider();

  private static final String VIEW_STMT = "SELECT VIEW_TEXT FROM SYS.EXA_ALL_VIEWS WHERE VIEW_NAME = ? AND VIEW_SCHEMA = ?";
  /**
   * The returned function source is 'CREATE ' followed by FUNCTION_TEXT, concatenated inside the
   * query itself.
   */
  private static final String FUNCTION_STMT = "SELECT 'CREATE ' || FUNCTION_TEXT FROM SYS.EXA_ALL_FUNCTIONS WHERE FUNCTION_NAME = ? AND FUNCTION_SCHEMA = ?";
  private static final String SCRIPT_STMT = "SELECT SCRIPT_TEXT FROM SYS.EXA_ALL_SCRIPTS WHERE SCRIPT_NAME = ? AND SCRIPT_SCHEMA = ?";

  @Override
  public boolean isSupported(@NotNull DasObject object) {
    var kind = object.getKind();
    return kind == ObjectKind.VIEW || kind == ObjectKind.ROUTINE || kind == ObjectKind.SCRIPT;
  }

  @Override
  protected void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                             @NotNull DatabaseConnection connection,
                             @NotNull PairConsumer<DasObject, Object> consumer) throws Exception {
    // A statement is prepared only when the first object of its kind appears and is then reused
    // for the rest of the loop, so a batch of ten views prepares VIEW_STMT once.
    PreparedStatement viewStmt = null;
    PreparedStatement functionStmt = null;
    PreparedStatement scriptStmt = null;
    try {
      for (DasObject o : objects) {
        ObjectKind kind = o.getKind();
        PreparedStatement statement = null;
        if (kind == ObjectKind.VIEW) {
          statement = viewStmt == null ? viewStmt = connection.prepareStatement(VIEW_STMT) : viewStmt;
        }
        else if (kind == ObjectKind.ROUTINE) {
          statement = functionStmt == null ? functionStmt = connection.prepareStatement(FUNCTION_STMT) : functionStmt;
        }
        else if (kind == ObjectKind.SCRIPT) {
          statement = scriptStmt == null ? scriptStmt = connection.prepareStatement(SCRIPT_STMT) : scriptStmt;
        }
        else {
          // Objects of any other kind are skipped and never reach the consumer.
          continue;
        }
        // The name is bound first and the schema second, matching the WHERE order of all three
        // queries.
        statement.setString(1, DasUtil.getName(o));
        statement.setString(2, DasUtil.getSchema(o));
        try (var rs = statement.executeQuery()) {
          // Only the first row is read; when nothing matches, the consumer gets null.
          consumer.consume(o, rs.next() ? rs.getString(1) : null);
        }
        catch (SQLException e) {
          // A failed query is reported for this object alone and the loop continues, while errors
          // from preparing or binding leave the method.
          consumer.consume(o, e);
        }
      }
    }
    finally {
      // Runs whether the loop finishes or throws, for whichever statements were prepared.
      JdbcUtil.closeStatementSafe(viewStmt);
      JdbcUtil.closeStatementSafe(functionStmt);
      JdbcUtil.closeStatementSafe(scriptStmt);
    }
  }
}
