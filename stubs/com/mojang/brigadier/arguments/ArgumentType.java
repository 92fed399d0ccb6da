// Plain stand-in for Brigadier: parses one word of a command line into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.*;

public interface ArgumentType<T> { T parse(String word) throws CommandSyntaxException; }
