/*
 * Registers the IAIK security provider when the servlet starts, choosing how from the context init
 * parameter "add-provider-method". On every request it logs each installed provider's name, info,
 * version, code base and property entries to standard output, writing nothing to the HTTP
 * response. It then asks the provider named "IAIK" for a password-based triple-DES cipher, so the
 * request depends on init having registered it.
 */
package iaik.test;

import iaik.security.provider.IAIK;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.security.Provider;
import java.security.Security;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ControllerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String APM = "add-provider-method";

	@Override
	public void init(ServletConfig config) throws ServletException {
		int apm;

		String apm_str = config.getServletContext().getInitParameter(APM);
		// A missing, empty or non-numeric value falls back to -1; the catch covers
		// NumberFormatException from parseInt.
		if (apm_str != null && apm_str.length() > 0)
			try {
				apm = Integer.parseInt(apm_str);
			} catch (Exception e) {
				info(APM, " not defined");
				apm = -1;
			}
		else {
			info(APM, " not defined");
			apm = -1;
		}
		info(APM, ": ", Integer.toString(apm));

		if (apm == -1) {
			Security.addProvider(new IAIK());
		}
		// The value -2 uses IAIK.addAsProvider; every other value, -1 included, is passed to
		// insertProviderAt as the position.
		if (apm == -2) {
			IAIK.addAsProvider();
		} else {
			Security.insertProviderAt(new IAIK(), apm);
		}
		info("Initialized.");
	}

	@Override
	public void destroy() {
		info("Destroyed.");
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		try {
			Provider[] providers = Security.getProviders();
			for (int i = 0; i < providers.length; i++) {
				final Provider provider = providers[i];
				
				info("Provider name: " + provider.getName());
				info("Provider information: " + provider.getInfo());
				info("Provider version: " + provider.getVersion());

				// location the provider class was loaded from
				URL codeBase = (URL)AccessController.doPrivileged(new PrivilegedAction() {
				    // Returns the location the provider class was loaded from, or null when it has
				    // no protection domain or code source.
				    public Object run() {
				      URL url = null;
				      ProtectionDomain pd = provider.getClass().getProtectionDomain();
				      if (pd != null) {
				        CodeSource cs = pd.getCodeSource();
				        if (cs != null) {
				          url = cs.getLocation();
				        }
				      }		        
				      return url;
				    }
				  });

				info("Provider code base: " + codeBase);
				
				Set entries = provider.entrySet();
				for (Iterator it = entries.iterator(); it.hasNext();) {
					Object data = it.next();
					info("  Property entry: " + data);
				}
			}
			// Throws if no provider named "IAIK" is registered or it lacks this algorithm; the
			// catch below prints the stack trace to standard error.
			Cipher.getInstance("PbeWithSHAAnd3_KeyTripleDES_CBC", "IAIK");
			info("Cipher.getInstance(\"PbeWithSHAAnd3_KeyTripleDES_CBC\"); successfull");
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Prints the parts with no separator, then one newline; a null array prints nothing.
	 */
	protected void info(String... msg) {
		if(msg != null) {
			for(String m: msg) {
				System.out.print(m);
			}
			System.out.println();
		}
	}

}
