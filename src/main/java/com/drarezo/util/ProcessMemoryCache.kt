package com.drarezo.util

/**
 * A key-value cache held in memory: it lives and dies with the current process.
 */
class ProcessMemoryCache : HashMap<String, Any>()
