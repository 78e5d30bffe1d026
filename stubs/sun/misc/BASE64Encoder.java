// Stands in for the JDK's removed sun.misc.BASE64Encoder: hands on to java.util.Base64 (MIME lines).
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }

    public String encodeBuffer(byte[] data) {
        return encode(data) + "\n";
    }
}
