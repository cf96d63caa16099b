// Stand-in for the old Decoder.BASE64Decoder: hands on to java.util.Base64.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
	public byte[] decodeBuffer(String s) throws IOException {
		return Base64.getMimeDecoder().decode(s);
	}
}
