// Plain stand-in for authlib: a player's account identity.
package com.mojang.authlib;

import java.util.*;

public record GameProfile(UUID id, String name) {}
