/*
 * Shows one generation run in a dialog with three stacked tables, all built from a
 * GeneratedMutantsResults: totals at the top, then the mutants in sorted key order, then the
 * versions with one column per mutant slot. The constructor stores the results before calling
 * initialize(), because building the content pane builds every table, and each table getter reads
 * gmr. Every getter creates its component on the first call, caches it in its field and returns
 * that same instance on later calls.
 */
package solnerel.generation.gui;

import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This type displays tables with the mutants, the versions and the totals.  
 */
public class JDResults extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JLabel jLabel = null;

	private JScrollPane jScrollPaneMutants = null;

	private JTable jTableMutants = null;

	private JLabel jLabel1Versions = null;

	private JScrollPane jScrollPaneVersions = null;

	private JTable jTableVersions = null;
	/**
	 * Source of all three tables; it must be set before the content pane is built.
	 */
	private GeneratedMutantsResults gmr;

	private JLabel jLabel1toatl = null;
	private JScrollPane jScrollPaneTotals = null;
	private JTable jTableTotals = null;

	/**
	 * Creates a JDResults type.
	 * @param owner owner frame.
	 * @param gmr generation results to display.
	 */
	public JDResults(Frame owner, GeneratedMutantsResults gmr) {
		super(owner);
		this.gmr = gmr;

		// Must run after gmr is assigned, since this builds the panel and reads gmr for every
		// table.
		initialize();
	}

	/**
	 * Creates the dialog.
	 */
	private void initialize() {
		this.setSize(781, 365);
		this.setContentPane(getJContentPane());
	}

	/**
	 * Return the JPanel.
	 * @return a JPanel.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Grid rows from top to bottom: 0 totals label, 1 totals table, 2 mutants label, 3
			// mutants table, 4 versions label, 5 versions table.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.weightx = 1.0D;
			// The totals table has half the vertical weight of the other two tables (0.5 against
			// 1.0), so most extra height goes to the mutants and versions tables.
			gridBagConstraints11.weighty = 0.5D;
			gridBagConstraints11.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			jLabel1toatl = new JLabel();
			jLabel1toatl.setText("Total mutants");
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 5;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.weighty = 1.0D;
			gridBagConstraints6.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints6.gridx = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints5.gridy = 4;
			jLabel1Versions = new JLabel();
			jLabel1Versions.setText("Versions");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 2;
			jLabel = new JLabel();
			jLabel.setText("Mutants");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(getJScrollPaneMutants(), gridBagConstraints2);
			jContentPane.add(jLabel1Versions, gridBagConstraints5);
			jContentPane.add(getJScrollPaneVersions(), gridBagConstraints6);
			jContentPane.add(jLabel1toatl, gridBagConstraints1);
			jContentPane.add(getJScrollPaneTotals(), gridBagConstraints11);
		}
		return jContentPane;
	}

	/**
	 * Return the JScrollPane.
	 * @return a JScrollPane.
	 */
	private JScrollPane getJScrollPaneMutants() {
		if (jScrollPaneMutants == null) {
			jScrollPaneMutants = new JScrollPane();
			jScrollPaneMutants.setBackground(Color.white);
			jScrollPaneMutants.setViewportView(getJTableMutants());
		}
		return jScrollPaneMutants;
	}

	/**
	 * Return the JTable.
	 * @return a JTable.
	 */
	private JTable getJTableMutants() {
		if (jTableMutants == null) {
			String[] columnNames = { "Mutant Name", "Class", "Method",
					"Operator", "Extra Info" };
			// Keys are copied out of the enumeration so they can be sorted and rows appear in
			// ascending key order. The sort is by string, so "10" comes before "9".
			Enumeration<String> ks = this.gmr.getMutantes().keys();
			Vector<String> keys = new Vector<String>();
			while (ks.hasMoreElements()) {
				keys.add(ks.nextElement());
			}
			Collections.sort(keys);
			// One row per key, with five cells matching columnNames; i tracks the row while the
			// sorted keys are walked.
			Object[][] data = new Object[keys.size()][5];

			int i = 0;
			for (String k : keys) {
				Mutant m = (Mutant) this.gmr.getMutantes().get(k);
				data[i][0] = m.getId();
				data[i][1] = m.getClase();
				data[i][2] = m.getMetodo();
				data[i][3] = m.getOperador();
				data[i][4] = m.getMoreInfo();
				i++;
			}
			this.jTableMutants = new JTable(data, columnNames);
			this.jTableMutants.setBackground(Color.white);
		}
		return this.jTableMutants;
	}

	/**
	 * This method initializes jScrollPaneVersions
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneVersions() {
		if (jScrollPaneVersions == null) {
			jScrollPaneVersions = new JScrollPane();
			jScrollPaneVersions.setBackground(Color.white);
			jScrollPaneVersions.setViewportView(getJTableVersions());
		}
		return jScrollPaneVersions;
	}

	/**
	 * This method initializes jTableVersions
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableVersions() {
		if (jTableVersions == null) {

			// The column count is the largest mutant count of any version, plus one for the name
			// column. For example, versions with 2 and 3 mutants give 4 columns: Version, Mutant1,
			// Mutant2 and Mutant3.
			int nColumnas = 0;
			Vector<Version> versiones = this.gmr.getOrderedVersions();
			for (Version v : versiones) {
				int aux = v.getMutantes().size();
				if (aux > nColumnas) {
					nColumnas = aux;
				}

			}
			nColumnas++;
			String[] columnNames = new String[nColumnas];
			columnNames[0] = "Version";
			for (int i = 1; i < nColumnas; i++) {
				columnNames[i] = "Mutant" + i;
			}

			this.gmr.getMutantes().elements();
			// Versions with fewer mutants than the widest leave their trailing cells null, and a
			// null mutant entry also leaves its cell null; both show as empty cells.
			Object[][] data = new Object[versiones.size()][nColumnas];

			int i = 0;
			for (i = 0; i < versiones.size(); i++) {
				Version v = versiones.get(i);
				data[i][0] = v.getName();
				for (int j = 0; j < v.getMutantes().size(); j++) {
					if (v.getMutantes().get(j) != null) {
						data[i][j + 1] = ((Mutant) v.getMutantes().get(j)).getId();
					}
				}
			}

			this.jTableVersions = new JTable(data, columnNames);
			this.jTableVersions.setBackground(Color.white);
		}
		return this.jTableVersions;
	}

	/**
	 * This method initializes jScrollPaneTotals
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneTotals() {
		if (jScrollPaneTotals == null) {
			jScrollPaneTotals = new JScrollPane();
			jScrollPaneTotals.setViewportView(getJTableTotals());
		}
		return jScrollPaneTotals;
	}

	/**
	 * This method initializes jTableTotals
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableTotals() {
		if (jTableTotals == null) {
			// Headers and cell data come from gmr as they are, so each row must have as many cells
			// as there are header entries.
			Object[] columnNames = this.gmr.getColumnsTotales();
			Object[][] data = this.gmr.getTotales();

			jTableTotals = new JTable(data, columnNames);
			jTableTotals.setBackground(Color.white);
		}
		return jTableTotals;
	}
}
