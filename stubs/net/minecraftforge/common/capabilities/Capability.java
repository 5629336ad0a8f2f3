// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
