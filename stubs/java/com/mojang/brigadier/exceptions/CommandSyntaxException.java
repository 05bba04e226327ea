package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's refusal of a typed command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
