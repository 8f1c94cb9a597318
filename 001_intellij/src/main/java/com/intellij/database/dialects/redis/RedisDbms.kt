package com.intellij.database.dialects.redis

import com.intellij.database.Dbms

/** The DBMS of the Redis dialect. */
object RedisDbms {
  /**
   * JvmField lets Java read RedisDbms.REDIS as a plain static field.
   */
  @JvmField
  val REDIS: Dbms = Dbms.REDIS
}
