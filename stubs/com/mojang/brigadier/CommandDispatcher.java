// Stand-in for Brigadier's CommandDispatcher (not served by any registry): keeps the registered
// command trees and runs a typed line, word by word, against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String line, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : line.trim().split(" +")) {
            node = null;
            // The first match in list order wins here; Brigadier tries a matching literal before
            // any argument.
            for (ArgumentBuilder<S, ?> child : children) {
                // A literal takes only its own word; an argument takes any word its type parses.
                if (child.requirement.test(source) && (child.type != null || child.name.equals(word))) {
                    if (child.type != null) {
                        arguments.put(child.name, child.type.parse(word));
                    }
                    node = child;
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown command: " + line + " (at '" + word + "')");
            }
            children = node.children;
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Incomplete command: " + line);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
