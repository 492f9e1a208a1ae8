/*
 * Parses a view's tag into design sizes for ScaleScreenHelper: two separated numbers set width and
 * height, three add text size, and one number sets text size only.
 */
package com.fenrilio.helper.scale;

import android.view.View;

public class ScaleBox {

	private String regular = "_";
	
	public ScaleBox() {
		super();
	}
	
	public ScaleBox(String regular) {
		super();
		this.regular = regular;
	}

	public boolean onScale(String tag, View view , ScaleScreenHelper helper) {
		try {
			if (tag.contains(regular)) {
				// The separator is treated as a regex, and trailing empty parts are dropped, so
				// "100_" yields one part and nothing is applied.
				String[] tags = tag.split(regular);
				if (tags.length == 2) {
					helper.loadView(Integer.parseInt(tags[0]), Integer.parseInt(tags[1]), view);
				} else if (tags.length > 2) {
					helper.loadView(Integer.parseInt(tags[0]), Integer.parseInt(tags[1]), Integer.parseInt(tags[2]), view);
				}
			} else if (!tag.equals("")){
				helper.loadView(Integer.parseInt(tag), view);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	
}
