// Stand-in for AE2: only the members this project calls.
package appeng.menu;

public record SlotSemantic(String id) {
}
