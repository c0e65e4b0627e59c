/*
 * Loads each named script once from /script/NAME.txt into an array of word arrays and caches it in
 * a static table; each Script instance is a cursor whose next returns lines in order. readLines
 * and split also serve other text resources, such as the map file PlayPanel reads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scripts, each read once from /script/NAME.txt: one command a line, its words split at spaces. An
 * instance is a cursor that runs through one script.
 */
public final class Script {
  private static final Hashtable scripts = new Hashtable();
  private final String[][] lines;
  private int position;

  public Script(String[][] lines) {
    this.lines = lines;
  }

  public String[] next() {
    return lines[position++];
  }

  public static String[][] get(String name) {
    String[][] script = (String[][]) scripts.get(name);
    if (script == null) {
      Vector commands = new Vector();
      String[] text = readLines("/script/" + name + ".txt");
      for (int i = 0; i < text.length; i++) {
        // Blank lines are dropped, so every entry in a script is a command.
        if (text[i].length() > 0)
          commands.addElement(split(text[i], ' '));
      }
      script = new String[commands.size()][];
      commands.copyInto(script);
      scripts.put(name, script);
    }
    return script;
  }

  public static void clear() {
    scripts.clear();
  }

  /**
   * A UTF-8 text resource as trimmed lines.
   */
  public static String[] readLines(String path) {
    try {
      InputStream in = Script.class.getResourceAsStream(path);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] chunk = new byte[512];
      int count;
      while ((count = in.read(chunk)) > 0)
        bytes.write(chunk, 0, count);
      in.close();
      // Splitting on '\n' and trimming each line also strips the '\r' of CRLF files.
      String[] lines = split(new String(bytes.toByteArray(), "UTF-8"), '\n');
      for (int i = 0; i < lines.length; i++)
        lines[i] = lines[i].trim();
      return lines;
    } catch (Exception e) {
      // Any failure, including a missing resource for which getResourceAsStream returns null,
      // becomes a RuntimeException carrying the path.
      throw new RuntimeException(path);
    }
  }

  public static String[] split(String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    int end;
    while ((end = text.indexOf(separator, start)) >= 0) {
      parts.addElement(text.substring(start, end));
      start = end + 1;
    }
    // The text after the last separator is always added, so "a||b" gives "a", "", "b" and a text
    // with no separator gives one part.
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }
}
