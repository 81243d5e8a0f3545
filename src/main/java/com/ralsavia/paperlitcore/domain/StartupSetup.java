package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** What the app shows at start (e.g. a modal). */
public class StartupSetup extends JsonConfiguration<StartupSetup> {
}
