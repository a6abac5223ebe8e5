/*
 * Builds the main Solnerel frame and the controller that the frame and its panels share. The
 * constructor first lays out the menu and the three tab panels. It then gives the versions
 * generation panel, the execution panel and the frame itself, as error shower, to the controller,
 * and only then loads the configuration. The Configuration menu item opens a new configuration
 * dialog each time it is clicked.
 */
package solnerel.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.gui.JPExecution;
import solnerel.exploratory.gui.JPExploratory;
import solnerel.generation.gui.JPVersionsGeneration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Main window: the versions generation, execution and exploratory panels as tabs, and the
 * configuration dialog in the menu.
 */
public class JFMain extends JFrame implements IErrorShower {

	private static final long serialVersionUID = 1L;
	private ControlSolnerel control;
	private JTabbedPane jTabbedPane = null;
	private JPVersionsGeneration jpVersionsGeneration = null;
	private JPExecution jpExecution = null;
	private JPExploratory jpExploratory = null;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenuOptions = null;
	private JMenuItem jMenuItemConfiguration = null;

	public JFMain() {
		super();
		this.control = new ControlSolnerel();
		initialize();
		// The panels are still null until initialize has run getJTabbedPane, so these setters must
		// come after it.
		control.setVw(jpVersionsGeneration);
		control.setEw(jpExecution);
		control.setErroShower(this);
		// Runs only after the panels and the error shower have been set on the controller.
		control.loadConfiguration();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setTitle("Solnerel");
		this.setSize(1250, 800);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setJMenuBar(getJJMenuBar());
		this.setContentPane(getJTabbedPane());
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		// The panels are made only on the first call, so later calls return the same tabs without
		// creating new panels.
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jpVersionsGeneration = new JPVersionsGeneration(control);
			jpVersionsGeneration.setParentWindow(this);
			jpExecution = new JPExecution(this, control);
			jpExploratory = new JPExploratory(this, control);
			jTabbedPane.addTab("Versions generation", jpVersionsGeneration);
			jTabbedPane.addTab("Execution", jpExecution);
			jTabbedPane.addTab("Exploratory", jpExploratory);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jJMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jMenuOptions = new JMenu("Options");
			jMenuItemConfiguration = new JMenuItem("Configuration");
			jMenuItemConfiguration.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new JDConfiguration(JFMain.this, control).setVisible(true);
				}
			});
			jMenuOptions.add(jMenuItemConfiguration);
			jJMenuBar.add(jMenuOptions);
		}
		return jJMenuBar;
	}

	/**
	 * The class path of the versions generation panel.
	 */
	public String getClassPath() {
		// jpVersionsGeneration is set only inside getJTabbedPane, so calling this before
		// initialize has run would throw a NullPointerException.
		return jpVersionsGeneration.getClassPath();
	}

	/**
	 * Shows the error in a dialog on the Swing thread, also when a worker thread reports it.
	 */
	public void showError(final Exception e, final String msg) {
		// The stack trace prints at once on the calling thread, while the dialog waits its turn on
		// the event queue.
		e.printStackTrace();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(JFMain.this, msg + "\n" + e, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The frame is built and shown on the Swing event thread.
				new JFMain().setVisible(true);
			}
		});
	}
}
