// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.level.material;

public class Fluid {
}
