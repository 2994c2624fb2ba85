/*
 * Loads a locale's key=value text resource from the classpath and serves its values by key. The
 * constructor builds the path from the locale name. With autoload, it reads the bytes, decodes
 * them as UTF-8 and splits them into lines that become table entries. Unknown keys throw
 * IllegalArgumentException instead of returning null.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class StringTable {

    /**
     * The whole resource is read into this fixed buffer, so it must fit in 12000 bytes once
     * carriage returns are removed.
     */
    private final int bufferSize = 12000;

    private String content;
    private String resourcePath;
    private boolean loaded = false;
    
    private Hashtable table = new Hashtable();
    
    /** Creates a new instance of StringTable */
    public StringTable(String localeName, boolean autoload) {
        // For example, "English" gives "/English.properties".
        resourcePath = "/" + localeName + ".properties";
        if (autoload) {
            loadResource();
            parseContent();
            }
        }
    
    private void loadResource() {
        int i, nextByte;
        nextByte = 0;
        i = 0;
        byte[] buffer = new byte[bufferSize];
        try {
            InputStream is = getClass().getResourceAsStream(resourcePath);
            if (null == is) throw new IllegalArgumentException("Can't find file \"" + resourcePath + "\"");
            while ((nextByte = is.read()) != -1) {
                // Carriage returns are skipped, so CRLF files split on '\n' alone.
                if (nextByte == 0x0D) continue;
                buffer[i++] = (byte) nextByte;
                }
            content = new String(buffer, 0, i, "UTF-8");
            
            loaded = true;
            }
        catch (UnsupportedEncodingException uee) {
            // Falls back to the platform's default encoding; loaded stays false.
            content = new String(buffer, 0, i);
            }
        catch (IOException e) {
            //no code needed.
            }
        }

    private void parseContent() {
        if (!loaded) loadResource();
        char c;
        StringBuffer contentBuffer = new StringBuffer(content);
        StringBuffer line = new StringBuffer();
        
        int i;
        for (i=0; i < content.length(); i++) {
            c = contentBuffer.charAt(i);

            if (c != '\n') {
                // A backslash followed by 'u' starts a four-hex-digit escape, read as one char;
                // for example, the hex digits 0041 give 'A'. i then skips the five characters
                // after the backslash.
                if (c == '\\' && contentBuffer.charAt(i + 1) == 'u') {
                    char[] chars = new char[4];
                    contentBuffer.getChars(i + 2, i + 6, chars, 0);
                    c = (char) Integer.parseInt(new String(chars), 16);
                    i+=5;
                    }
                line.append(c);
                }
            // A line is flushed at each newline or at the last character, and only when it is
            // non-empty, so blank lines add nothing.
            if ((c == '\n' || i == content.length() - 1) && line.length() > 0) {
                addEntry(line.toString());
                line.delete(0, line.length());
                }
            }
        }

    private void addEntry(String text) {
        // Any line containing '#' anywhere is skipped whole, so no value can contain '#'.
        if (text.indexOf('#') != -1) {
            return;
            }
        int pos;
        if ((pos = text.indexOf('=')) == -1) {
            throw new IllegalArgumentException("Can't find '='");
            }
        
        // Splits at the first '=', so values may contain '='. Spaces around it stay part of the
        // key and the value.
        table.put(text.substring(0, pos), text.substring(pos + 1, text.length()));
        }

    public String getString(String key) {
        String result;
        result = (String) table.get(key);
        if (null == result) {
            throw new IllegalArgumentException("Unknown key \"" + key + "\"");
            }
        else return result;
        }
    }
