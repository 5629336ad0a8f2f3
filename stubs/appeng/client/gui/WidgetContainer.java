// Stand-in for AE2: only the members this project calls. Plain: keeps the composite widgets added, by id.
package appeng.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

public class WidgetContainer {
    public final Map<String, ICompositeWidget> compositeWidgets = new LinkedHashMap<>();

    public void add(String id, ICompositeWidget widget) {
        compositeWidgets.put(id, widget);
    }
}
