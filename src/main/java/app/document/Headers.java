/*
 * Keeps name/value pairs in a StringMap. get returns an empty string for an absent name, and add
 * stores an empty string for any value without text. Iteration walks the map's entries.
 */
package app.document;

import app.core.CharUtil;
import app.core.StringMap;
import app.core.StringUtil;
import java.util.Iterator;
import java.util.Map;

public class Headers implements Iterable<Map.Entry<String,String>> {
	public StringMap<String> values;
  
  public Headers() {
	  values = new StringMap<>(false);
  }
  
  public String get(String name) {
    CharUtil.checkArgument(name, "name");
    // indexOf is checked first so an absent name yields "" rather than whatever the map returns.
    if (this.values.indexOf(name) >= 0) 
    	return (String) this.values.get(name); 
    return "";
  }

  public void add(String name, String value) {
    this.values.set(name, !StringUtil.hasText(value) ? "" : value);
  }

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {

	return values.iterator();
	}


}
