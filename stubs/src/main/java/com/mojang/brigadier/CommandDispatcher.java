// Stand-in for Brigadier's CommandDispatcher: matches the input word by word against the registered
// tree (literals by their word, arguments by their type), skipping nodes whose requirement the
// source fails, and runs the command of the last node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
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

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input;
        while (!rest.isEmpty()) {
            String word = rest.split(" ", 2)[0];
            ArgumentBuilder<S, ?> next = null;
            // Unlike Brigadier, which tries every matching branch and keeps the best parse, this
            // stub takes the first child that passes its requirement and is either the matching
            // literal or any argument, with no backtracking.
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                if (!candidate.getRequirement().test(source)) continue;
                if (candidate instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                    next = candidate;
                    break;
                }
                if (candidate instanceof RequiredArgumentBuilder<?, ?> argument) {
                    if (argument.getType().greedy()) word = rest;
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    next = candidate;
                    break;
                }
            }
            if (next == null) break;
            node = next;
            candidates = next.getArguments();
            rest = rest.substring(Math.min(rest.length(), word.length() + 1));
        }
        if (!rest.isEmpty() || node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
