---- RetrieveUsers
select usename as user_name,
       usesysid as user_id,
       usesuper as is_super,
       usecreatedb as can_createdb,
       valuntil::text as valid_until,
       useconfig::text as config
from pg_catalog.pg_user
order by usename
