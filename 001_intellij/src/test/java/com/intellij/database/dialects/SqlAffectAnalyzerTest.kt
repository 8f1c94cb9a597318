/*
 * Parses a script with a given dialect in a fresh project, runs the DBMS's affect analyzer over
 * the parsed top-level elements, and renders each mention as path:kind->action, sorted for
 * comparison. The PostgreSQL case resolves unqualified names against a search path of shop.public.
 * The SQL Server case has no search path, so levels not named in the script show as "@". The
 * Oracle case runs the Oracle analyzer on DDL parsed as PostgreSQL, with a search path holding
 * only the HR schema. Together the cases fix how qualification, quoting, renames and drops turn
 * into mentions.
 */
package com.intellij.database.dialects

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.mssql.MsAffectAnalyzer
import com.intellij.database.dialects.oracle.OraAffectAnalyzer
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.SearchPath
import com.intellij.idea.PluginRegistry
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.dialects.tsql.TsqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Executed DDL, parsed by the dialect's parser, turned into the objects the model must refresh. */
class SqlAffectAnalyzerTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Each call opens a project on the same directory, and the mentions are returned in the
   * analyzer's order, unsorted.
   */
  private fun impactees(dbms: Dbms, dialect: SqlLanguageDialect, script: String, searchPath: SearchPath?): List<String> {
    val project = PluginRegistry.projectManager.open(dir)
    // All children of the parsed file are handed over as statements, without filtering.
    val statements = SqlPsiElementFactory.createFileFromText(script, dialect, project)!!.children.toList()
    val dataSource = LocalDataSource().apply { name = "db"; this.dbms = dbms }
    return SqlAffectAnalyzer.forDbms(dbms).determineAffectedObjects(dataSource, statements, searchPath).mentions.map { it.toString() }
  }

  @Test
  fun `PostgreSQL DDL creates, alters and drops objects of the current or the named schema`() {
    // One search path entry: database "shop", then schema "public".
    val shopPublic = SearchPath(listOf(ObjectPath.create("shop", ObjectKind.DATABASE).append("public", ObjectKind.SCHEMA)))
    val script = """
      create table s.orders (id int primary key, note text);
      alter table orders add column amount int;
      drop table "S".old, other;
      create index orders_id on s.orders(id);
      create function total() returns int as 'select 1' language sql;
      create trigger t after insert on lines for each row execute procedure total();
      select 1;
    """.trimIndent()
    // one mention an object: the index on s.orders adds nothing to its creation; of a DROP only the first table counts
    assertEquals(listOf("shop/S!/old:table->dropped", "shop/public/lines:table->altered", "shop/public/orders:table->altered",
                        "shop/public/total:routine->created", "shop/s/orders:table->created"),
                 impactees(Dbms.POSTGRES, PostgresqlDialect.INSTANCE, script, shopPublic).sorted())
  }

  @Test
  fun `SQL Server's sp_rename drops the old name and alters the renamed object`() {
    // For SQL Server, forDbms returns the SQL Server analyzer.
    assertTrue(SqlAffectAnalyzer.forDbms(Dbms.MSSQL) is MsAffectAnalyzer)
    val script = """
      create table dbo.people (id int)
      GO
      exec sp_rename 'dbo.people', 'persons';
      EXECUTE sp_rename N'[my db].dbo.persons.id', 'person_id', 'COLUMN';
      exec sp_rename 'shop', 'store', 'DATABASE';
      exec sp_rename 'dbo.t', 'x.t2';
      exec sp_rename @name, 'x';
      drop table [my db].dbo.old;
    """.trimIndent()
    // A rename drops the old name and alters the new one. The column rename alters its table in
    // "my db", where the bracketed name gets a "!". The rename into "x.t2" gives only the drop of
    // dbo.t, and the rename with a variable name gives nothing.
    assertEquals(listOf("@/@/shop:database->dropped", "@/@/store:database->altered", "@/dbo/people:schema-object->dropped",
                        "@/dbo/people:table->created", "@/dbo/persons:schema-object->altered", "@/dbo/t:schema-object->dropped",
                        "my db!/dbo/old:table->dropped", "my db!/dbo/persons:schema-object->altered"),
                 impactees(Dbms.MSSQL, TsqlDialect.INSTANCE, script, null).sorted())
  }

  @Test
  fun `Oracle's analyzer takes a rename as a drop of the old name and a creation in the same schema`() {
    // For Oracle, forDbms returns the Oracle analyzer.
    assertTrue(SqlAffectAnalyzer.forDbms(Dbms.ORACLE) is OraAffectAnalyzer)
    // no Oracle parser is in the repository: ALTER TABLE ... RENAME TO reads the same in PostgreSQL
    val script = "alter table s.orders rename to old_orders; alter table lines add column x int;"
    // The unqualified table resolves to HR, and the rename drops the old name and creates the new
    // one in the same schema "s".
    assertEquals(listOf("@/HR/lines:table->altered", "@/s/old_orders:table->created", "@/s/orders:table->dropped"),
                 impactees(Dbms.ORACLE, PostgresqlDialect.INSTANCE, script, SearchPath(listOf(ObjectPath.create("HR", ObjectKind.SCHEMA)))).sorted())
  }
}
