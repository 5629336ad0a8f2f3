// Stand-in for AE2: only the members this project calls.
package appeng.core.definitions;

import appeng.core.AppEng;

public final class AEItems {
    public static final ItemDefinition CRAFTING_PATTERN = new ItemDefinition(AppEng.makeId("crafting_pattern"));
    public static final ItemDefinition PROCESSING_PATTERN = new ItemDefinition(AppEng.makeId("processing_pattern"));
    public static final ItemDefinition SPEED_CARD = new ItemDefinition(AppEng.makeId("speed_card"));
}
