package iaik.security.provider;

import java.security.Provider;
import java.security.Security;

/**
 * Stand-in for the IAIK provider, which no registry serves: a provider named "IAIK" whose one
 * cipher is Bouncy Castle's PKCS#12 PBE with SHA-1 and three-key triple DES in CBC mode.
 */
public class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	public IAIK() {
		super("IAIK", 1.0, "Stand-in IAIK provider backed by Bouncy Castle");
		put("Cipher.PbeWithSHAAnd3_KeyTripleDES_CBC",
				"org.bouncycastle.jcajce.provider.symmetric.DESede$PBEWithSHAAndDES3Key");
	}

	public static void addAsProvider() {
		Security.addProvider(new IAIK());
	}
}
