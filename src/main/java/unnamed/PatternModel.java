/*
 * Holds the geometry and timing parameters of a pattern plus its ordered list of image segments,
 * with a lookup by name for segments that have one. Segment names come from the segments when any
 * were added, otherwise from the template with its first '#' replaced by the index.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PatternModel implements Keyed {
	public String name;
	
	public String template;
 
	public int minLength, maxLength;
	public int minValue, maxValue;
	public int step, offset;
	public int width, height;
	public int flags, index, start, end, mask;
	public int type, anchorIndex;
	public int x, y, steps, time;
	public int startX, startY, endX, endY;
	public int startWidth, startHeight, endWidth, endHeight;
	
	private Vector segments = new Vector();

    private Hashtable segmentsByName = new Hashtable();
	
	public final String getName() {
		return name;
	}
	
	public final void setAnchor(final int align) {
		// The anchor is ignored
	}
	
	/**
	 * Only types 1 to 4 are accepted; any other value throws and leaves type unchanged.
	 */
	public final void setType(final int pattType) {
		switch (pattType) {
		case 1:
		case 2:
		case 3:
		case 4:
			type = pattType;
			break;
		default:
			throw new RuntimeException("Type " + pattType + " not valid for PatternModel.");
		}
	}
	
	public final void addSegment(final ImageElement model) {
		segments.addElement(model);

		// Unnamed segments can be reached only by index; a repeated name replaces the earlier map
		// entry while both stay in the list.
		if (model.name != null) {
			segmentsByName.put(model.name, model);
		}
	}
	
	public final ImageElement getSegment(final int index) {
		return (ImageElement) segments.elementAt(index);
	}

	public final int getSegmentCount() {
		return segments.size();
	}
	
	public final String getSegmentName(final int index) {
    	if (segments.size() != 0) {
    		return ((ImageElement) segments.elementAt(index)).src;
    	} else {
            // The template must contain '#'. Example: template img#.png with index 3 gives
            // img3.png.
            int pos = template.indexOf("#");    		
            return template.substring(0, pos) + Integer.toString(index) + template.substring(pos+1);
    	}
	}
}
