/*
 * Pairs a prefix with a namespace URI and writes qualified names in selector style.
 */
package app.document;

import app.core.MessageFormatter;

/**
 * 		A namespace prefix/uri pair.
 * 
 */
public final class NamespaceBinding {

	public NamespaceBinding(String prefix, String namespaceUri) {
		this.prefix = prefix;
		this.namespaceUri = namespaceUri;
	}

	/**
	 * A null URI gives false, because equals is called on the empty-string constant.
	 */
	public final boolean isEmptyNamespace() { return EMPTY_NAMESPACE.namespaceUri.equals(namespaceUri); }

	public final boolean hasNamespace() { return namespaceUri != null; }

	/**
	 * Returns name unchanged when the namespaces agree. Otherwise a null URI gives *|name, an
	 * empty URI gives |name, and any other gives prefix|name, so prefix svg with name rect gives
	 * svg|rect.
	 */
	public final String qualify(String name, String namespaceUri) {
		if (MessageFormatter.areEqual(this.namespaceUri, namespaceUri)) { return name; } 
		else if (this.namespaceUri == null) { return "*|" + name; }
		else if (this.namespaceUri.length() == 0) { return "|" + name; }
		return prefix + "|" + name;
	}

	public String prefix;
	public String namespaceUri;
	
	public static NamespaceBinding NO_NAMESPACE = new NamespaceBinding(null, null);
	public static NamespaceBinding EMPTY_NAMESPACE = new NamespaceBinding(null, "");
}
