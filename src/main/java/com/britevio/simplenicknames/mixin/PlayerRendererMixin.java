package com.britevio.simplenicknames.mixin;

import com.britevio.simplenicknames.Config;
import com.britevio.simplenicknames.SimpleNicknamesClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_2561;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Client-only, since rendering code does not exist on a dedicated server.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public class PlayerRendererMixin {

	/**
	 * Replaces the player name displayed above their head with a colored nickname.
	 */
	@ModifyVariable(method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V", at = @At("HEAD"),
		ordinal = 0, argsOnly = true)
	private class_2561 modifyDisplayNameTag(class_2561 name, class_742 player) {
		// Injected at HEAD, so the returned value replaces the first text argument for the whole
		// target method; the incoming name is ignored.
		return SimpleNicknamesClient.getNicknameManager().getColoredDisplayName
			(player, Config.getNameFormatNametag());
	}
}
