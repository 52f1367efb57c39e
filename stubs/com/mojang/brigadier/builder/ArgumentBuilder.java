// Stand-in for Brigadier's ArgumentBuilder (not served by any registry): one node of a command tree,
// with its requirement, what it runs and its children; each call returns the builder's own type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public final ArgumentType<?> type; // null for a literal
    public Predicate<S> requirement = source -> true;
    public Command<S> command;
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();

    protected ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T then(ArgumentBuilder<S, ?> child) {
        // Same-named children stay separate here; Brigadier merges them into one node.
        children.add(child);
        return self();
    }
}
