/*
 * Builds Postgres models and checks what the create generator writes for inherited tables, views,
 * functions, roles, user mappings, user-defined types, collations, operators and foreign data.
 * Each test runs the four generator phases on one context with a current schema other than public,
 * so every schema object comes out qualified as public. The two tests use different options, and
 * the expected lists show where each option appears and where it does not.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.postgres.*
import com.intellij.database.scripting.postgres.PostgresCreatingGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PostgresCreatingGeneratorTest {
  @Test
  fun createsInheritedTablesFunctionsRolesAndMappings() {
    val model = PostgresModModel()
    val db = PostgresModDatabase("db", model.root)
    val schema = PostgresModSchema("public", db)
    val base = PostgresModTable("base", schema)
    PostgresModTableColumn("id", base, DataType("integer")).isNotNull = true
    PostgresModTableColumn("created", base, DataType("timestamp"))
    // events inherits base. Its id matches base's not-null integer id and is left out of the
    // create table, while created differs by being not null and is written.
    val events = PostgresModTable("events", schema, listOf(base))
    PostgresModTableColumn("id", events, DataType("integer")).isNotNull = true
    PostgresModTableColumn("created", events, DataType("timestamp")).isNotNull = true
    PostgresModTableColumn("kind", events, DataType("text"))
    PostgresModKey("events_pk", events, true, listOf("id"))
    PostgresModIndex("events_kind", events, listOf("kind"), false)
    val view = PostgresModView("kinds", schema, "select distinct kind from events")
    // The two leading line breaks of the source do not reach the function body between the dollar
    // quotes.
    val fn = PostgresModRoutine("add_one", schema, DasRoutine.Kind.FUNCTION, "\n\nselect x + 1").apply {
      resultsDefinition = "integer"; languageName = "sql"; volatility = "immutable"
    }
    PostgresModArgument("x", fn, DataType("integer"))
    // An OUT argument stays in the parameter list as out y text.
    PostgresModArgument("y", fn, DataType("text"), DasArgument.Direction.OUT)
    // A role that can log in comes out as create user, with createdb, noinherit and the limit of 5
    // each on its own line.
    val role = PostgresModRole("app", model.root).apply { isCanLogin = true; isCreateDb = true; isInherit = false; connectionLimit = 5 }
    val server = PostgresModForeignServer("remote", db)
    // Each key=value option becomes key 'value', and the quote in it's is doubled to it''s.
    val mapping = PostgresModUserMapping("m", server, "app", server, listOf("user=app", "password=it's"))

    // CREATE_OR_REPLACE shows only on the view and the function; the role, table, index and
    // mapping keep a plain create.
    val task = ScriptingSingleModelTask(model, listOf(role, mapping, events, view, fn), ScriptCategory.CREATE,
                                        ScriptingOptions().with(ScriptingOptionStatic.CREATE_OR_REPLACE, true), db, PostgresModSchema("other", db))
    val context = ScriptingContext(task)
    PostgresCreatingGenerator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }

    assertEquals(listOf("create user app\n  createdb\n  noinherit\n  connection limit 5",
                        "create table public.events (\n  created timestamp not null,\n  kind text,\n  constraint events_pk primary key (id)\n) inherits (public.base)",
                        "create or replace view public.kinds as\nselect distinct kind from events",
                        "create or replace function public.add_one(x integer, out y text) returns integer\n  immutable\n  language sql\nas \$\$\nselect x + 1\n\$\$",
                        "create index events_kind on public.events (kind)",
                        "create user mapping for app\n  server remote\n  options (user 'app', password 'it''s')"),
                 context.script.map { it.text.toString().trimEnd() })
  }

  @Test
  fun createsTypesCollationsOperatorsAndForeignServers() {
    val model = PostgresModModel()
    val db = PostgresModDatabase("db", model.root)
    val schema = PostgresModSchema("public", db)
    val point = PostgresModDefType("point2", schema)
    PostgresModObjectAttribute("x", point, DataType("integer"))
    PostgresModObjectAttribute("y", point, DataType("integer"))
    // Enum labels are quoted the same way, so the quote in it's is doubled.
    val mood = PostgresModDefType("mood", schema, PostgresTypeSubKind.ENUM).apply { labels = listOf("ok", "it's") }
    val positive = PostgresModDefType("positive", schema, PostgresTypeSubKind.DOMAIN).apply { dataType = DataType("integer"); defaultExpression = "1" }
    PostgresModCheck("positive_check", positive, "value > 0")
    // A range type gets no generated text; the generator writes a comment line in its place.
    val span = PostgresModDefType("span", schema, PostgresTypeSubKind.RANGE)
    val german = PostgresModCollation("german", schema, "de_DE.utf8")
    // A single locale gives locale =, while two different values give lc_collate and lc_ctype.
    val mixed = PostgresModCollation("mixed", schema, "C", "en_US.utf8")
    val op = PostgresModOperator("===", schema, DataType("integer"), DataType("integer")).apply { function = "int4eq" }
    val files = PostgresModForeignDataWrapper("files", db).apply {
      // Only the handler is qualified with its schema in the output; the validator is written
      // bare.
      handler = "file_fdw_handler"; handlerSchema = "public"; validator = "file_fdw_validator"; options = listOf("debug=on")
    }
    val archive = PostgresModForeignServer("archive", files).apply { type = "csv"; version = "1.0"; options = listOf("dir=/srv") }

    // CREATE_IF_NOT_EXISTS appears only on the two collations. The output order differs from this
    // list: the operator comes first, then the types as mood, point2, positive, span, then the
    // rest.
    val task = ScriptingSingleModelTask(model, listOf(point, mood, positive, span, german, mixed, op, files, archive), ScriptCategory.CREATE,
                                        ScriptingOptions().with(ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, true), db, PostgresModSchema("other", db))
    val context = ScriptingContext(task)
    PostgresCreatingGenerator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }

    assertEquals(listOf("create operator public.=== (leftarg = integer, rightarg = integer, function = int4eq)",
                        "create type public.mood as enum ('ok', 'it''s')",
                        "create type public.point2 as\n(\n  x integer,\n  y integer\n)",
                        "create domain public.positive as integer\n  default 1\n  constraint positive_check check (value > 0)",
                        "-- Unknown how to generate range type",
                        "create collation if not exists public.german (\n  locale = 'de_DE.utf8'\n)",
                        "create collation if not exists public.mixed (\n  lc_collate = 'C',\n  lc_ctype = 'en_US.utf8'\n)",
                        "create foreign data wrapper files\n  handler public.file_fdw_handler\n  validator file_fdw_validator\n  options (debug 'on')",
                        "create server archive\n  type 'csv'\n  version '1.0'\n  foreign data wrapper files\n  options (dir '/srv')"),
                 context.script.map { it.text.toString().trimEnd() })
  }
}
