package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads the toolbar commands of a section: its "commands" array of {@link ToolbarCommand} JSON.
 */
public final class ToolbarCommands {

    private ToolbarCommands() {
    }

    /** The enabled commands, in order. */
    public static List<ToolbarCommand> parse(JsonConfiguration section) {
        List<ToolbarCommand> commands = new ArrayList<>();
        Object array = section.getObjectForKey("commands");
        if (array instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) array).length(); i++) {
                // optString turns each entry, object or not, into the text the command parses.
                ToolbarCommand command = new ToolbarCommand().setData(((JSONArray) array).optString(i));
                if (command.isEnabled()) {
                    commands.add(command);
                }
            }
        }
        return commands;
    }

    /** As {@link #parse(JsonConfiguration)}; no command depends on the context or settings yet. */
    public static List<ToolbarCommand> parse(Context context, RalsaviaConfiguration configuration,
                                             JsonConfiguration section) {
        return parse(section);
    }
}
