/*
 * Builds a small window to act on: a click on the button copies the field's text into the label
 * above it.
 */
package eventQUEUE;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Ventana de ejemplo sobre la que se capturan los eventos.
 */
public class MyFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public MyFrame() {
		super("EventQueueCatcher");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Final so the anonymous listener below can read the label and the field.
		final JLabel label = new JLabel("Write and press the button");
		final JTextField text = new JTextField(20);
		JButton button = new JButton("OK");
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				label.setText(text.getText());
			}
		});
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(button, BorderLayout.SOUTH);
		// Sizes the window to its components; showing it is left to the caller.
		pack();
	}
}
