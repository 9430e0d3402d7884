// Stand-in for the push SDK's logger interface (com.xiaomi), which no registry serves.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
