// Stand-in for the application server's naming service (not available): simple-jndi, with its root folder found on the class path.
// simple-jndi takes its root (org.osjava.sj.root) as a file path; this factory fills it in with the bspace-jndi folder
// on the class path, as a folder or inside a jar, unless the environment or a system property already names one.
package stubs.jndi;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import org.osjava.sj.SimpleJndiContextFactory;

public class ClasspathContextFactory extends SimpleJndiContextFactory {

	private static final String ROOT = "org.osjava.sj.root";
	private static final String FOLDER = "bspace-jndi";

	public Context getInitialContext(Hashtable environment) throws NamingException {
		Hashtable env = new Hashtable(environment);
		Object root = env.get(ROOT);
		if ((root == null || "".equals(root)) && System.getProperty(ROOT) == null) {
			env.put(ROOT, findRoot());
		}
		return super.getInitialContext(env);
	}

	private static String findRoot() throws NamingException {
		URL url = ClasspathContextFactory.class.getResource("/" + FOLDER + "/jdbc.properties");
		if (url == null) {
			throw new NamingException(FOLDER + "/jdbc.properties is not on the class path");
		}
		if ("jar".equals(url.getProtocol())) {
			return "jarMarkerClass=" + ClasspathContextFactory.class.getName() + ",root=" + FOLDER;
		}
		try {
			return new File(url.toURI()).getParent();
		} catch (URISyntaxException | IllegalArgumentException e) {
			NamingException ne = new NamingException("Cannot read " + url);
			ne.setRootCause(e);
			throw ne;
		}
	}
}
