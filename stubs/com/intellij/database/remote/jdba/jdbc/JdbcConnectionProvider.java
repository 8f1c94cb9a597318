// Stand-in for the query library's (jdba, a dekaf fork) source of the JDBC connections a facade works on.
package com.intellij.database.remote.jdba.jdbc;

public interface JdbcConnectionProvider {
}
