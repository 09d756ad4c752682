/*
 * A StyleBase with line options, settings and a TypedValue state, defaulting to priority 100,
 * level 1 and levels 1 to 2. isListType is true for state values 2, 5 or 7, and direction is 0
 * while the state is not fixed, else 1.
 */
package app.document;

import app.core.TypedValue;
import java.util.Objects;

public class TextStyle extends StyleBase implements Cloneable {
	public LineStyle options;
	public int level;
	public StyleSettings settings;
	public TypedValue state;
	public int maxLevel   = 2;
	public int minLevel 	 = 1;
	
	@Override
	public int getMaxWidth() {
		return 40;
	}
	  
	@Override
	public final boolean isEmpty(){
		// Throws when settings is null; otherwise always reports not empty.
		Objects.requireNonNull(settings);
		return false;
	}
	
	public final boolean isListType() {
		return state.value == 2 ||
		 state.value == 5 ||
		state.value == 7;
	}
	
	public TextStyle(){
		state = new TypedValue(0);
		this.priority = 100;
		level = 1;
		settings = new StyleSettings();
		options = new LineStyle(0,null);
		minLevel = 1;
		maxLevel = 2;
	}

	@Override
	public int getDirection() {
		if (state.isNotFixed()) return 0;
		return 1;
	}
}
