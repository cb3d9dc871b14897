/*
 * Client-side mixin that replaces the name tag text drawn above each player with a colored
 * nickname built by the nickname manager, using the nametag format from the config.
 */
package com.britevio.simplenicknames.mixin;

import com.britevio.simplenicknames.Config;
import com.britevio.simplenicknames.SimpleNicknamesClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The head injection below rewrites the first Component parameter of renderNameTag, so the rest of
 * that method draws the replacement instead.
 */
@Environment(EnvType.CLIENT)
@Mixin(PlayerRenderer.class)
public class PlayerRendererMixin {

	/**
	 * Replaces the player name displayed above their head with a colored nickname.
	 */
	@ModifyVariable(method = "renderNameTag(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/network/chat/Component;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IF)V", at = @At("HEAD"),
		ordinal = 0, argsOnly = true)
	private Component modifyDisplayNameTag(Component name, AbstractClientPlayer player) {
		// The incoming name is discarded. The result depends only on the player and on the nametag
		// format, which is read from Config on every call.
		return SimpleNicknamesClient.getNicknameManager().getColoredDisplayName
			(player, Config.getNameFormatNametag());
	}
}
