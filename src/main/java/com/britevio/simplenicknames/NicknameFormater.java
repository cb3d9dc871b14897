/*
 * Fills a name template by replacing $USERNAME, then $NICKNAME. On a dedicated server it returns
 * the result as is. Elsewhere it returns the nickname untouched if it already contains "§r", else
 * appends "§r". For example, "[$NICKNAME]" with "Bob" gives "[Bob]", or "[Bob]§r" on a client.
 */
package com.britevio.simplenicknames;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.NotNull;

public class NicknameFormater {
    public static String formatNickname(String originalNickname, String username, @NotNull String format) {
        String formattedNickname;
        formattedNickname = format.replace("$USERNAME", username);
        formattedNickname = formattedNickname.replace("$NICKNAME", originalNickname);
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.SERVER) {
            return formattedNickname;
        } else {
            if (originalNickname.contains("§r")) { // in this case, the Component is already formatted so we can't touch it
                return originalNickname;
            } else {
                return formattedNickname + "§r";
            }
        }
    }
}
