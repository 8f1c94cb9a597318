package com.intellij.persistence.database;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Comparator;

public class DbUtil {
  /** Orders elements by catalog, schema and name. */
  public static final Comparator<DatabaseElementInfo> ELEMENT_COMPARATOR = new Comparator<DatabaseElementInfo>() {
    @Override
    public int compare(DatabaseElementInfo o1, DatabaseElementInfo o2) {
      int c = Comparing.compare(StringUtil.notNullize(o1.getCatalog()), StringUtil.notNullize(o2.getCatalog()));
      if (c != 0) return c;
      c = Comparing.compare(StringUtil.notNullize(o1.getSchema()), StringUtil.notNullize(o2.getSchema()));
      if (c != 0) return c;
      return Comparing.compare(o1.getName(), o2.getName());
    }
  };

  /** catalog.schema.name, leaving out empty parts. */
  public static String getQualifiedName(String catalog, String schema, String name) {
    StringBuilder sb = new StringBuilder();
    if (StringUtil.isNotEmpty(catalog)) sb.append(catalog).append('.');
    if (StringUtil.isNotEmpty(schema)) sb.append(schema).append('.');
    return sb.append(name).toString();
  }

  public static String getElementQualifiedName(DatabaseElementInfo element) {
    return getQualifiedName(element.getCatalog(), element.getSchema(), element.getName());
  }

  /** The name as SQL text for a statement on the data source: each part quoted as the data source quotes names. */
  public static String getElementQualifiedName(DatabaseElementInfo element, DataSource dataSource) {
    return getQualifiedName(dataSource.quoteIdentifier(element.getCatalog()), dataSource.quoteIdentifier(element.getSchema()),
                            dataSource.quoteIdentifier(element.getName()));
  }
}
