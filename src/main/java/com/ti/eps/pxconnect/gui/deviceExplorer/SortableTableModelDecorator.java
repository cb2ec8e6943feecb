package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one of its columns. A click on a column header of the table
 * sorts by that column, a second click reverses the order; an ArrowIcon marks the sorted column.
 * Row indices of this model are view indices; modelIndex/viewIndex convert them.
 */
class SortableTableModelDecorator extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	private TableModel mModel;

	/** Model row of each view row; null after a change until it is needed again. */
	private Integer[] mViewToModel = null;

	private int[] mModelToView = null;

	/** The sorted model column, -1 for the order of the model. */
	private int mSortColumn = -1;

	private boolean mDescending = false;

	public SortableTableModelDecorator(TableModel model) {
		mModel = model;
		mModel.addTableModelListener(this);
	}

	public int modelIndex(int viewIndex) {
		return sortedRows()[viewIndex];
	}

	public int viewIndex(int modelIndex) {
		sortedRows();
		return mModelToView[modelIndex];
	}

	public int getSortColumn() {
		return mSortColumn;
	}

	public boolean isDescending() {
		return mDescending;
	}

	public void sortByColumn(int column, boolean descending) {
		mSortColumn = column;
		mDescending = descending;
		mViewToModel = null;
		fireTableDataChanged();
	}

	private Integer[] sortedRows() {
		if (null == mViewToModel) {
			Integer[] rows = new Integer[mModel.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
			if (mSortColumn >= 0) {
				Arrays.sort(rows, new Comparator<Integer>() {
					public int compare(Integer row1, Integer row2) {
						int result = compareValues(mModel.getValueAt(row1, mSortColumn), mModel.getValueAt(row2, mSortColumn));
						return mDescending ? -result : result;
					}
				});
			}
			mModelToView = new int[rows.length];
			for (int i = 0; i < rows.length; i++) {
				mModelToView[rows[i]] = i;
			}
			mViewToModel = rows;
		}
		return mViewToModel;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object value1, Object value2) {
		if (value1 instanceof Comparable && null != value2 && value1.getClass() == value2.getClass()) {
			return ((Comparable) value1).compareTo(value2);
		}
		return String.valueOf(value1).compareTo(String.valueOf(value2));
	}

	/**
	 * Makes the header of the table sort it and show the sorted column.
	 */
	public void install(final JTable table) {
		final JTableHeader header = table.getTableHeader();
		final TableCellRenderer renderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component component = renderer.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				if (component instanceof JLabel) {
					JLabel label = (JLabel) component;
					label.setHorizontalTextPosition(JLabel.LEFT);
					label.setIcon((t.convertColumnIndexToModel(column) == mSortColumn)
							? new ArrowIcon(mDescending, label.getFont().getSize()) : null);
				}
				return component;
			}
		});
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				int column = header.columnAtPoint(event.getPoint());
				if (SwingUtilities.isLeftMouseButton(event) && column >= 0) {
					int modelColumn = table.convertColumnIndexToModel(column);
					sortByColumn(modelColumn, modelColumn == mSortColumn && !mDescending);
					header.repaint();
				}
			}
		});
	}

	/** The decorated models only change their rows, and keep no edited values (their editors act on the files). */
	public void tableChanged(TableModelEvent event) {
		mViewToModel = null;
		fireTableDataChanged();
	}

	public int getRowCount() {
		return mModel.getRowCount();
	}

	public int getColumnCount() {
		return mModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return mModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return mModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return mModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return mModel.getValueAt(modelIndex(row), column);
	}
}
