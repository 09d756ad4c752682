/*
 * Read-only string accessors for a node's name parts, namespace URI, value and base URI.
 */
package app.core;

public abstract interface NamedNode extends Node2 {

    String getPrefix();

    String getLocalName();

    String getNamespaceURI();

    String getNodeValue();

    String getBaseURI();

    String getName();
}
