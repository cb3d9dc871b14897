// Stand-in for Minecraft's PlayerRenderer: "draws" a name tag by printing "[render] NAME: text".
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class PlayerRenderer {
    public void renderNameTag(AbstractClientPlayer player, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
        System.out.println("[render] " + player.getGameProfile().name() + ": " + displayName.getString());
    }
}
