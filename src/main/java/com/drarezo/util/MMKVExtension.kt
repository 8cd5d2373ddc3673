/*
 * Caches McPreferences instances in a companion-level map keyed by process mode plus MMKV ID, so
 * repeated lookups for the same ID return the same object. The one-argument lookups reuse whatever
 * is already cached, checking multi-process before single-process, and otherwise create a
 * single-process instance. The mode-taking variants first evict the single-process entry when
 * another mode is asked for, then look up and cache by that mode.
 */
package com.drarezo.util

import java.util.HashMap

 class MMKVExtension {
    companion object {

        /**
         * Passed as the crypt key to every instance this class creates.
         */
        private const val MMKV_CRYPT_KEY = "YOUR_MMKV_CRYPT_KEY"
        /**
         * 单例缓存空间避免重复初始化
         */
        private val map = HashMap<String, McPreferences>()

        /**
         * singleProcessMode 模式 跟进ID加密缓存数据
         * CRYPT_KEY默认 MMKV_CRYPT_KEY
         * @param mmapID
         * @return MMKV
         */
        fun mmkvWithIDcrypt(mmapID: String): McPreferences {
            // A multi-process instance cached earlier for this ID wins over a single-process one,
            // so this overload returns it once any multi-process call has been made.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString() + mmapID)
            if (mmkv == null) {
                mmkv = map.get(McPreferences.SINGLE_PROCESS_MODE.toString() + mmapID)
            }
            if (mmkv != null) return mmkv
            mmkv = McPreferences.newInstance(mmapID, McPreferences.SINGLE_PROCESS_MODE, MMKV_CRYPT_KEY)
            this.map.put(McPreferences.SINGLE_PROCESS_MODE.toString() + mmapID, mmkv)
            return mmkv
        }

        /**
         * 指定模式 跟进ID加密缓存数据
         * CRYPT_KEY默认 MMKV_CRYPT_KEY
         * @param mmapID MMKV ID
         * @param mode MMKV 模式 1：MMKV_SINGLE_PROCESS_MODE 2:MMKV_MULTI_PROCESS_MODE
         * @return MMKV
         */
        fun mmkvWithIDcrypt(mmapID: String, mode: Int): McPreferences {
            var mmkv: McPreferences?
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                // For mode 2 and ID "user", "1user" is dropped and "2user" is looked up, so a
                // later call with mode 1 builds a fresh instance.
                this.map.remove(McPreferences.SINGLE_PROCESS_MODE.toString() + mmapID)
            }
            mmkv = this.map.get(mode.toString() + mmapID)
            if (mmkv == null) {
                mmkv = McPreferences.newInstance(mmapID, mode, MMKV_CRYPT_KEY)
                this.map.put(mode.toString() + mmapID, mmkv)
            }
            return mmkv
        }
        /**
         * singleProcessMode 模式 默认ID
         * @return MMKV
         */
        fun defaultMMKV(): McPreferences {
            // Same preference order as the ID lookup, with keys reduced to the mode alone.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString())
            if (mmkv == null) {
                mmkv = this.map.get(McPreferences.SINGLE_PROCESS_MODE.toString())
            }
            if (mmkv == null) {
                mmkv = McPreferences.newInstance(null, McPreferences.SINGLE_PROCESS_MODE, MMKV_CRYPT_KEY)
                this.map.put(McPreferences.SINGLE_PROCESS_MODE.toString(), mmkv)
            }
            return mmkv
        }

        /**
         *  MMKV 默认ID
         * @param mode MMKV 模式 1：MMKV_SINGLE_PROCESS_MODE 2:MMKV_MULTI_PROCESS_MODE
         * @return MMKV
         */
        fun defaultMMKV(mode: Int): McPreferences {
            var mmkv: McPreferences?
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                this.map.remove(McPreferences.SINGLE_PROCESS_MODE.toString())
            }
            mmkv = this.map.get(mode.toString())
            if (mmkv == null) {
                mmkv = McPreferences.newInstance(null, mode, MMKV_CRYPT_KEY)
                this.map.put(mode.toString(), mmkv)
            }
            return mmkv
        }

        /**
         * 进程级别的内存缓存，只在当前进程内生效
         */
        fun memoryKV(): ProcessMemoryCache {
            // Nothing is cached here: each call constructs a new ProcessMemoryCache.
            return ProcessMemoryCache()
        }
    }
}
