/*
 * Hands out one NameRef per distinct name string, reading the name with a method chosen by
 * nameType and caching each new reference under that name.
 */
package app.document;

import app.core.Owner;
import app.core.StringTable;

public final class NamedRefCache
{
  public NamedRefCache(Owner owner)
  {
    this.owner = owner;
  }

  public StringTable<NameRef> nameCache = new StringTable<NameRef>(false);

  public Owner owner;
  public static int[] emptyIds = {};

  public final NameRef resolveName(int nameType, ElementReader xml)
  {
    NameRef ref = null;
    String name = null;
    // Types 0 to 3 select readName, readFullName, readQualifiedName or readLocalName, and any
    // other value falls back to readName.
    if (nameType == 0)
      name = xml.readName();
    else if (nameType == 1)
      name = xml.readFullName();
    else if (nameType == 2)
      name = xml.readQualifiedName();
    else if (nameType == 3)
      name = xml.readLocalName();
    else
      name = xml.readName();
    ref = nameCache.get(name);
    if (ref == null)
    {
      ref = new NameRef(owner, name);
      nameCache.put(name, ref, true);
    }
    return ref;
  }
}
