package thesis.gui;

import java.awt.FileDialog;
import java.awt.Window;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The program's start, and the message and file dialogs that every tool shares.
 */
public final class Application {

	private Application() {
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new MainFrame().setVisible(true);
			}
		});
	}

	public static void showMessage(String message) {
		JOptionPane.showMessageDialog(null, message, "Poruka", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showError(String message) {
		JOptionPane.showMessageDialog(null, message, "Greška", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Mode is FileDialog.LOAD to pick a file to open or FileDialog.SAVE to pick one to write. On a
	 * choice the file's full path goes into field and true is returned; on cancel the field keeps
	 * its text and false is returned.
	 */
	public static boolean openFileDialog(int mode, JTextField field) {
		JFileChooser chooser = new JFileChooser();
		Window owner = SwingUtilities.getWindowAncestor(field);

		int result = mode == FileDialog.SAVE ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		if (result != JFileChooser.APPROVE_OPTION)
			return false;

		field.setText(chooser.getSelectedFile().getAbsolutePath());
		return true;
	}
}
