/*
 * Static helpers for inspecting table data. They compare cell values loosely, build a select-all
 * query for a table, render a JDBC ResultSet as an HTML table, and append a preview of a table's
 * first rows to a builder. tryLoadFirstNRows chains the other helpers: it builds the query with
 * createSelectAllQuery, runs it on a local data source, and formats the result with
 * resultSetToHtml.
 */
package com.intellij.persistence.database;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.console.ExternalObjectConverter;
import com.intellij.persistence.database.console.JdbcEngine;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.run.TabularDataHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DbImplUtil {
  @NonNls public static final String CLASS_FILE_EXTENSION = ".class";

  private DbImplUtil() {
  }

  /**
   * Values count as equal when Comparing.equal says so, or when both are Numbers with the same
   * toString. For example, Integer 5 and Long 5 match, but 5 and 5.0 do not. A String also equals
   * an untruncated ClobInfo holding the same data, but only with the String first and the ClobInfo
   * second.
   */
  public static boolean valuesEqual(Object first, Object second) {
    return Comparing.equal(first, second) || (first instanceof Number && second instanceof Number &&
                                              first.toString().equals(second.toString())) ||
           (first instanceof String && second instanceof ExternalObjectConverter.ClobInfo &&
            !((ExternalObjectConverter.ClobInfo)second).truncated &&
            first.equals(((ExternalObjectConverter.ClobInfo)second).data));
  }

  /**
   * The qualified name is built first, skipping an empty catalog or schema. The prefix is then
   * inserted in front. For schema s, table t and no catalog, the result is select q(s).q(t).* from
   * q(s).q(t), where q is the data source's identifier quoting.
   */
  public static StringBuilder createSelectAllQuery(DatabaseTableInfo databaseTable, DataSource dataSource) {
    final StringBuilder result = new StringBuilder();
    final String catalog = databaseTable.getCatalog();
    final String schema = databaseTable.getSchema();
    if (!StringUtil.isEmpty(catalog)) {
      result.append(dataSource.quoteIdentifier(catalog)).append(".");
    }
    if (!StringUtil.isEmpty(schema)) {
      result.append(dataSource.quoteIdentifier(schema)).append(".");
    }
    String tableReference = dataSource.quoteIdentifier(databaseTable.getName());
    result.append(tableReference);
    final StringBuilder prefix = new StringBuilder().append("select ").append(result.toString()).append(".* from ");
    result.insert(0, prefix);
    return result;
  }

  /**
   * The output is appended to the given sb, which is also returned. JDBC columns are 1-based,
   * hence i - 1 for the descriptor array. Each cell shows <null> for null, or the first 50
   * characters plus "..." when the value is 50 or more characters long, and is then XML-escaped.
   */
  public static StringBuilder resultSetToHtml(final ResultSet rs, final int size, final StringBuilder sb)
    throws Exception {
    final ExternalObjectConverter extractor = new ExternalObjectConverter();
    final TabularDataHandler.Column[] columns = JdbcEngine.getColumnDescriptors(rs);
    sb.append("<table border=\"1\" style=\"border-collapse:collapse\">");
    sb.append("<tr>");
    for (TabularDataHandler.Column column : columns) {
      sb.append("<th>").append(column.name).append("</th>");
    }
    sb.append("</tr>");
    int row = 0;
    for (boolean hasNext = rs.next(); hasNext; hasNext = rs.next()) {
      sb.append("<tr>");
      for (int i = 1; i <= columns.length; i++) {
        sb.append("<td>");
        final String str = extractor.objectToString(rs.getObject(i), columns[i - 1]);
        final String text = str == null
                            ? "<null>"
                            : (str.length() < 50 ? str : str.substring(0, 50) + "...");
        sb.append(StringUtil.escapeXml(text));
      }
      sb.append("</tr>");
      // Once size rows are written, a row of "..." cells is added and the loop stops without
      // reading further. Because row is incremented before the check, a size of zero or less still
      // writes one row.
      if (++row >= size) {
        if (hasNext) {
          sb.append("<tr>");
          for (int i = 1; i <= columns.length; i++) {
            sb.append("<td>");
            sb.append("...");
          }
          sb.append("</tr>");
        }
        break;
      }
    }
    sb.append("</table>");
    return sb;
  }

  /**
   * Only LocalDataSource delegates are queried; for any other delegate sb is left unchanged. Any
   * exception is written into sb as an HTML message instead of being thrown, and the connection is
   * closed in every case.
   */
  public static void tryLoadFirstNRows(final DbTableElement tableElement, final StringBuilder sb, final int rows) {
    final Object ds = tableElement.getDataSource().getDelegate();
    if (ds instanceof LocalDataSource) {
      Connection connection = null;
      try {
        final LocalDataSource dataSource = (LocalDataSource)ds;
        connection = dataSource.getConnection(tableElement.getProject());
        if (connection != null) {
          final Statement statement = connection.createStatement();
          statement.setFetchSize(rows);
          final ResultSet resultSet = statement.executeQuery(createSelectAllQuery(tableElement, dataSource).toString());
          sb.append("<b>First ").append(rows).append(" rows:</b><br>");
          resultSetToHtml(resultSet, rows, sb);
        }
      }
      catch (Exception e) {
        sb.append("<b>Unable to load table data:</b><br><code>").append(e.toString()).append("</code><br>");
      }
      finally {
        if (connection != null) {
          try {
            connection.close();
          }
          catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Sequences and both index types are excluded, and every other type, including null, counts as a
   * data table.
   */
  public static boolean isDataTable(@NotNull DatabaseTableInfo info) {
    final TableType type = info.getTableType();
    return type != TableType.SEQUENCE && type != TableType.INDEX && type != TableType.SYSTEM_INDEX;
  }
}
