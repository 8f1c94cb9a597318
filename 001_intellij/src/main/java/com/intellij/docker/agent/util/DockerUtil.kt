package com.intellij.docker.agent.util

import java.util.function.Function

object DockerUtil {
  @JvmStatic
  fun <VAL> mapArray(values: Array<String>, valueClass: Class<VAL>, mapper: Function<String, VAL>): Array<VAL> {
    @Suppress("UNCHECKED_CAST")
    val result = java.lang.reflect.Array.newInstance(valueClass, values.size) as Array<VAL>
    values.forEachIndexed { index, value -> result[index] = mapper.apply(value) }
    return result
  }

  /**
   * The first 12 characters of an id without its `sha256:` prefix, as `docker ps` shows it.
   */
  @JvmStatic
  fun shortedId(id: String?): String? = id?.removePrefix("sha256:")?.take(12)
}
