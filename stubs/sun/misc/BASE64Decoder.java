// Stands in for the JDK's removed sun.misc.BASE64Decoder: hands on to java.util.Base64 (MIME lines).
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        return Base64.getMimeDecoder().decode(text);
    }
}
