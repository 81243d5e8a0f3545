package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonConfiguration;

/** Whether an article was read: {"read": true|false}. */
public class ReadStatus extends JsonConfiguration<ReadStatus> {

    /**
     * Answers from the data last set on this object; nothing is fetched here.
     */
    public boolean isRead() {
        return getBooleanForKey("read");
    }
}
