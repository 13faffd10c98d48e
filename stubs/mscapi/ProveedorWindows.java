/*
 * Sustituto del proveedor SunMSCAPI (el almacén de certificados de Windows, que estas
 * máquinas no tienen): ofrece los tipos de KeyStore "Windows-MY" y "Windows-ROOT".
 * Solo se registra con stubs/java.security (-Djava.security.properties=stubs/java.security).
 */
package mscapi;

import java.security.Provider;

public final class ProveedorWindows extends Provider {

	private static final long serialVersionUID = 1L;

	public ProveedorWindows() {
		// Registered as ZalvoFenWindows, not SunMSCAPI.
		super("ZalvoFenWindows", "1.0", "Sustituto del almacén de certificados de Windows");
		put("KeyStore.Windows-MY", AlmacenWindows.My.class.getName());
		put("KeyStore.Windows-ROOT", AlmacenWindows.Root.class.getName());
	}
}
