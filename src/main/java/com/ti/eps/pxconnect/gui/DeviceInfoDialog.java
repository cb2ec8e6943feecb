package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The DeviceInfoDialog is a dialog box that shows the configuration information
 * of a device. The following fields are present in the dialog: Device Type, Device Id, OS Ver,
 * Boot 1 ver, Boot 2 ver, Storage Cap, Space Used, Free Space
 */
public class DeviceInfoDialog extends JDialog {
	// Fields

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 1L;

	protected JButton okButton;
	protected JTextArea textArea;
	protected JScrollPane scroll;

	private DeviceInfo devInfo;

	private Window window;

	/**
	 * Filled by initData before initUI builds the table. The model reports 0 rows while it is
	 * still null.
	 */
	private InfoMap info; // map of information to place into table
	private DeviceInfoTable table;

    // font used by the table: the dialog's default font if the user property "locale"
    // selects Chinese, otherwise Lucida Console.
    private Font font;

    // component names
	private String tableName = "tblDeviceInformation";
	private static String okButtonName = "butnDeviceInfo";
	private static String panelDeviceInfoName = "panelDeviceInformation";

	// widest text seen so far in column 0 and column 1
	private int col0Width = 0;
	private int col1Width = 0;

	private static final int COL_NUMBER = 2;
	private static final int KEY_COL_NUMBER = 0;
	private static final int VALUE_COL_NUMBER = 1;

	// Methods

	/**
	 * Creates a new instance of DeviceInfoDialog
	 */
	public DeviceInfoDialog(Frame window, DeviceInfo devInfo) {
		// The last argument makes the dialog modal, so showing it blocks until OK or the close box
		// disposes it.
		super(window,
				ResourceManagement.getRes().getString("DeviceInfoDialog.Title"),
				true);

		// select the font based on if user selects Chinese language or not.
        String locale = UserPropertyManagement.getUserProperty("locale");
        // An unset property is null, hence the check. Any "zh" prefix matches, such as "zh",
        // "zh_CN" or "zh_TW".
        if (locale != null && locale.startsWith("zh"))
        	this.font = this.getFont();
        else
        	this.font = new Font("Lucida Console", Font.PLAIN, 13);

		this.setName(ResourceManagement.getRes().getString("DeviceInfoDialog.Title"));
		this.window = window;
		this.devInfo = devInfo;

		init();
	}

	/**
	 * Initializes the class fields, lays out the dialog's window, etc...
	 */
	private void init() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Must run before initUI, because the table model reads info for rows and cell text.
		initData();
		initUI();

		// Pressing Enter closes the dialog through the OK button.
		getRootPane().setDefaultButton(okButton);
		getRootPane().setName(panelDeviceInfoName);

		// set preferred size based on the row count
		int fontHeight = getFontMetrics(this.font).getHeight();
		// The height grows by one font line per row, plus a fixed 100 pixels for everything
		// outside the rows. Example: 8 rows at a font height of 16 gives 8 * 16 + 100 = 228.
		int rawHeight = info.size() * fontHeight + 100;

		// getValueAt records the widest text of each column
		for (int row = 0; row < info.size(); row++) {
			// Called only for the side effect. getValueAt widens col0Width and col1Width, so this
			// loop must run before the widths are read below.
			table.getValueAt(row, KEY_COL_NUMBER);
			table.getValueAt(row, VALUE_COL_NUMBER);
		}
		table.getColumnModel().getColumn(KEY_COL_NUMBER).setPreferredWidth(this.col0Width);
		table.getColumnModel().getColumn(VALUE_COL_NUMBER).setPreferredWidth(this.col1Width);
		// Only the height is forced. The width stays whatever the layout prefers after the column
		// widths are set, and pack() then applies both.
		setPreferredSize(new Dimension((int) getPreferredSize().getWidth(), rawHeight));

		pack();
		setLocationRelativeTo(window);
	}

	/**
	 * Initializes the text fields displayed on the Device Information dialog.
	 */
	private void initData() {
		String devType = ResourceManagement.getRes().getString("DeviceInfoDialog.devType");
		String devTypeV = devInfo.getDeviceName();
		String devId = ResourceManagement.getRes().getString("DeviceInfoDialog.devID");
		String devIdV = devInfo.getElectronicID();
		String oSver = ResourceManagement.getRes().getString("DeviceInfoDialog.oSVer");
		String oSverV = devInfo.getStringVersion(true); // get detailed version info
		String boot1 = ResourceManagement.getRes().getString("DeviceInfoDialog.boot1ver");
		String boot1V = devInfo.getBoot1StringVersion();
		String boot2 = ResourceManagement.getRes().getString("DeviceInfoDialog.boot2ver");
		String boot2V = devInfo.getBoot2StringVersion();
		String storage = ResourceManagement.getRes().getString("DeviceInfoDialog.storageCap");
		String storageV;

		// try-with-resources closes the Formatter. Its toString returns the formatted text, using
		// the default locale's decimal separator. Example: 4096 KB gives "4.00 MB".
		try (Formatter storageF = new Formatter()) {
			storageF.format("%.2f",
					((double)devInfo.getTotalMemoryKB() / 1024) );
			storageV = storageF + " MB";
		}

		String space = ResourceManagement.getRes().getString("DeviceInfoDialog.spaceUsed");
		String spaceV;
		// Used space is total minus available, in KB, divided by 1024 in double arithmetic.
		// Example: 8192 total and 2048 available gives "6.00 MB".
		try (Formatter spaceF = new Formatter()) {
		    spaceF.format("%.2f",
		            ((double)devInfo.getTotalMemoryKB() - devInfo.getAvailableMemoryKB()) / 1024);
			spaceV = spaceF + " MB";
		}
		String free = ResourceManagement.getRes().getString("DeviceInfoDialog.freeSpace");
		String freeV;

		try (Formatter freeF = new Formatter()) {
			freeF.format("%.2f",
					((double)devInfo.getAvailableMemoryKB() / 1024));
			freeV = freeF + " MB";
		}

		// place data into array so we can feed it into the JTable
		info = new InfoMap();

		// The order of these calls is the row order in the table.
		info.add(devType, devTypeV);
		info.add(devId, devIdV);
		info.add(oSver, oSverV);
		info.add(boot1, boot1V);
		info.add(boot2, boot2V);
		info.add(storage, storageV);
		info.add(space, spaceV);
		info.add(free, freeV);
	}

    /**
     * For the Table model, when displaying the table we need to specify a column
     * and row. Based on the row and the column we fill in the data into the
     * coordinates. This InfoMap holds the keys and values as parallel lists.
     */
    private class InfoMap {
        /**
         * keys and values have the same length because add is the only mutator. A row index
         * addresses both lists.
         */
        private List<String> keys = new LinkedList<String>();
        private List<String> values = new LinkedList<String>();

        public InfoMap() {}

        public void add(String key, String value) {
            keys.add(key);
            values.add(value);
        }

        public String getKey(int row) {
            return keys.get(row);
        }

        public String getValue(int row) {
            return values.get(row);
        }

        public int size() {
            return keys.size();
        }
    }

    /**
     * One renderer and one editor instance are shared by every cell.
     */
    private class DeviceInfoTable extends JTable {
    	private static final long serialVersionUID = 1L;

    	private DeviceInfoCellRender deviceInfoCellRender;
    	private DeviceInfoCellEditor deviceInfoCellEditor;

    	public DeviceInfoTable() {
    		super(new DeviceInfoTableModel());
    		this.setShowGrid(false); // hide grid lines
    		deviceInfoCellRender = new DeviceInfoCellRender();
    		deviceInfoCellEditor = new DeviceInfoCellEditor();
    	}

    	@Override
    	public TableCellRenderer getCellRenderer(int row, int column) {
    		return deviceInfoCellRender;
    	}

    	@Override
    	public TableCellEditor getCellEditor(int row, int column) {
    		return deviceInfoCellEditor;
    	}

        /**
         * We drop the table header.
         */
    	@Override
    	public JTableHeader getTableHeader() {
    		// Returning null gives the enclosing scroll pane no column header to show.
    		return null;
    	}
    }

    /**
     * TableModel for the Device Information Table.
     * Columns and Rows are indexed from 0.
     *
     */
    private class DeviceInfoTableModel extends DefaultTableModel {

    	private static final long serialVersionUID = 1L;

    	@Override
    	public int getColumnCount() {
    	    // for key-value: need only 2 columns
    		return COL_NUMBER;
    	}

    	@Override
    	public int getRowCount() {
    	    int rowCount = 0;
    	    // Returns 0 until initData has created info.
    	    if (null != DeviceInfoDialog.this.info) {
    	        rowCount = DeviceInfoDialog.this.info.size();
    	    }
    		return rowCount;
    	}

    	/**
    	 * Set each cell editable (and navigable) to permit text selection and copy.
    	 */
        @Override
    	public boolean isCellEditable(int row, int column) {
            // Returning true only lets a cell become active. The editor's text area is not
            // editable, so its text can be selected and copied but not changed.
            return true;
    	}

        /**
         * Returns the cell data for render and edit, taken from the 'info' map,
         * and records the widest text seen in each column.
         */
    	@Override
    	public Object getValueAt(int row, int column) {
    		String value = "";
    		if (column == KEY_COL_NUMBER) {
    			// Key cells get a trailing ":", and the measured width includes it. getFontMetrics
    			// here is the dialog's own. The recorded widths only ever grow, on every call,
    			// rendering included.
    			value += DeviceInfoDialog.this.info.getKey(row) + ":";
    			int textWidth = getFontMetrics(DeviceInfoDialog.this.font).stringWidth(value);
    			if (textWidth > DeviceInfoDialog.this.col0Width) {
    				DeviceInfoDialog.this.col0Width = textWidth;
    			}
    		} else if (column == VALUE_COL_NUMBER){
    			value = DeviceInfoDialog.this.info.getValue(row);
    			int textWidth = getFontMetrics(DeviceInfoDialog.this.font).stringWidth(value);
    			if (textWidth > DeviceInfoDialog.this.col1Width) {
    				DeviceInfoDialog.this.col1Width = textWidth;
    			}
    		}

    		// Any column other than 0 or 1 yields "".
    		return value;
    	}
    }

    /**
     * Inner class to handle the Cell Editor for the Table
     * Cell Editor provides the means to "activate" a cell and interactive
     * text selection and copy.
     */
    private class DeviceInfoCellEditor extends AbstractCellEditor implements TableCellEditor {

    	private static final long serialVersionUID = 1L;

    	private JTextArea textArea;

    	DeviceInfoCellEditor() {
    		textArea = new JTextArea();
    		textArea.setFont(DeviceInfoDialog.this.font);
    		textArea.setEditable(false);
    	}

    	/**
    	 * Returns the read-only text area used for DeviceInfoTable cell editing,
    	 * filled with the cell's text.
    	 */
    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
    	 */
    	@Override
    	public Component getTableCellEditorComponent(JTable table, Object value,
    			boolean isSelected, int row, int column) {

    		textArea.setText("");
    		// The text area is reused for every cell, so its text is replaced on each activation.
    		textArea.setText(value.toString());

    		return textArea;
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.CellEditor#getCellEditorValue()
    	 */
    	@Override
    	public Object getCellEditorValue() {
    		return this.textArea.getText();
    	}
    }

    /**
     * Inner class to handle the Cell Renderer for the Table
     */
    private class DeviceInfoCellRender extends JTextArea implements TableCellRenderer {

    	private static final long serialVersionUID = 1L;

    	public DeviceInfoCellRender() {
    		super();
    		setFont(DeviceInfoDialog.this.font);
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    	 */
    	@Override
    	public Component getTableCellRendererComponent(JTable table,
    			Object value, boolean isSelected, boolean hasFocus, int row,
    			int column) {
    		setText(value.toString());
    		// One component serves every cell, so its text is set again on each call.
    		return this; // not the JTable itself
    	}
    }

	/**
	 * Initializes Dialog Box.
	 */
	protected void initUI() {
		Component buttonsPanel = createButtonsPanel();

		table = new DeviceInfoTable();
		table.setName(tableName);
		scroll = new JScrollPane(table);
		// Paints the viewport area not covered by rows in the look-and-feel's "text" color.
		scroll.getViewport().setBackground(UIManager.getColor("text"));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		contentPane.add(scroll);
		contentPane.add(buttonsPanel);
	}

	/**
	 * Creates button panel at bottom of Dialog Box.
	 */
	protected Component createButtonsPanel() {
		okButton = new JButton();
		okButton.setName(okButtonName);
		okButton.setText(ResourceManagement.getRes().getString("DeviceInfoDialog.buttonTxt"));

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK only disposes the dialog. Closing the window does the same through
				// DISPOSE_ON_CLOSE.
				dispose();
			}
		});

		JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		btnPane.add(okButton);
		btnPane.setOpaque(false);
		// Gives the button strip a preferred height of 32 pixels.
		btnPane.setPreferredSize(new Dimension(10, 32));

		return btnPane;
	}
}
