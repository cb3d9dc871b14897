// Stand-in for Mojang's authlib GameProfile: a player's account name.
package com.mojang.authlib;

public record GameProfile(String name) {
}
