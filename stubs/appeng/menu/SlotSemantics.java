// Stand-in for AE2: only the members this project calls.
package appeng.menu;

public final class SlotSemantics {
    public static final SlotSemantic ENCODED_PATTERN = new SlotSemantic("ENCODED_PATTERN");
    public static final SlotSemantic UPGRADE = new SlotSemantic("UPGRADE");
    public static final SlotSemantic PLAYER_INVENTORY = new SlotSemantic("PLAYER_INVENTORY");
    public static final SlotSemantic PLAYER_HOTBAR = new SlotSemantic("PLAYER_HOTBAR");
}
