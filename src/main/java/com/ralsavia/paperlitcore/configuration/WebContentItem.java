package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * One web content of the "webContents" section, as JSON.
 */
public class WebContentItem extends JsonConfiguration<WebContentItem> {
}
