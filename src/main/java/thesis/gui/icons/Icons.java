/*
 * Loads an image icon from a resource path resolved relative to this class.
 */
package thesis.gui.icons;

import javax.swing.ImageIcon;

public final class Icons {
	
	public static ImageIcon load(String name) {
		return new ImageIcon(Icons.class.getResource(name));
	}
}
