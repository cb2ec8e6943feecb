package com.ti.eps.pxconnect.app;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Update the set of shown files according to filtering criteria
 */
public interface FilterByListener extends EventListener {

	/**
	 * Called on each change of the filter criteria, with the event that triggered it.
	 */
	void filterUpdated(ActionEvent event);

}
