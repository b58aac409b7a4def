/*
 * Builds RsaKeys with size 512 and checks that 12345 changes when encrypted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

// RsaKeys: decrypt(encrypt(m)) == m.
class RsaKeysTest {

	@Test
	void roundTrip() {
		RsaKeys keys = new RsaKeys(512);
		BigInteger m = new BigInteger("12345");
		assertNotEquals(m, keys.encrypt(m));
		assertEquals(m, keys.decrypt(keys.encrypt(m)));
	}
}
