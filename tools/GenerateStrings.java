/*
 * Each values folder's strings.xml is read, and its entries are packed into a table of base64
 * lines. The byte offset and size of each line are recorded per key and folder in one shared
 * sorted map. Once every table is written, the sorted keys are split into chunks of PER_FILE. Each
 * chunk becomes a Kotlin file with a lazy accessor per key, which holds one resource item for each
 * folder defining that key, plus a collector function that registers those accessors in a map.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Build step (generate-sources): turns the readable string tables
 * {@code src/main/composeResources/values[-lang]/strings.xml} into what the resource library reads,
 * the packed tables {@code values[-lang]/strings.commonMain.cvr} (one {@code string|key|base64}
 * line a key) and the accessors {@code Res.string.<key>} in {@code String<N>_commonMain.kt},
 * 100 keys a file, each item pointing at its line by byte offset and size.
 *
 * <p>Arguments: the strings folder, the Kotlin output folder, the resource output folder.
 */
public class GenerateStrings {
    private static final String PREFIX = "composeResources/com.zalnerix.todaytodo.res/";
    private static final int PER_FILE = 100;

    public static void main(String[] args) throws Exception {
        File source = new File(args[0]);
        File kotlinOut = new File(args[1], "com/zalnerix/todaytodo/res");
        File resourceOut = new File(args[2], PREFIX);
        // key -> (folder -> "offset, size"); the default folder "values" sorts first.
        Map<String, Map<String, String>> items = new TreeMap<>();
        // Only folders named exactly "values" or starting with "values-" pass. A folder without
        // strings.xml is skipped below, so its keys get no item for that language.
        File[] folders = source.listFiles((dir, name) -> name.equals("values") || name.startsWith("values-"));
        for (File folder : folders) {
            File xml = new File(folder, "strings.xml");
            if (!xml.isFile()) continue;
            Map<String, String> strings = read(xml);
            StringBuilder table = new StringBuilder();
            // The offset counts UTF-8 bytes, not chars. Example: a first line "string|a|YQ==" is
            // 13 bytes and is recorded as "0, 13", and the next line starts at 14 because of the
            // newline.
            long offset = 0;
            for (Map.Entry<String, String> e : strings.entrySet()) {
                String line = "string|" + e.getKey() + "|"
                    + Base64.getEncoder().encodeToString(e.getValue().getBytes(StandardCharsets.UTF_8));
                // The size excludes the trailing newline, and the +1 when advancing the offset
                // accounts for it.
                int size = line.getBytes(StandardCharsets.UTF_8).length;
                // The inner TreeMap orders folders so that "values" comes before any "values-xx",
                // since it is their prefix.
                items.computeIfAbsent(e.getKey(), k -> new TreeMap<>()).put(folder.getName(), offset + ", " + size);
                table.append(line).append('\n');
                offset += size + 1;
            }
            File cvr = new File(resourceOut, folder.getName() + "/strings.commonMain.cvr");
            cvr.getParentFile().mkdirs();
            Files.writeString(cvr.toPath(), table, StandardCharsets.UTF_8);
        }
        kotlinOut.mkdirs();
        List<String> keys = new ArrayList<>(items.keySet());
        // Example: 250 keys give files 0, 1 and 2 with 100, 100 and 50 keys. The index also names
        // each collector function, so the names differ between files.
        for (int file = 0; file * PER_FILE < keys.size(); file++) {
            List<String> chunk = keys.subList(file * PER_FILE, Math.min(keys.size(), (file + 1) * PER_FILE));
            StringBuilder kt = new StringBuilder()
                .append("package com.zalnerix.todaytodo.res\n\n")
                .append("import org.jetbrains.compose.resources.InternalResourceApi\n")
                .append("import org.jetbrains.compose.resources.LanguageQualifier\n")
                .append("import org.jetbrains.compose.resources.ResourceItem\n")
                .append("import org.jetbrains.compose.resources.StringResource\n\n")
                .append("private const val MD: String = \"").append(PREFIX).append("\"\n");
            for (String key : chunk) {
                kt.append("\n@OptIn(InternalResourceApi::class)\npublic val Res.string.").append(key)
                    .append(": StringResource by lazy {\n      StringResource(\"string:").append(key)
                    .append("\", \"").append(key).append("\", setOf(\n");
                for (Map.Entry<String, String> item : items.get(key).entrySet()) {
                    String folder = item.getKey();
                    // A folder such as "values-de" becomes LanguageQualifier("de"), while the
                    // default folder gets an empty qualifier set.
                    String qualifiers = folder.equals("values") ? "setOf()"
                        : "setOf(LanguageQualifier(\"" + folder.substring("values-".length()) + "\"))";
                    // "${MD}" is written literally as a Kotlin string template, so the generated
                    // path refers to the MD constant declared at the top of the file.
                    kt.append("        ResourceItem(").append(qualifiers).append(", \"${MD}").append(folder)
                        .append("/strings.commonMain.cvr\", ").append(item.getValue()).append("),\n");
                }
                kt.append("      ))\n    }\n");
            }
            kt.append("\n@InternalResourceApi\ninternal fun _collectCommonMainString").append(file)
                .append("Resources(map: MutableMap<String, StringResource>) {\n");
            for (String key : chunk) {
                kt.append("  map.put(\"").append(key).append("\", Res.string.").append(key).append(")\n");
            }
            kt.append("}\n");
            Files.writeString(new File(kotlinOut, "String" + file + "_commonMain.kt").toPath(), kt);
        }
    }

    /** The {@code <string name>} entries of one table, with Android's backslash escapes undone. */
    private static Map<String, String> read(File xml) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
            .getElementsByTagName("string");
        // A TreeMap keeps the entries sorted by name, so table lines come out in key order, and a
        // repeated name keeps its last value.
        Map<String, String> strings = new TreeMap<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // getTextContent gathers only the text of any nested markup.
            strings.put(e.getAttribute("name"), e.getTextContent()
                .replace("\\n", "\n").replace("\\t", "\t").replace("\\'", "'").replace("\\\"", "\"")
                .replace("\\\\", "\\"));
        }
        return strings;
    }
}
