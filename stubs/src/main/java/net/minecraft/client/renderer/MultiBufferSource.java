// Stand-in for Minecraft's MultiBufferSource; the stand-in renderer prints instead of drawing.
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
