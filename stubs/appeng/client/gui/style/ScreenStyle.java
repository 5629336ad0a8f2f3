// Stand-in for AE2: only the members this project calls. Holds the style documents read, the named one first, then its includes.
package appeng.client.gui.style;

import java.util.List;

public record ScreenStyle(List<String> documents) {
}
