/*
 * A dialog for setting up the distributor server: the user picks a distribution algorithm, moves
 * "ip:port" entries between an unused list and a used list, adds or deletes entries, and types the
 * distributor server's IP and port. The constructor takes address pairs as String arrays and joins
 * each with ":" for display; getRemoteAddresses and getRemoteAddressesNoUsed split the entries
 * back on ":". The lazy getX methods build each component once and keep it in its field, and the
 * constructor must call initialize before it installs the two list models. Every add, move and
 * remove method casts the list model to DefaultListModel, so those models must stay in place. The
 * start button only checks the server address and then disposes the dialog; after that, callers
 * read the choices through the public getters.
 */
package solnerel.generation.mutantSchemata.remoteServer.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ServidorDeServidoresGUI extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	/**
	 * Its selected index is the algorithm number that getAlgorithm returns.
	 */
	private JList jListAlgorithms = null;
	private JLabel jLabelAlgorithms = null;
	private JLabel jLabelIps = null;
	/**
	 * Holds the used addresses; addIP adds to it and getRemoteAddresses reads it.
	 */
	private JList jListIPs = null;
	private JPanel jPanelIps = null;
	/**
	 * Holds the unused addresses, shown in the left column of jPanelIps.
	 */
	private JList jListIPsReserva = null;
	private JButton jButtonAdd = null;
	private JButton jButtonRemove = null;
	private JLabel JLabelNouse = null;
	private JLabel jLabelUsedIPs = null;
	private JPanel jPanelAddIP = null;
	private JLabel jLabelIP = null;
	private JTextField jTextFieldIP = null;
	private JLabel jLabelport = null;
	private JTextField jTextFieldPort = null;
	private JButton jButtonAddAddress = null;
	private JLabel jLabelAgotihm = null;
	private JButton jButtonStart = null;
	private JLabel JLabelDSA = null;
	private JPanel jPanelDSA = null;
	private JLabel jLabelDSAIP = null;
	private JLabel jLabelDSAP = null;
	/**
	 * The distributor server IP; it is checked only when Start is pressed.
	 */
	private JTextField jTextFieldDSAIP = null;
	private JTextField jTextFieldDSAPort = null;
	private JButton jButtonRemoveIPSelected = null;
	private JButton jButtonRSIUSED = null;
	/**
	 * Builds the dialog filled with the used and unused addresses,
	 * the distributor server address and the selected algorithm
	 */
	public ServidorDeServidoresGUI(Vector<String[]> ips, Vector<String[]> ipsNoUsed, String ipS, String portS, String algorithm) {
		super();
		// initialize creates jListIPs, jListIPsReserva and the text fields through the lazy
		// getters, so it must run first; before that those fields are still null.
		initialize();
		DefaultListModel dlmip = new DefaultListModel();
		// Each entry joins elements 0 and 1 of its array and ignores any further elements, so
		// {"a","b"} shows as "a:b". An array shorter than two throws
		// ArrayIndexOutOfBoundsException.
		for(String[] ip:ips){
			dlmip.addElement(ip[0]+":"+ip[1]);
		}
		jListIPs.setModel(dlmip);
		DefaultListModel dlmipn = new DefaultListModel();
		for(String[] ip:ipsNoUsed){
			dlmipn.addElement(ip[0]+":"+ip[1]);
		}
		jListIPsReserva.setModel(dlmipn);
		
		// The string is read as the list position, so "3" selects "Give versions on demand - 3".
		// Text that is not a number throws NumberFormatException and stops construction.
		int alg = Integer.parseInt(algorithm);
		jListAlgorithms.setSelectedIndex(alg);
		jTextFieldDSAIP.setText(ipS);
		jTextFieldDSAPort.setText(portS);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */

	private void initialize() {
		// The size is set by hand; the dialog is never packed, so the layout has to fit 565 by 471
		// pixels.
		this.setSize(565, 471);
		this.setContentPane(getJContentPane());
		this.setTitle("Pararell Execution System");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */

	private JPanel getJContentPane() {
		// Builds the content pane once. Grid rows from top to bottom: the server label (0), the
		// server panel (1), the "Algorithms" label (2), the algorithm label and list (3), the
		// "Parallel Nodes" label (4), the address panel (6) and the Start button (7).
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridheight = 1;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints9.gridy = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.gridy = 0;
			JLabelDSA = new JLabel();
			JLabelDSA.setText("Distributor Server Address");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.gridy = 7;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.gridy = 2;
			jLabelAgotihm = new JLabel();
			jLabelAgotihm.setText("Algorithms");
			JLabelNouse = new JLabel();
			JLabelNouse.setText("Unused addresses");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			// Only this constraint has a vertical weight, so the address panel takes any extra
			// height when the dialog grows.
			gridBagConstraints5.weighty = 1.0D;
			gridBagConstraints5.gridheight = 1;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.gridy = 6;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.gridy = 4;
			jLabelIps = new JLabel();
			jLabelIps.setText("Parallel Nodes: ");
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints31.gridy = 3;
			jLabelAlgorithms = new JLabel();
			jLabelAlgorithms.setText("Distribution Algorithms");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 0.0D;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridx = 1;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJListAlgorithms(), gridBagConstraints2);
			jContentPane.add(jLabelAlgorithms, gridBagConstraints31);
			jContentPane.add(jLabelIps, gridBagConstraints4);
			jContentPane.add(getJPanelIps(), gridBagConstraints5);
			jContentPane.add(jLabelAgotihm, gridBagConstraints6);
			jContentPane.add(getJButtonStart(), gridBagConstraints7);
			jContentPane.add(JLabelDSA, gridBagConstraints8);
			jContentPane.add(getJPanelDSA(), gridBagConstraints9);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jListAlgorithms	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListAlgorithms() {
		// The order of these entries defines the algorithm numbers, because getAlgorithm returns
		// the position and not the text. If an entry is inserted or removed, every later number
		// shifts and no longer matches its label suffix.
		if (jListAlgorithms == null) {
			DefaultListModel dlm = new DefaultListModel();
			dlm.addElement("PEDRO Algorithm - 0");
			dlm.addElement("Distribute versions - 1");
			dlm.addElement("Distribute test cases - 2");
			dlm.addElement("Give versions on demand - 3");
			dlm.addElement("Give test cases on demand - 4");
			
			dlm.addElement("PEDRO Algorithm between operator- 5");
			dlm.addElement("Distribute versions between operator - 6");
			dlm.addElement("Distribute test cases between operator - 7");
			dlm.addElement("Give versions on demand between operator - 8");
			dlm.addElement("Give test cases on demand between operator - 9");			
			
			jListAlgorithms = new JList(dlm);
			// This is the default selection; the constructor then overrides it with the algorithm
			// it is given.
			jListAlgorithms.setSelectedIndex(0);
		}
		return jListAlgorithms;
	}

	/**
	 * This method initializes jListIPs	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListIPs() {
		if (jListIPs == null) {
			jListIPs = new JList();
		}
		return jListIPs;
	}

	/**
	 * This method initializes jPanelIps	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelIps() {
		// Lays out the unused list in column 0, the move buttons in column 1 and the used list in
		// column 2. Each list's delete button sits in row 4 under its list, and the manual-entry
		// panel spans all three columns in row 5.
		if (jPanelIps == null) {
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 2;
			gridBagConstraints18.gridy = 4;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.gridy = 4;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridheight = 1;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints13.gridwidth = 3;
			gridBagConstraints13.gridy = 5;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 2;
			gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints12.gridy = 0;
			jLabelUsedIPs = new JLabel();
			jLabelUsedIPs.setText("Used addresses");
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints11.gridy = 0;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 1;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.weighty = 0.0D;
			gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints10.gridheight = 3;
			gridBagConstraints10.gridx = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.anchor = GridBagConstraints.NORTH;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.ipadx = 5;
			gridBagConstraints.ipady = 5;
			gridBagConstraints.gridheight = 3;
			gridBagConstraints.weightx = 1.0;
			jPanelIps = new JPanel();
			jPanelIps.setLayout(new GridBagLayout());
			jPanelIps.add(getJListIPsReserva(), gridBagConstraints);
			jPanelIps.add(getJButtonAdd(), gridBagConstraints1);
			jPanelIps.add(getJButtonRemove(), gridBagConstraints3);
			jPanelIps.add(getJListIPs(), gridBagConstraints10);
			jPanelIps.add(JLabelNouse, gridBagConstraints11);
			jPanelIps.add(jLabelUsedIPs, gridBagConstraints12);
			jPanelIps.add(getJPanelAddIP(), gridBagConstraints13);
			jPanelIps.add(getJButtonRemoveIPSelected(), gridBagConstraints17);
			jPanelIps.add(getJButtonRSIUSED(), gridBagConstraints18);
		}
		return jPanelIps;
	}

	/**
	 * This method initializes jListIPsReserva	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListIPsReserva() {
		if (jListIPsReserva == null) {
			jListIPsReserva = new JList();
			// Multiple selection lets addIPsInTheList and removeNoUsedIPs act on several entries
			// in one click.
			jListIPsReserva.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jListIPsReserva.setSelectedIndex(0);
		}
		return jListIPsReserva;
	}

	/**
	 * This method initializes jButtonAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new JButton();
			jButtonAdd.setText("Add->");
			// The button delegates to the public method, so code outside this dialog can trigger
			// the same move.
			jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addIPsInTheList();
				}
			});
		}
		return jButtonAdd;
	}

	/**
	 * This method initializes jButtonRemove	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRemove() {
		if (jButtonRemove == null) {
			jButtonRemove = new JButton();
			jButtonRemove.setText("<-Remove");
			jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeIPsInTheList();
				}
			});
		}
		return jButtonRemove;
	}

	/**
	 * This method initializes jPanelAddIP	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelAddIP() {
		// Manual entry form: the IP label and field go in row 0, the port label and field in row
		// 1, and the Add Address button spans both rows in column 2.
		if (jPanelAddIP == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 2;
			gridBagConstraints22.gridheight = 2;
			gridBagConstraints22.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints21.gridx = 1;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints20.gridy = 1;
			jLabelport = new JLabel();
			jLabelport.setText("Port Address");
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.weightx = 1.0;
			gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints19.gridx = 1;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints15.gridy = 0;
			gridBagConstraints15.gridx = 0;
			jLabelIP = new JLabel();
			jLabelIP.setText("IP Address");
			jPanelAddIP = new JPanel();
			jPanelAddIP.setLayout(new GridBagLayout());
			jPanelAddIP.add(jLabelIP, gridBagConstraints15);
			jPanelAddIP.add(getJTextFieldIP(), gridBagConstraints19);
			jPanelAddIP.add(jLabelport, gridBagConstraints20);
			jPanelAddIP.add(getJTextFieldPort(), gridBagConstraints21);
			jPanelAddIP.add(getJButtonAddAddress(), gridBagConstraints22);
		}
		return jPanelAddIP;
	}

	/**
	 * This method initializes jTextFieldIP	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldIP() {
		if (jTextFieldIP == null) {
			jTextFieldIP = new JTextField();
		}
		return jTextFieldIP;
	}

	/**
	 * This method initializes jTextFieldPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPort() {
		if (jTextFieldPort == null) {
			jTextFieldPort = new JTextField();
		}
		return jTextFieldPort;
	}

	/**
	 * This method initializes jButtonAddAddress	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAddAddress() {
		if (jButtonAddAddress == null) {
			jButtonAddAddress = new JButton();
			jButtonAddAddress.setText("Add Address");
			jButtonAddAddress.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addIP();
				}
			});
		}
		return jButtonAddAddress;
	}

	/**
	 * This method initializes jButtonStart	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonStart() {
		if (jButtonStart == null) {
			jButtonStart = new JButton();
			jButtonStart.setText("Start Distributor Server");
			jButtonStart.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					startServer();
				}
			});
		}
		return jButtonStart;
	}
	
	/**
	 * Appends the typed address straight to the used list, not to the unused one. Duplicates are
	 * not checked, so the same "ip:port" can appear twice; a later removeElement removes only the
	 * first match.
	 */
	public void addIP(){
		String textIP = jTextFieldIP.getText();
		String textPort = jTextFieldPort.getText();
		if(isValidIP(textIP) && isValidPort(textPort)){
			String element = textIP+":"+textPort;
			((DefaultListModel)jListIPs.getModel()).addElement(element);
		} else {
			JOptionPane.showMessageDialog(this, "There is an error in the address", "Wrong address", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private boolean isValidIP(String ip) {
	    // The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and is rejected
	    // by the length check. Without it, the trailing dot would be dropped and the text would
	    // pass.
	    String[] partes = ip.split("\\.", -1);
	    // Anything other than exactly four dot-separated parts fails, so host names and shortened
	    // forms are rejected.
	    if (partes.length != 4)
	      return false;
	    for (String parte : partes) {
	      int it = 0;
	      try {
	    	  // parseInt also accepts a leading sign and leading zeros, so "+1" and "010" pass as
	    	  // 1 and 10, while an empty part such as in "1..2.3" fails here.
	    	  it = Integer.parseInt(parte);
	      } catch (NumberFormatException e) {
	        return false;
	      }
	      if (it < 0 || it > 255)
	        return false;
	    }
	    return true;
	}
	
	/**
	 * A port is valid when Integer.parseInt accepts the text and the value is from 0 to 65535.
	 * Empty text or non-digit text fails.
	 */
	private boolean isValidPort(String p) {
		int it = 0;
	    try {
	    	it = Integer.parseInt(p);
	    	// For example "8080" returns true, while "-1" and "65536" return false through the
	    	// range check instead of the exception.
	    	return it >= 0 && it <= 65535;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}
	
	/**
	 * Moves the selected entries from the unused list to the end of the used list.
	 * getSelectedValues returns an array snapshot first, so removing entries from the model inside
	 * the loop does not change what is iterated.
	 */
	public void addIPsInTheList(){
		DefaultListModel dlmNU = (DefaultListModel)jListIPsReserva.getModel();
		DefaultListModel dlmU = (DefaultListModel)jListIPs.getModel();
		Object[] selecteds = jListIPsReserva.getSelectedValues();
		// With nothing selected the array is empty and both models stay as they are.
		if (selecteds.length > 0){
			for(Object o:selecteds){
				dlmNU.removeElement(o);
				dlmU.addElement(o);
			}
		} 
	}
	
	/**
	 * The reverse of addIPsInTheList: selected used entries go back to the end of the unused list,
	 * again working from a snapshot of the selection.
	 */
	public void removeIPsInTheList(){
		DefaultListModel dlmNU = (DefaultListModel)jListIPsReserva.getModel();
		DefaultListModel dlmU = (DefaultListModel)jListIPs.getModel();
		Object[] selecteds = jListIPs.getSelectedValues();
		if (selecteds.length > 0){
			for(Object o:selecteds){
				dlmU.removeElement(o);
				dlmNU.addElement(o);
			}
		} 
	}
	
	/**
	 * Only the distributor server IP and port are checked; the algorithm choice and the node lists
	 * are not. On success the dialog is disposed, and the fields still hold their components, so
	 * the getters below can be called afterwards.
	 */
	public void startServer(){
		if(isValidIP(jTextFieldDSAIP.getText()) && isValidPort(jTextFieldDSAPort.getText())){
			dispose();
		} else {
			JOptionPane.showMessageDialog(this, "There is an error in the server address", "Wrong address", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public int getAlgorithm(){
		// Returns -1 when nothing is selected, for example after a click that clears the
		// selection.
		return jListAlgorithms.getSelectedIndex();
	}
	
	/**
	 * Rebuilds the String arrays the constructor took by splitting each used entry on ":", so
	 * "a:b" becomes {"a","b"}. An entry with more colons gives more elements. The cast holds
	 * because only Strings are ever added to this model.
	 */
	public Vector<String[]> getRemoteAddresses(){
		Vector<String[]> retorno = new Vector<String[]>();
		DefaultListModel dlmU = (DefaultListModel)jListIPs.getModel();
		Enumeration<?> elementos = dlmU.elements();
		while(elementos.hasMoreElements()){
			String element = (String)elementos.nextElement();
			retorno.add(element.split(":"));
		}
		return retorno;
	}

	/**
	 * Same conversion as getRemoteAddresses, applied to the unused list.
	 */
	public Vector<String[]> getRemoteAddressesNoUsed(){
		Vector<String[]> retorno = new Vector<String[]>();
		DefaultListModel dlmU = (DefaultListModel)jListIPsReserva.getModel();
		Enumeration<?> elementos = dlmU.elements();
		while(elementos.hasMoreElements()){
			String element = (String)elementos.nextElement();
			retorno.add(element.split(":"));
		}
		return retorno;
	}

	/**
	 * This method initializes jPanelDSA	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelDSA() {
		// Server address form: both labels in row 0, with the IP field and port field below them
		// in row 1, each stretching horizontally.
		if (jPanelDSA == null) {
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.gridy = 1;
			gridBagConstraints26.weightx = 1.0;
			gridBagConstraints26.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints26.gridx = 1;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints25.gridy = 1;
			gridBagConstraints25.weightx = 1.0;
			gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints25.gridx = 0;
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 1;
			gridBagConstraints24.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints24.gridy = 0;
			jLabelDSAP = new JLabel();
			jLabelDSAP.setText("Distributor Server Address Port");
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints23.gridy = 0;
			jLabelDSAIP = new JLabel();
			jLabelDSAIP.setText("Distributor Server Address IP");
			jPanelDSA = new JPanel();
			jPanelDSA.setLayout(new GridBagLayout());
			jPanelDSA.add(jLabelDSAIP, gridBagConstraints23);
			jPanelDSA.add(jLabelDSAP, gridBagConstraints24);
			jPanelDSA.add(getJTextFieldDSAIP(), gridBagConstraints25);
			jPanelDSA.add(getJTextFieldDSAPort(), gridBagConstraints26);
		}
		return jPanelDSA;
	}

	/**
	 * This method initializes jTextFieldDSAIP	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldDSAIP() {
		if (jTextFieldDSAIP == null) {
			jTextFieldDSAIP = new JTextField();
		}
		return jTextFieldDSAIP;
	}

	/**
	 * This method initializes jTextFieldDSAPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldDSAPort() {
		if (jTextFieldDSAPort == null) {
			jTextFieldDSAPort = new JTextField();
		}
		return jTextFieldDSAPort;
	}
	
	/**
	 * Returns the raw text; it is checked only when startServer runs.
	 */
	public String getIPServer(){
		return jTextFieldDSAIP.getText();
	}
	
	public String getPortServer(){
		return jTextFieldDSAPort.getText();
	}

	/**
	 * This method initializes jButtonRemoveIPSelected	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRemoveIPSelected() {
		// Deletes the selected unused entries; it does not move them to the used list.
		if (jButtonRemoveIPSelected == null) {
			jButtonRemoveIPSelected = new JButton();
			jButtonRemoveIPSelected.setText("Remove Selected Addresses");
			jButtonRemoveIPSelected.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeNoUsedIPs();
				}
			});
		}
		return jButtonRemoveIPSelected;
	}

	/**
	 * This method initializes jButtonRSIUSED	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRSIUSED() {
		// Has the same label as jButtonRemoveIPSelected but acts on the used list; only its grid
		// column tells the two buttons apart.
		if (jButtonRSIUSED == null) {
			jButtonRSIUSED = new JButton();
			jButtonRSIUSED.setText("Remove Selected Addresses");
			jButtonRSIUSED.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeUsedIPs();
				}
			});
		}
		return jButtonRSIUSED;
	}
	
	/**
	 * Iterates over the selection array taken before any removal, so each selected entry is
	 * removed once, whatever the index shifts.
	 */
	public void removeNoUsedIPs(){
		DefaultListModel dlmU = (DefaultListModel)jListIPsReserva.getModel();
		for(Object o:jListIPsReserva.getSelectedValues()){
			dlmU.removeElement(o);
		}
	}
	
	/**
	 * Deletes the selected used entries for good. To put them back in the unused list instead, use
	 * removeIPsInTheList.
	 */
	public void removeUsedIPs(){
		DefaultListModel dlmU = (DefaultListModel)jListIPs.getModel();
		for(Object o:jListIPs.getSelectedValues()){
			dlmU.removeElement(o);
		}
	}
	
}
