// Plain stand-in for Brigadier: the completed suggestion texts.
package com.mojang.brigadier.suggestion;

import java.util.*;

public record Suggestions(List<String> getList) {}
