/*
 * Wraps a prefix in a new StringBuilder that callers append a log line to.
 */
package cn.evvitra.ad.topon.adapter;

final class LogPrefixBuilder {
    private LogPrefixBuilder() {
    }

    static StringBuilder build(String prefix) {
        return new StringBuilder(prefix);
    }
}
