package com.ti.et.lb.gui;

import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The window showing the files of a lesson bundle. The files can be opened
 * (double-click) and, unless the window is in read-only mode, added (the
 * link below the files, or a drop), deleted and renamed.
 * The windows stay on top of the other windows.
 */
public class LessonBundleWindow extends JFrame implements LBContainer {

	private static final long serialVersionUID = 1L;

	private static final List<LessonBundleWindow> OPEN_WINDOWS = new CopyOnWriteArrayList<>();

	private ILessonBundleFile bundle;
	private final boolean readOnlyMode;
	private final LessonBundleUtil lbUtil;
	private final ILBResourceManagement resourceManagement;
	private final LBFileTable table;
	private final JScrollPane scrollPane;
	private boolean renaming = false;

	/**
	 * @param bundle the bundle to show
	 * @param readOnlyMode if true, files can only be opened
	 * @param lbUtil the lesson bundle utility
	 * @param resourceManagement the lesson bundle resources
	 */
	public LessonBundleWindow(ILessonBundleFile bundle, boolean readOnlyMode, LessonBundleUtil lbUtil,
			ILBResourceManagement resourceManagement) {
		super(bundle.getName());
		this.bundle = bundle;
		this.readOnlyMode = readOnlyMode;
		this.lbUtil = lbUtil;
		this.resourceManagement = resourceManagement;

		ImageIcon icon = resourceManagement.createImageIcon(resourceManagement.lookupMessage("LessonBundle.Icon"));
		if (icon != null) {
			setIconImage(icon.getImage());
		}

		table = new LBFileTable(this);
		((DefaultTableModel) table.getModel()).addColumn("");
		table.setTableHeader(null);
		table.setDefaultRenderer(Object.class, new IconCellRenderer(resourceManagement));
		table.setRowHeight(20);
		table.setPreferredScrollableViewportSize(new Dimension(360, 240));
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row < 0 || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				Object value = table.getValueAt(row, 0);
				if (value instanceof File && e.getClickCount() == 2) {
					LessonBundleWindow.this.lbUtil.openFile((File) value);
				} else if (value instanceof String) {
					addFiles();
				}
			}
		});
		scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.WHITE);
		add(scrollPane, BorderLayout.CENTER);

		if (!readOnlyMode) {
			table.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						deleteSelectedFiles();
					}
				}
			});
			JButton deleteButton = new JButton(resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.DeleteButton"));
			deleteButton.addActionListener(e -> deleteSelectedFiles());
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(deleteButton);
			add(buttonPanel, BorderLayout.SOUTH);
		}

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				OPEN_WINDOWS.remove(LessonBundleWindow.this);
			}
		});
		setAlwaysOnTop(true);
		pack();
		setLocationRelativeTo(null);
		refresh();
		OPEN_WINDOWS.add(this);
	}

	/**
	 * Lowers every open bundle window so that a message shown meanwhile is not
	 * hidden behind them, or raises them again.
	 *
	 * @param onTop true to keep the windows on top again
	 */
	public static void setBundleWindowsOnTop(boolean onTop) {
		for (LessonBundleWindow window : OPEN_WINDOWS) {
			window.setAlwaysOnTop(onTop);
		}
	}

	/**
	 * Lets the window's file list receive drops.
	 *
	 * @param listener the handler of the drops
	 */
	public void setDropTargetListener(DropTargetListener listener) {
		new DropTarget(table, listener);
		new DropTarget(scrollPane.getViewport(), listener);
	}

	private void addFiles() {
		JFileChooser chooser = new JFileChooser(resourceManagement.getAddFileDialogStartingPath());
		chooser.setMultiSelectionEnabled(true);
		chooser.setApproveButtonText(resourceManagement.lookupMessage("LessonBundle.SelectFile.Accept"));
		chooser.setDialogTitle(resourceManagement.lookupMessage("LessonBundle.SelectFile.Title"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			resourceManagement.setAddFileStartingPath(chooser.getCurrentDirectory());
			for (File file : chooser.getSelectedFiles()) {
				addFile(file);
			}
			notifyListeners(ILBUpdateListener.ADD_FILE);
		}
	}

	private void deleteSelectedFiles() {
		File[] files = getSelectedFiles();
		if (files.length > 0) {
			lbUtil.deleteFilesFromBundle(files);
			notifyListeners(ILBUpdateListener.DELETE_FILE);
		}
	}

	@Override
	public void renameFile() {
		int row = table.getSelectedRow();
		if (row >= 0 && !readOnlyMode) {
			setRenaming(true);
			table.editCellAt(row, 0);
		}
	}

	@Override
	public void addFile(File file) {
		lbUtil.addFileToBundle(bundle.getFullPath(), file, this);
		refresh();
	}

	/**
	 * Reloads the file list. This is done later on the event thread, because the
	 * file name editor calls it while the table is still storing the edited cell.
	 */
	@Override
	public void refresh() {
		SwingUtilities.invokeLater(() -> {
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			model.setRowCount(0);
			File[] files = lbUtil.getBundleFileList(bundle.getFullPath());
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					model.addRow(new Object[] {file});
				}
			}
			if (!readOnlyMode) {
				model.addRow(new Object[] {resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.AddFilesLink")});
			}
		});
	}

	@Override
	public void setRenaming(boolean renaming) {
		this.renaming = renaming;
	}

	@Override
	public boolean isRenaming() {
		return renaming;
	}

	@Override
	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	@Override
	public File[] getSelectedFiles() {
		List<File> files = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			if (table.getValueAt(row, 0) instanceof File) {
				files.add((File) table.getValueAt(row, 0));
			}
		}
		return files.toArray(new File[0]);
	}

	@Override
	public int rowAtPoint(Point point) {
		return table.rowAtPoint(point);
	}

	@Override
	public ILessonBundleFile getBundle() {
		return bundle;
	}

	/**
	 * Tells every open bundle window that the bundle of this window changed.
	 */
	@Override
	public void notifyListeners(String eventName) {
		for (LessonBundleWindow window : OPEN_WINDOWS) {
			window.lbUpdated(eventName, bundle);
		}
	}

	@Override
	public void lbUpdated(String eventName, ILessonBundleFile lb) {
		if (bundle.getFullPath().equals(lb.getFullPath())) {
			refresh();
		}
	}

	@Override
	public void lbRenamed(String eventName, ILessonBundleFile lb) {
		bundle = lb;
		setTitle(lb.getName());
		refresh();
	}

	@Override
	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}
}
