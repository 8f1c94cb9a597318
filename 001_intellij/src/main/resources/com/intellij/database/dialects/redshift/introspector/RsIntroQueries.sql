---- RetrieveUsers
select usename as user_name,
       usesysid as user_id,
       usesuper as is_super,
       usecreatedb as can_createdb,
       (select nullif(useconnlimit, 'UNLIMITED')::bigint from pg_user_info i where i.usesysid = u.usesysid) as conn_limit,
       valuntil::text as valid_until,
       useconfig::text as config
from pg_catalog.pg_user u
order by usename

---- RetrieveExternalSchemas
select schemaname as schema_name,
       esoid as schema_id,
       databasename as database_name,
       eskind as schema_kind,
       coalesce(esoptions, '') as schema_options
from svv_external_schemas
order by schemaname

---- RetrieveExternalTables
select tablename as table_name,
       location,
       serialization_lib,
       input_format,
       output_format,
       serde_parameters as serde_properties,
       parameters as props
from svv_external_tables
where schemaname = ?
order by tablename

---- RetrieveExternalTablesColumns
select columnnum as position,
       tablename as table_name,
       columnname as column_name,
       external_type as data_type,
       part_key as partition_key
from svv_external_columns
where schemaname = ?
order by tablename, columnnum
