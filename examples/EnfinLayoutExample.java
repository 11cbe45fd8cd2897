import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.jalrivan.s2j.smalltalk.gui.EnfinLayout;

/**
 * Starts a small window laid out by {@link EnfinLayout}: make it larger and the OK button follows
 * the bottom-right corner while the text area and the text field stretch.
 */
public class EnfinLayoutExample {
	public static void main(String[] args) {
		Frame frame = new Frame("EnfinLayout example");
		Panel panel = new Panel(new EnfinLayout());

		Label label = new Label("Name:");
		label.setBounds(10, 10, 60, 25);
		panel.add(label);

		TextField field = new TextField();
		field.setBounds(80, 10, 250, 25);
		panel.add(field, EnfinLayout.HRESIZE);

		TextArea area = new TextArea();
		area.setBounds(10, 45, 320, 150);
		panel.add(area, EnfinLayout.HRESIZE_VRESIZE);

		Button ok = new Button("OK");
		ok.setBounds(260, 205, 70, 25);
		panel.add(ok, EnfinLayout.HMOVE_VMOVE);

		frame.add(panel);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.dispose();
			}
		});
		frame.setSize(360, 280);
		frame.setVisible(true);
	}
}
