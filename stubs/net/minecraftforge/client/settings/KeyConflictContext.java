// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
