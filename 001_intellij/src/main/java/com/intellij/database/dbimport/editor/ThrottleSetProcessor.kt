package com.intellij.database.dbimport.editor

import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private val LOG = logger<ThrottleSetProcessor<*>>()

/**
 * Обработчик [ThrottleSet] добавляет, для обеспечения потокобезопасности, mutex исполнения
 * для обеспечения последовательного выполнения логики, но параллельной обработки данных через [ThrottleSetFetcher]
 */
class ThrottleSetProcessor<T : Any>(
  val set: ThrottleSet<T>,
  val processor: suspend ThrottleSetFetcher.() -> Unit
) {
  /**
   * Held for each whole processor run, so runs from the loop and from tryProcessOnce never
   * overlap; join does not take it.
   */
  private val mutex: Mutex = Mutex()
  /**
   * Held while a fetcher drains the set, so only one consumer pulls packs at a time; join reads it
   * to tell whether draining is in progress.
   */
  private val dataMutex: Mutex = Mutex()

  /**
   * Закольцовывает выполнение логики в рамках корутины при добавлении новых данных в [set]
   */
  suspend fun startProcessing() {
    try {
      while (true) {
        try {
          // A ClosedReceiveChannelException from this wait ends the loop normally.
          set.waitNextPack()
          mutex.withLock {
            processor(ThrottleSetFetcher())
          }
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (_: ClosedReceiveChannelException) {
          // Other failures are logged and the loop keeps waiting for the next pack.
          break
        }
        catch (e: Throwable) {
          LOG.error(e)
        }
      }
    }
    catch (e: CancellationException) {
      throw e
    }
  }

  /**
   * Единоразово выполняет логику, если [set] не пуст и обработка сейчас не происходит
   */
  suspend fun tryProcessOnce() {
    // Returns at once instead of queuing behind a running pass; the check and the lock are
    // separate steps, so two callers can still both pass it and run one after the other.
    if (!set.isEmpty() && !mutex.isLocked) {
      mutex.withLock {
        processor(ThrottleSetFetcher())
      }
    }
  }

  /**
   * Дожидается освобождения [dataMutex]; если [set] не пуст, запускает обработку.
   *
   * Возвращает true, если [set] пуст и обработка не шла; false - если обработка шла или была запущена
   */
  suspend fun join(): Boolean = withContext(CoroutineName("join ThrottleSet")) {
    // Read before locking: true means a drain was under way when join was called.
    val wasRunning = dataMutex.isLocked
    dataMutex.withLock {
      if (set.isEmpty()) {
        return@withContext !wasRunning
      }
    }
    processor(ThrottleSetFetcher())
    return@withContext false
  }

  inner class ThrottleSetFetcher {
    suspend fun fetchData(processor: suspend (Sequence<List<T>>) -> Unit) {
      dataMutex.withLock {
        // The sequence pulls packs lazily and ends at the first null from tryNextPack; it must be
        // consumed inside this lock.
        val sequence: Sequence<List<T>> = generateSequence { set.tryNextPack() }
        processor(sequence)
      }
    }

    suspend inline fun fetchDataFlat(crossinline processor: suspend (Sequence<T>) -> Unit) {
      fetchData { data ->
        processor(data.flatMap { it })
      }
    }
  }
}
