/*
 * Callback interface answering, for a given File, whether it is open.
 */
package com.ti.eps.pxconnect.ext;

import java.io.File;
import java.util.EventListener;

public interface INspireDocumentHelper extends EventListener
{
	public boolean isDocumentOpen(File f);
}
