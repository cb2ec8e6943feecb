/*
 * Renders lesson bundle table cells by value type. Files show their name and a file-type icon in
 * selection colours, while icons get a tooltip from the resource lookup. Strings appear blue,
 * padded and underlined like a link, and any other value is blank. One component is reused for
 * every cell, so a setting such as the foreground or cursor carries into the next cell unless that
 * branch overwrites it.
 */
package com.ti.et.lb.gui;

import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.lb.exports.ILBResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.AbstractBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This cell renderer renders the icon and text for every cell.
 *
 */
class IconCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Set by every branch of getTableCellRendererComponent and read by paint for the cell being
     * drawn.
     */
    private boolean underline = true;

	private static final long serialVersionUID = 1L;

    /**
     * Loaded once for the class from a resource key and shared by all document-type files.
     */
    private static final ImageIcon DOCUMENT_FILE_TYPE_ICON = UIUtilities
            .createImageIcon(ResourceManagement.getString("DocumentFileType.Icon"));
	
	ILBResourceManagement resourceManagement;
	/**
	 * 
	 * Constructor
	 */
	public IconCellRenderer(ILBResourceManagement resourceManagement)
	{
		super();
		this.resourceManagement = resourceManagement;
		
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focused, int row, int column)
	{
		if (value instanceof File)
		{
			underline = false;
			File file = (File) value;
			Color highlight = table.getSelectionBackground();
			setText(file.getName());
			setToolTipText(file.getName());
			// Selected file rows use white text on the table's selection colour.
			setForeground(selected ? Color.WHITE : Color.BLACK);
			setBackground(selected ? highlight : Color.WHITE);
			setIcon(IconCellRenderer.getIcon(file));
		}
		else if (value instanceof Icon)
		{
			underline = false;
			setIcon((Icon) value);
			setText(" ");
			setBackground(Color.WHITE);
			setToolTipText(resourceManagement.lookupMessage("LessonBundle.LessonBundleWindow.ArrowButtonTooltip"));
		} else if (value instanceof String){
			
			
			underline = true;
			setText(value.toString());
			setForeground(Color.BLUE);
			setBackground(Color.WHITE);
			setIcon(null);
			setToolTipText((String)value);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		{
			underline = false;
			setIcon(null);
			setText("");
			setBackground(Color.WHITE);
			setToolTipText(null);
		}

		// The border is dark grey for a focused selected file, light grey for other focused
		// selected values, and white otherwise; it is always one pixel wide, so cell content does
		// not shift.
		AbstractBorder focusedBorder = (selected && focused) ? (value instanceof File ? new LineBorder(
				Color.DARK_GRAY)
				: new LineBorder(Color.LIGHT_GRAY))
				: new LineBorder(Color.WHITE);

		
		if(value instanceof String){
			// Strings gain 5 pixels of left padding inside that border.
			focusedBorder = new CompoundBorder(focusedBorder, new EmptyBorder(0, 5, 0, 0));
		}
		
		setBorder(focusedBorder);

		return this;
	}

	/**
	 * get icon that represents the file type
	 * @param file  get icon representing this file
	 * @return  Icon representing this file
	 */
    private static Icon getIcon(File file)
    {
        // The platform's system icon is the default; files that SupportedFileTypes accepts as
        // documents get the shared document icon instead.
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon( file );

        String type = "." + FileUtility.getExtension( file );

        if(( file != null ) &&
           ( type != null ) &&
           SupportedFileTypes.isDocumentFileType( file.getName() ))
        {
            icon = DOCUMENT_FILE_TYPE_ICON;
        }

        return( icon );
    }
    
	@Override
	public void paint(Graphics g)
	{
		//We override this so that we can get a underlined cell.
		//Not too many tables do this, so we can cut a little
		//corner and make this extremely simple.
		super.paint(g);
		if (underline)
		{
			
			FontMetrics fm = this.getFontMetrics(this.getFont());
			Rectangle2D rect = fm.getStringBounds(getText(), g);
			
			int minX = getInsets().left;
			// The underline sits at half the height plus half the text height; for example, a
			// 20-pixel cell with 14-pixel text draws it at 10 + 7 = 17.
			int y = getHeight() / 2 + 
			    (int) (rect.getHeight() / 2);
			int width = (int) rect.getWidth();
			int x;
			// Without an icon, the line ends at the left inset plus the text width; with an icon,
			// it ends at icon width + gap + text width.
			if (getIcon() == null)
				x = minX + width;
			else 
				x = getIcon().getIconWidth() + getIconTextGap() + width;
			
			
			g.setColor(getForeground());
			g.drawLine(minX, y, x, y);
		}
	}
}
