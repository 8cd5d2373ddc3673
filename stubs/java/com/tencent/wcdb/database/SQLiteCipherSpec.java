/* Stand-in for WCDB (Tencent's encrypted SQLite): cipher settings. The stand-in stores without
   encryption, so the settings are accepted and not applied. */
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
    public SQLiteCipherSpec setPageSize(int pageSize) {
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        return this;
    }
}
