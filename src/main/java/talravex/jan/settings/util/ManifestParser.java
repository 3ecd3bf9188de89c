package talravex.jan.settings.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an APK's binary AndroidManifest.xml (Android's compiled XML: a chunk stream with a string
 * pool, the resource ids of the attribute names, namespace and element start/end chunks and typed
 * attribute values) back into indented XML text, one attribute per line. Framework references are
 * shown by name (@android:style/Theme), the APK's own as ids (@0x7F0A0001).
 */
public class ManifestParser {

    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_NAMESPACE = 0x0100;
    private static final int CHUNK_START_ELEMENT = 0x0102;
    private static final int CHUNK_END_ELEMENT = 0x0103;
    private static final int CHUNK_RESOURCE_MAP = 0x0180;
    private static final String INDENT = "    ";

    private final Context context;

    private ByteBuffer data;
    private String[] strings = new String[0];
    private int[] resourceIds = new int[0];

    public ManifestParser(Context context) {
        this.context = context;
    }

    public String parse(byte[] binaryXml) {
        data = ByteBuffer.wrap(binaryXml).order(ByteOrder.LITTLE_ENDIAN);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        Map<String, String> prefixes = new HashMap<>();
        List<String> declarations = new ArrayList<>();
        int depth = 0;
        // true while the last start tag still waits for its ">" or "/>"
        boolean tagOpen = false;

        // the file's own chunk header comes first; the other chunks follow it
        int size;
        for (int pos = data.getShort(2); pos + 8 <= binaryXml.length; pos += size) {
            int type = data.getShort(pos) & 0xffff;
            int body = pos + (data.getShort(pos + 2) & 0xffff);
            size = data.getInt(pos + 4);
            if (size <= 0) {
                break;
            }
            switch (type) {
                case CHUNK_STRING_POOL:
                    readStrings(pos);
                    break;
                case CHUNK_RESOURCE_MAP:
                    resourceIds = new int[(pos + size - body) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = data.getInt(body + i * 4);
                    }
                    break;
                case CHUNK_START_NAMESPACE:
                    String prefix = string(data.getInt(body));
                    String uri = string(data.getInt(body + 4));
                    prefixes.put(uri, prefix);
                    declarations.add("xmlns:" + prefix + "=\"" + escape(uri) + "\"");
                    break;
                case CHUNK_START_ELEMENT:
                    if (tagOpen) {
                        xml.append(">");
                    }
                    xml.append("\n").append(indent(depth)).append("<")
                            .append(qualified(prefixes, data.getInt(body), string(data.getInt(body + 4))));
                    for (String declaration : declarations) {
                        xml.append("\n").append(indent(depth + 1)).append(declaration);
                    }
                    declarations.clear();
                    int attributeStart = body + (data.getShort(body + 8) & 0xffff);
                    int attributeSize = data.getShort(body + 10) & 0xffff;
                    int attributeCount = data.getShort(body + 12) & 0xffff;
                    for (int i = 0; i < attributeCount; i++) {
                        int a = attributeStart + i * attributeSize;
                        xml.append("\n").append(indent(depth + 1))
                                .append(qualified(prefixes, data.getInt(a), attributeName(data.getInt(a + 4))))
                                .append("=\"").append(escape(attributeValue(a))).append("\"");
                    }
                    tagOpen = true;
                    depth++;
                    break;
                case CHUNK_END_ELEMENT:
                    depth--;
                    if (tagOpen) {
                        xml.append(" />");
                    } else {
                        xml.append("\n").append(indent(depth)).append("</")
                                .append(qualified(prefixes, data.getInt(body), string(data.getInt(body + 4))))
                                .append(">");
                    }
                    tagOpen = false;
                    break;
                default:
                    // namespace ends, text and unknown chunks add nothing
                    break;
            }
        }
        return xml.append("\n").toString();
    }

    /**
     * A string pool: count, flags (UTF-8 or UTF-16) and the start of the string data, then one
     * offset per string. Each string starts with its length (UTF-8: length in UTF-16 units, then
     * in bytes; UTF-16: in units), one or two units long.
     */
    private void readStrings(int pos) {
        int count = data.getInt(pos + 8);
        boolean utf8 = (data.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = pos + data.getInt(pos + 20);
        int offsets = pos + (data.getShort(pos + 2) & 0xffff);
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + data.getInt(offsets + i * 4);
            if (utf8) {
                p += (data.get(p) & 0x80) != 0 ? 2 : 1;
                int length = data.get(p++) & 0xff;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7f) << 8) | (data.get(p++) & 0xff);
                }
                strings[i] = new String(data.array(), p, length, Charset.forName("UTF-8"));
            } else {
                int length = data.getShort(p) & 0xffff;
                p += 2;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (data.getShort(p) & 0xffff);
                    p += 2;
                }
                strings[i] = new String(data.array(), p, length * 2, Charset.forName("UTF-16LE"));
            }
        }
    }

    private String string(int index) {
        return index >= 0 && index < strings.length ? strings[index] : "";
    }

    /**
     * The name from the string pool, or, where a shrinking tool blanked it, the framework's name of
     * the attribute's resource id.
     */
    private String attributeName(int index) {
        String name = string(index);
        if (name.isEmpty() && index >= 0 && index < resourceIds.length) {
            try {
                return context.getResources().getResourceEntryName(resourceIds[index]);
            } catch (Resources.NotFoundException e) {
                return String.format("0x%08X", resourceIds[index]);
            }
        }
        return name;
    }

    private String qualified(Map<String, String> prefixes, int namespace, String name) {
        String prefix = prefixes.get(string(namespace));
        return prefix == null ? name : prefix + ":" + name;
    }

    /**
     * An attribute: namespace, name, raw string value, then its typed value (size, 0, data type,
     * data). The raw string, where there is one, is the value as written.
     */
    private String attributeValue(int a) {
        int raw = data.getInt(a + 8);
        int type = data.get(a + 15) & 0xff;
        int value = data.getInt(a + 16);
        if (raw != -1) {
            return string(raw);
        }
        switch (type) {
            case TypedValue.TYPE_STRING:
                return string(value);
            case TypedValue.TYPE_REFERENCE:
                return "@" + resourceName(value);
            case TypedValue.TYPE_ATTRIBUTE:
                return "?" + resourceName(value);
            default:
                // numbers, booleans, colours, dimensions and fractions as Android writes them
                return String.valueOf(TypedValue.coerceToString(type, value));
        }
    }

    private String resourceName(int id) {
        if (id >>> 24 == 0x01) {
            try {
                return context.getResources().getResourceName(id);
            } catch (Resources.NotFoundException e) {
                // a framework id this device does not have
            }
        }
        return String.format("0x%08X", id);
    }

    private static String indent(int depth) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append(INDENT);
        }
        return indent.toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
