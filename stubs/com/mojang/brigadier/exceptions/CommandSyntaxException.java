// Plain stand-in for Brigadier: a command line that does not parse, or a command that refuses its source.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) { super(message); }
}
