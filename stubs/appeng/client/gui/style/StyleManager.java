// Stand-in for AE2: only the members this project calls. Reads /assets/ae2<path> from the class path with its "includes"; a missing document throws.
package appeng.client.gui.style;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StyleManager {
    private static final Pattern INCLUDES = Pattern.compile("\"includes\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");

    public static ScreenStyle loadStyleDoc(String path) {
        List<String> documents = new ArrayList<>();
        load(path, documents);
        return new ScreenStyle(List.copyOf(documents));
    }

    private static void load(String path, List<String> documents) {
        String json;
        try (InputStream in = StyleManager.class.getResourceAsStream("/assets/ae2" + path)) {
            if (in == null) throw new IOException("Missing style document " + path);
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        documents.add(path);
        // A regex finds only the first includes list; unlike AE2, which parses the JSON, nothing
        // else of the style is read.
        Matcher includes = INCLUDES.matcher(json);
        if (!includes.find()) return;
        Matcher names = STRING.matcher(includes.group(1));
        while (names.find()) {
            String name = names.group(1);
            load(name.startsWith("/") ? name : path.substring(0, path.lastIndexOf('/') + 1) + name, documents);
        }
    }
}
